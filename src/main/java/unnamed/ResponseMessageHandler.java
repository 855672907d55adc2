/*
 * Turns Message.what codes 0 to 6 into ResponseHandler calls on the looper given to the
 * constructor, in order success, failure, start, finish, progress, retry and cancel. Codes with a
 * payload expect msg.obj to be an Object[] with fixed positions. When that array is null or too
 * short they skip the callback, logging only when debugEnabled is set.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import cz.msebera.android.httpclient.Header;

/**
 * Dispatches response messages to a {@link ResponseHandler} on the given looper.
 */
 public class ResponseMessageHandler extends Handler {

	final ResponseHandler callback;
	
	public ResponseMessageHandler(ResponseHandler callback,Looper looper) {
		super(looper);
		this.callback=callback;
	}

	@Override
	public void handleMessage(Message msg) {
		Object[] objectResponse=null;
		switch(msg.what) {
            case 0: 
            	objectResponse = (Object[]) msg.obj;
                // Positions are status code, headers and body; a wrongly typed element throws
                // ClassCastException here.
                if(objectResponse != null && objectResponse.length >= 3) {
                    callback.onSuccess((Integer)objectResponse[0], (Header[])objectResponse[1], (byte[])objectResponse[2]);
                } else {
                    if(ResponseHandler.debugEnabled) Log.e("AnimationPackThumbnailResponseHandler", "SUCCESS_MESSAGE didn't got enough params");
                }
                break;
                
            case 1:
            	objectResponse = (Object[]) msg.obj;
                // Same layout as success plus a Throwable at position 3.
                if(objectResponse != null && objectResponse.length >= 4) {
                    callback.onFailure((Integer)objectResponse[0], (Header[])objectResponse[1], (byte[])objectResponse[2], (Throwable)objectResponse[3]);
                } else {
                    if(ResponseHandler.debugEnabled) Log.e("AnimationPackThumbnailResponseHandler", "FAILURE_MESSAGE didn't got enough params");
                }
                break;
                
            // Codes 2, 3 and 6 carry no payload and ignore msg.obj.
            case 2: 
            	callback.onStart();
                break;
            case 3:
            	callback.onFinish();
                break;
            case 4:
            	objectResponse = (Object[]) msg.obj;
                if(objectResponse != null && objectResponse.length >= 2) {
                    try {
                        // Exceptions thrown by onProgress are caught and logged, unlike those from
                        // the other callbacks.
                        callback.onProgress((Integer)objectResponse[0], (Integer)objectResponse[1]);
                    } catch(Throwable t) {
                        if(ResponseHandler.debugEnabled) Log.e("AnimationPackThumbnailResponseHandler", "custom onProgress contains an error", t);
                    }
                } else {
                    if(ResponseHandler.debugEnabled) Log.e("AnimationPackThumbnailResponseHandler", "PROGRESS_MESSAGE didn't got enough params");
                }
                break;
                
            case 5: 
            	objectResponse = (Object[]) msg.obj;
                // Requires exactly one element, so a longer array is rejected as well as a shorter
                // one.
                if(objectResponse != null && objectResponse.length == 1) {
                    callback.onRetry((Integer)objectResponse[0]);
                } else {
                    if(ResponseHandler.debugEnabled) Log.e("AnimationPackThumbnailResponseHandler", "RETRY_MESSAGE didn't get enough params");
                }
                break;
                
            case 6: 
            	callback.onCancel();
                break;
            // Unknown codes are ignored.
            default:
                break;
            }

    }

}
