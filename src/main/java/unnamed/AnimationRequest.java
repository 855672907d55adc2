/*
 * Package-private holder whose fields stay mutable after construction.
 */
package unnamed;

/**
 * Names the animation whose bytes to read from a service result and the cache key to store them
 * under.
 */
class AnimationRequest {
	String animationName;
	String taskKey;

	public AnimationRequest(String name, String key) {
		animationName = name;
		taskKey = key;
	}
}
