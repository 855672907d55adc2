package unnamed;

/**
 * The Enum PagePosition.
 */
enum PagePosition
{
	/**
	 * Ordinals run PREV 0, NEXT 1, CURRENT 2.
	 */
	PREV,
	
	NEXT,
	
	CURRENT
}
