/*
 * Abstract file task tied to one media id that keeps its result as a String. Both constructors
 * pass the destination file to FileTaskBase and seed the result with the id, so an id of 42 gives
 * "42".
 */
package unnamed;

import com.welvatix.qugo.db.dao.QugoDownloadedMedia;

import java.io.File;

public abstract class MediaDownloadTask extends FileTaskBase {

	protected int mediaId = 0;
	
	String sourcePath = null;
	
	AnimationDownloadHandler downloader = null;
	
	QugoDownloadedMedia downloadedMedia = null;
	
	Object result = null;
	
	boolean cancelled = false;
	
	MediaDownloadTask(final int mediaId, final int chunk, final String sourcePath, final File destinationFile) {
		super(destinationFile);
		this.mediaId = mediaId;
		setResult("" + mediaId);
	}
	
	MediaDownloadTask(final int mediaId, final QugoDownloadedMedia downloadedMedia, final File destinationFile) {
		super(destinationFile);
		this.mediaId = mediaId;
		this.downloadedMedia = downloadedMedia;
		setResult("" + mediaId);		
	}
	
	@Override
	public Object getResult() {
		return result;
	}

	@Override
	public void setResult(Object result) {
		// Builds a new String from toString(), so a null argument throws NullPointerException and
		// any object is read back as its text.
		this.result = new String(result.toString());
	}
	
}
