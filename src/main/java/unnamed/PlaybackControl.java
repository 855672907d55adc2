package unnamed;

/**
 * Contract for picking an attachment: camera, gallery or contact.
 */
public interface PlaybackControl {
	
	public void startCamera();
	public void openGallery();
	public void pickContact();
}
