package unnamed;

/**
 * Looks up animation items corresponding to their index/id or name.
 * 
 */
interface AnimationLookup {

	/**
	 * lookup for animation items corresponding to its index/id
	 * 
	 * @param id
	 *            the item index/id
	 * @return animation item
	 */
	public CacheEntry findById(int id);


	/**
	 * lookup for animation items corresponding to its src
	 * 
	 * @param src
	 *            the src image name
	 * @return animation item
	 */
	public CacheEntry findByName(String src);
}
