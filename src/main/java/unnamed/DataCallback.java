package unnamed;

/**
 * Reports saved files and loaded bytes, each identified by its key.
 */
public interface DataCallback {
	/**
	 * @param key
	 */
	void onFileSaved(String key);

	/**
	 * @param key
	 * @param data
	 */
	void onDataReady(String key, byte[] data);
}
