/*
 * Holds one request's argument, media item and computed result while it passes between threads.
 */
package unnamed;

import android.os.Handler;

import com.welvatix.qugo.db.dao.QugoDownloadedMedia;

public final class ForwardArgs {
	Handler owner;
	QugoDownloadedMedia media;
	Object result;
	Object argument;
	protected ForwardArgs() {
	}
}
