package unnamed;

import java.util.Set;

/**
 * Holder class to hold buckets according to media types
 */
public class BucketHolder {
	/**
	 * Gallery image buckets
	 */
	Set<GalleryBucket> imageBuckets;
	/**
	 * Media buckets
	 */
	Set<MediaBucket> mediaBuckets;

}
