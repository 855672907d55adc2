package unnamed;

/**
 * Cache for AvatarInfo objects; releases an avatar when it leaves the cache.
 */
class AvatarEntryCache extends LoggingLruCache<String, AvatarInfo> {

	final AvatarImageGenerationRenderer mRenderer;

	AvatarEntryCache( AvatarImageGenerationRenderer renderer,int maxSize) {

		super(maxSize);
		mRenderer = renderer;
	}

	/**
	 * 
	 * @param evicted
	 * @param key
	 * @param oldValue
	 * @param newValue
	 */
	protected void releaseEntry(boolean evicted, String key, AvatarInfo oldValue, AvatarInfo newValue){
		// LruCache calls entryRemoved on eviction, remove and replacement by put, so the old
		// avatar is released in each case, including evictAll.
		super.entryRemoved( evicted, key, oldValue, newValue);
		oldValue.release();
	}

	@Override
	protected void entryRemoved(boolean evicted, String key, AvatarInfo oldValue, AvatarInfo newValue) {
		this.releaseEntry(evicted, key, oldValue, newValue);
	}
}
