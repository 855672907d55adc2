/*
 * Bundles a cell's index, image path, label and load callback with the creating activity, all
 * fixed by the one constructor.
 */
package unnamed;

import com.welvatix.qugo.contentcreator.ComicCreationActivity;

public class ComicCellSpec {
	final ComicCreationActivity activity;
	public int index;
	public String label, path;
	public LoadListener callback;
	

	public ComicCellSpec(ComicCreationActivity activity, int index, String path, String label,
			LoadListener callback) {
		this.activity = activity;
		this.index = index;
		this.label = label;
		this.path = path;
		this.callback = callback;
	}
}
