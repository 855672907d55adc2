/*
 * Base for asynchronous HTTP response handlers whose messages are delivered on one background
 * thread shared by all instances. Subclasses implement parseResponse, which onSuccess calls; a
 * parse exception is printed and otherwise swallowed.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public abstract class ResponseHandler  extends AsyncHttpResponseHandler{


	private int requestId = 0;
	private Handler handler;
	private static Looper sharedLooper = null;

    static final boolean debugEnabled = FeatureFlags.isToggleO();
	
	
	public ResponseHandler(int requestId ) {
		
		this.requestId = requestId;
		// The class-level lock makes sure the shared HandlerThread is started once, even when
		// handlers are built on several threads; every later instance reuses its looper.
		synchronized (ResponseHandler.class) {

				if (sharedLooper == null) {
					
					HandlerThread thread = new HandlerThread("PhoneBookResponseHandler");
					thread.start();
					sharedLooper = thread.getLooper();
					
				}

		}
		
		// createHandler is overridable, so a subclass can supply its own Handler on the shared
		// looper.
		handler = createHandler( sharedLooper );
		
		
	}


	abstract void parseResponse(int statusCode, 
			Header[] headers, 
			byte[] responseBody) throws AvatarCustomizeException;
	
		
	
	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
			Throwable error) {
		
		

	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			byte[] responseBody) {
		try {
			parseResponse(statusCode, headers, responseBody);
		} catch (AvatarCustomizeException e) {
			e.printStackTrace();
		}
		
	}
	
	protected Handler createHandler(Looper looper) {
		return new ResponseMessageHandler(this, looper);
	}
	
	@Override
	protected Message obtainMessage( int responseMessage, Object response) {
		return handler.obtainMessage(responseMessage, response );
	}
	
	@Override
	protected void sendMessage(Message msg) {
		
		
		if(debugEnabled)
				Log.v("AnimationPackThumbnailResponseHandler", " sendMessage msg = " + msg);
		// In synchronous mode the message is handled right away on the calling thread
		if(getUseSynchronousMode()) {
			handleMessage(msg);
		}
		else {
			// If the calling thread is interrupted, the message is dropped instead of posted.
			if (!Thread.currentThread().isInterrupted()) {
				handler.sendMessage(msg);
			}
		}
		
	}

}
