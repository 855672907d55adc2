package unnamed;

/**
 * Names the animation whose bytes to read from a service result and the cache key to store them
 * under.
 */
class PendingRequest2 {
	String animationName;
	String taskKey;

	public PendingRequest2(String name, String key) {
		animationName = name;
		taskKey = key;
	}
}
