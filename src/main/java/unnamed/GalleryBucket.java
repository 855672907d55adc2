/*
 * Describes one gallery bucket by name, icon path and date taken, with two orderings: natural
 * ordering (compareTo) by name ascending, and the Comparator ordering (compare) by date taken,
 * newest first. Equality and hashing use only the name, so two buckets with the same name count as
 * one in a Set such as BucketHolder's, whatever their icon or date.
 */
package unnamed;

import java.io.Serializable;
import java.util.Comparator;

public class GalleryBucket implements Serializable, Comparable, Comparator {

	public int compareByName(GalleryBucket anotherBucket) {
		return this.bucketName.compareTo(anotherBucket.bucketName);
	}

	/**
	 * Newer first: dates 200 and 100 return -1, placing 200 ahead; equal dates return 0.
	 */
	public int compareByDate(GalleryBucket bucket1, GalleryBucket bucket2) {
		if (bucket1.dateTaken < bucket2.dateTaken) {
			return 1;
		} else if (bucket1.dateTaken > bucket2.dateTaken) {
			return -1;
		}
		return 0;
	}

	public String getBucketName() {
		return bucketName;
	}

	private String bucketName = "";

	private String bucketIconPath;
	private long dateTaken;

	public void setDateTaken(long value) {
		dateTaken = value;
	}

	public void setBucketName(String bucketName) {
		this.bucketName = bucketName;
	}

	public String getBucketIconPath() {
		return bucketIconPath;
	}

	public void setBucketIconPath(String bucketIconPath) {
		this.bucketIconPath = bucketIconPath;
	}

	@Override
	public int compare(Object obj1, Object obj2) {
		return compareByDate((GalleryBucket) obj1, (GalleryBucket) obj2);
	}

	@Override
	public int compareTo(Object obj1) {
		return compareByName((GalleryBucket) obj1);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		GalleryBucket other = (GalleryBucket) obj;
		if (bucketName == null) {
			if (other.bucketName != null)
				return false;
		} else if (!bucketName.equals(other.bucketName))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		// Hashes only the name to match equals; a null name hashes to 31.
		return 31 + ((bucketName == null) ? 0 : bucketName.hashCode());
	}

	@Override
	public String toString() {
		return "CustomGalleryImageBucket [bucketIconPath=" + bucketIconPath
				+ ", bucketName=" + bucketName + ", dateTaken=" + dateTaken
				+ "]";
	}
}
