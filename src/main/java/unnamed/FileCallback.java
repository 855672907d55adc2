package unnamed;

/**
 * Receives file results; onFilesReady passes width and height as strings.
 */
public interface FileCallback {

	/**
	 * @param width
	 * @param heigth
	 * @param fileUri
	 */
	void onFilesReady(String width, String heigth, String fileUri);

	/**
	 * @param fileName
	 */
	void onFileReady(String fileName);

}
