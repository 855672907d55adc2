/*
 * Mutable request record a Message carries to the worker thread and back, result included.
 */
package unnamed;

import android.os.Handler;

public final class AsyncArgs {
	Object cookie;
	Handler replyHandler;
	int code;
	String token;

	Object result;
	String key;
	byte[] data;
	String fileName;
	int count;

	String tag;
	long startTime;
	long endTime;
	
	protected AsyncArgs() {
		
	}
}
