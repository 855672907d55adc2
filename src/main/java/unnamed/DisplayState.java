package unnamed;

/**
 * Display state of a downloadable item.
 */
public enum DisplayState
{
	/**
	 * Holders store ordinal(), so reordering these constants changes stored state values.
	 */
	SHOW_NONE, // Show nothing
	
	SHOW_RETRY, // Show a retry button
	
	SHOW_PROGRESS; // Show a progress spinner
};
