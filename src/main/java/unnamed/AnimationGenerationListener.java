package unnamed;

/**
 * Listener to handle the animation image generation
 * 
 */
public interface AnimationGenerationListener {

	/**
	 * When the images were successfully generated and saved
	 * 
	 */
	void onGenerationCompleted(String contactId, int categoryId);

	/**
	 * When saving a generated image failed
	 * 
	 */
	void onGenerationFailed(String contactId);

	/**
	 * When generation was aborted
	 * 
	 */
	void onGenerationAborted();

}
