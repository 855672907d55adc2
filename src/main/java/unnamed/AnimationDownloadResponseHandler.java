package unnamed;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.welvatix.qugo.db.dao.QugoAnimation;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.StringTokenizer;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.StatusLine;
import cz.msebera.android.httpclient.client.HttpResponseException;
import cz.msebera.android.httpclient.util.ByteArrayBuffer;

/**
 * Hands the response body to an AnimationDownloadHandler for storing and reports the outcome
 * through the notify methods below; storing results come back through the AnimationListener
 * methods.
 */
public abstract class AnimationDownloadResponseHandler extends AsyncHttpResponseHandler implements AnimationListener {

	private static final boolean debug = FeatureFlags.isDebugEnabled();

	protected int requestType = 0;

	protected String contactName = null;

	protected String packId = null;

	int animType = 0;

	/**
	 * Held weakly so a pending request does not keep the context alive.
	 */
	WeakReference<Context> contextRef = null;
	
	AvatarCustomizer settings = null;
	
	int statusCode = 0;

	AnimationDownloadHandler downloader = null;
	
	String token = null;
	
	int flags = 0;

	String subPath = null;
	
	/**
	 * Stays -1 unless sendResponseMessage reads the length headers, which it does only when subPath is
	 * set.
	 */
	long animLength = -1;
	
	long voiceLength = -1;

	public AnimationDownloadResponseHandler(Context c, int type, int animationType, String contactName, String token, int flags) {
		super();
		this.requestType = type;
		this.animType = animationType;
		this.contactName = contactName;
		this.token = token;
		this.flags = flags;
		contextRef = new WeakReference<Context>(c);
		settings = AvatarCustomizers.getService(c);
		downloader = new AnimationDownloadHandler(c, this);
	}

	public AnimationDownloadResponseHandler(Context c, int type, int animationType, String contactName, String token, int flags, String path) {
		super();
		this.requestType = type;
		this.animType = animationType;
		this.contactName = contactName;
		this.token = token;
		this.flags = flags;
		this.subPath = path;
		contextRef = new WeakReference<Context>(c);
		settings = AvatarCustomizers.getService(c);
		downloader = new AnimationDownloadHandler(c, this);
	}
	
	/**
	 * Returns the text after '=', e.g. "filename=pack42" gives "pack42". Returns null for a
	 * missing header or any value that does not split into exactly two tokens, such as "a=b=c" or
	 * "=x".
	 */
	private String parseAnimPackId(Header header)
	{
		String anim_pack_id = null;
		if (header != null) {
			final String content_disposition = header.getValue();
			if (debug) Log.v("QugoAsyncHttpAnimationResponseHandler", " : getAnimationPackIdFromResponseHeader value = " + content_disposition);
			StringTokenizer tk = new StringTokenizer(content_disposition, "=");
			if (tk.countTokens() == 2) {
				tk.nextToken();
				anim_pack_id = tk.nextToken();
			}
			if (debug) Log.v("QugoAsyncHttpAnimationResponseHandler", " : getAnimationPackIdFromResponseHeader anim_pack_id = " + anim_pack_id);
		}
		return anim_pack_id;
	}
	
	//
	// Interface to be implemented by the consumer. 
	// 
	
	/**
	 * Called to notify on failure of an animation download request.
	 *  
	 * @param requestType Request type
	 * @param statusCode HTTP status code that represents the failure
	 * @param contactName Contact the request was made for
	 */
	public abstract void notifyFailure(int requestType, int statusCode, String contactName);
	
	/**
	 * Called once the downloaded animations have been stored, for requests without a sub path.
	 *  
	 * @param requestType Request type
	 * @param statusCode HTTP status code of the response
	 * @param packId Animation pack id
	 * @param contactName Contact the request was made for
	 */
	public abstract void notifyCancelled(final int requestType, final int statusCode, final String packId, final String contactName);
	
	/**
	 * Called once the downloaded animations have been stored, for requests with a sub path.
	 *  
	 * @param requestType Request type
	 * @param statusCode HTTP status code of the response
	 * @param packId Animation pack id
	 * @param contactName Contact the request was made for
	 * @param path Sub path of the request
	 */
	public abstract void notifyAnimationReady(final int requestType, final int statusCode, final String packId, final String contactName, final String path);

	/**
	 * Called to notify the download progress of an animation.
	 *  
	 * @param requestType Request type
	 * @param contactName Contact the request was made for
	 * @param progress Current progress 
	 * @param total Total size of the animation
	 */
	public abstract void notifyDownloadProgress(final int requestType, final String contactName, final long progress, final long total);
	
	//
	// End of interface specification 
	// 
	
	
    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] data) {
		// Saved so onStarted can report it after the downloader calls back.
		this.statusCode = statusCode;
		// Without a sub path the data is inserted. With one it is an update that also needs the
		// two lengths read in sendResponseMessage.
		if (subPath == null)
			downloader.startInsert(requestType, null, animType, packId, contactName, data, token, flags);
		else
			downloader.startUpdate(requestType, null, animType, packId, contactName, data, token, flags, subPath, animLength, voiceLength);
    }


	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] data, Throwable e) {
		notifyFailure(requestType, statusCode, contactName);
	}
	
	@Override
	public void onProgress(long progress, long total) {
		notifyDownloadProgress(requestType, contactName, progress, total);
	}

	@Override
	public void onAnimationsLoaded(String packId, List<QugoAnimation> animations) {
	}
		
	/**
	 * Reads the pack id and, for requests with a sub path, the content lengths from the
	 * response headers, then reads the body and sends a success or failure message.
	 * @param response HttpResponse containing the content to be used.  
	 */
    @Override
	public void sendResponseMessage(HttpResponse response) throws IOException {

		// Do not process the response if current thread was interrupted: i.e cancelled
		if (!Thread.currentThread().isInterrupted()) {
	    	StatusLine status = response.getStatusLine();
	    	// Set here, before any success message is sent, so onSuccess can pass it to the
	    	// downloader.
	    	packId = parseAnimPackId(response.getFirstHeader("Content-Disposition"));
			if (debug) Log.v("QugoAsyncHttpAnimationResponseHandler",  " : sendResponseMessage pack_id = " + packId);
			if (subPath != null) {
				// When subPath is set both headers must be present and numeric. A missing one
				// throws NullPointerException and a non-number NumberFormatException, before the
				// body is read.
				animLength = Integer.parseInt(response.getFirstHeader("X-Mobi-Anim-Content-Length").getValue());
				voiceLength = Integer.parseInt(response.getFirstHeader("X-Mobi-Audio-Content-Length").getValue());
				if (debug) Log.v("QugoAsyncHttpAnimationResponseHandler", " : sendResponseMessage content length = " + response.getEntity().getContentLength());
				if (debug) Log.v("QugoAsyncHttpAnimationResponseHandler", " : sendResponseMessage anim length = " + animLength);
				if (debug) Log.v("QugoAsyncHttpAnimationResponseHandler", " : sendResponseMessage voiceFileLength  = " + voiceLength);
			}
			
	    	byte[] responseBody = readEntity(response.getEntity());

            // Checked again after reading, so a request interrupted during the download sends
            // neither success nor failure.
            if (!Thread.currentThread().isInterrupted()) {
				// Any status of 300 or above is a failure, including redirects that reach this
				// point.
				if (status.getStatusCode() >= 300) {
					sendFailureMessage(status.getStatusCode(), response.getAllHeaders(), responseBody, new HttpResponseException(status.getStatusCode(), status.getReasonPhrase()));
	            } else {            	
	                sendSuccessMessage(status.getStatusCode(), response.getAllHeaders(), responseBody);
	            }
           }
        }
    }

    protected byte[] readEntity(final HttpEntity entity) throws IOException
    {
        InputStream is = null;
        byte[] responseBody = null;
		if (debug) Log.v("QugoAsyncHttpAnimationResponseHandler",  " : sendResponseMessage pack_id = " + packId);
        try {
            if (entity != null) {
                is = entity.getContent();
                if (is != null) {
                    final long size = entity.getContentLength();
                    // The buffer is sized with an int, so bodies longer than Integer.MAX_VALUE
                    // bytes are refused up front.
                    if (size > Integer.MAX_VALUE) {
                        throw new IllegalArgumentException("HTTP entity too large to be buffered in memory");
                    }
                    
                    // An unknown or zero length starts the buffer at 4096 bytes, and it grows as
                    // data is appended.
                    final int contentLength = size > 0 ? (int) size : 4096; 
                    
                    final ByteArrayBuffer buffer = new ByteArrayBuffer(contentLength);
                    try {
                        // Clamped to at least 1 so the progress total is never zero or negative.
                        // With an unknown length, progress is bytes read against a total of 1.
                        final long contentTotal = size < 1 ? 1 : size;
                        final byte[] temp = new byte[4096];
                        int tot = 0;
                        int l;
                        // An interrupt stops reading and leaves a partial body. sendResponseMessage
                        // then sends no result because it checks the flag again.
                        while ((l = is.read(temp)) != -1 && !Thread.currentThread().isInterrupted()) {
                            tot += l;
                            buffer.append(temp, 0, l);
                            // Sent after every read of up to 4096 bytes. A 10000-byte body read in
                            // full chunks reports 4096, 8192, then 10000.
                            sendProgressMessage(tot, (int) contentTotal);
                        }
                    }
                    finally {
                        AsyncHttpClient.silentCloseInputStream(is);
                    }
                    
                    responseBody = buffer.toByteArray();
                }
            }
            
        }
        catch (final OutOfMemoryError e) {
            // Turned into an IOException so callers get a checked failure instead of an Error.
            System.gc();
            throw new IOException("File too large to fit into available memory");
        }
    	return responseBody;
    }

    @Override
    public void onStarted() {
    	
    	// No sub path goes to notifyCancelled, otherwise to notifyAnimationReady. Both get the
    	// status code and pack id saved from the response.
    	if (subPath == null)
    		notifyCancelled(requestType, statusCode, packId, contactName);
    	else
    		notifyAnimationReady(requestType, statusCode, packId, contactName, subPath);
    }
    
    @Override
    public void onFinished() {
    	// Reported through onFailure with status 600, outside the HTTP range, and with null
    	// headers, data and error.
    	onFailure(600, null, null, null);
    }
    
}
