/*
 * An immutable request for a thumbnail by key, holding the size flags and the DefaultImageProvider
 * that paints its placeholder. Because equality uses only the key, a hash set keeps at most one
 * request per key.
 */
package unnamed;

import android.widget.ImageView;

/**
 * Equality and hash use only the key. Requests for one key with different flags or providers are
 * equal.
 */
final class ThumbnailRequest {
	final String key;
	final boolean isSmall;
	final boolean isThumbnail;
	final DefaultImageProvider listener;
	
	private ThumbnailRequest(final String key,
			boolean isSmall,
			boolean isThumbnail,
			final DefaultImageProvider listener) {
		this.key = key;
		this.isThumbnail = isThumbnail;
		this.isSmall = isSmall;
		this.listener = listener;
	}
	
	/**
	 * A static factory that only forwards to the private constructor; it does no checks and no
	 * caching.
	 */
	public static ThumbnailRequest create(String key,
			boolean isSmall,
			boolean isThumbnail,
			DefaultImageProvider 	listener) {
		return new ThumbnailRequest(key,isSmall,isThumbnail,listener);
	}
	
	/**
	 * Returns the key typed as Object, the same value that equals and hashCode use.
	 */
	public Object getKey() {
		return key;
	}
	
	/**
	 * listener is dereferenced without a check, so a request created with a null provider fails
	 * here.
	 */
	public void applyDefault(ImageView view) {
		// isSmall and isThumbnail are passed in this order as the provider's two flags.
		listener.applyDefault(view, isSmall, isThumbnail);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ThumbnailRequest)) {
            return false;
        }
        final ThumbnailRequest that = (ThumbnailRequest) obj;
        // key must be non-null. equals and hashCode dereference it, and create does not check it.
        return key.equals(that.key);
	}
	
	@Override
    public int hashCode() {
        // Example: key "a" has hash 97, giving 128.
        int result = 31 + key.hashCode();
        return result;
    }
}
