package unnamed;

import com.welvatix.renderingengine.animation.Animation;

/**
 * Cache for Animation objects; deletes an animation when it leaves the cache.
 */
class AnimationEntryCache extends LoggingLruCache<String, Animation> {

	final AvatarImageGenerationRenderer mRenderer;

	AnimationEntryCache( AvatarImageGenerationRenderer renderer, int maxSize) {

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
	protected void releaseAnimation(boolean evicted, String key, Animation oldValue, Animation newValue){
		// Reached on eviction, remove or replacement. delete frees the native animation whose
		// ownership was taken after parsing.
		super.entryRemoved( evicted, key, oldValue, newValue);
		oldValue.delete();
	}

	@Override
	protected void entryRemoved(boolean evicted, String key, Animation oldValue, Animation newValue) {
		this.releaseAnimation(evicted, key, oldValue, newValue);
	}
}
