/*
 * A callback interface with two calls: one starts rendering from an encoded string, the other
 * supplies a cache key.
 */
package unnamed;

/**
 * The selfie screen as its edit area sees it: it renders the picked animation and names the key
 * under which the user's avatar images are cached.
 */
public interface SelfieEditListener {
	void startImageGeneration(String encodeString);

	String getImageCacheKey();
}
