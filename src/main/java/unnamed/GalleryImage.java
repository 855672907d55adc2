/*
 * Plain record for one image: id, file path, optional thumbnail path and a selected flag.
 * GalleryAdapter flips the flag on taps and collects flagged items in getSelectedImages.
 */
package unnamed;

public class GalleryImage {
	private long id;
	private String path;
	private String thumbnailPath = null;
	private boolean selected = false;

	// getter
	public String getPath() {
		return this.path;
	}

	/**
	 * Setter for id
	 * 
	 * @param id
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * Setter for image path
	 * 
	 * @param path
	 */
	public void setPath(String path) {
		this.path = path;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

	public boolean isSelected() {
		return selected;
	}

	public long getId() {
		return id;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}
}
