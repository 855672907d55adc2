/*
 * Receives the response of a file upload through the async HTTP client and reports progress and
 * outcome to a RequestCallback, keyed by a long request id and a media type. A 200 or 201 for an
 * image or video starts a media scan of mediaPath before onMediaNamed is called. A 401 or 500 goes
 * to onMediaInfo with 16 or 500, and other failures go to onErrorWithCode. Progress stops once a
 * positive request id appears in ApiClient.canceledTokens or the handler has been cancelled. The
 * tag is kept as a string in result, and the group-creation constructor also carries paths, image
 * bytes and a name for subclasses.
 */
package unnamed;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.Header;

class UploadRequestHandler extends AsyncHttpResponseHandler 
{

  private boolean showProgress;

  long requestId = 0;
  
  String filePath = null;

  RequestCallback callback = null;

  WeakReference<Context> contextRef = null;

  MediaType mediaType = MediaType.MEDIA_NONE;

  /**
   * Holds the tag as a string; setTag replaces it and getTag returns it.
   */
  Object result = null;
  
  int requestToken = 0;
  
  List<String> paths = null;
  
  byte[] data = null;
  
  String name = null;
  
  /**
   * Set by onCancel only when requestId is positive; checked by onProgress.
   */
  boolean cancelled = false;
  
  /**
   * Path handed to the media scanner after a successful image or video upload; the third
   * constructor fills it from its url argument.
   */
  String mediaPath = null;
  
  /**
   * Used for group creation. requestId stays 0, so progress ignores canceledTokens and onCancel
   * never sets cancelled. paths must be non-null and is copied.
   */
  UploadRequestHandler(int requestToken, String file, RequestCallback callback, 
        Context context, final List<String> paths, final byte[] data, 
        final String name) 
  {
    this.requestToken = requestToken;
    this.filePath = file;
    this.callback = callback;
    this.contextRef = new WeakReference<Context>(context);
    List<String> someList = new ArrayList<String>(paths.size());
    for(String p : paths)
    {
      someList.add(p);
    }
    this.paths = new ArrayList<String>(someList);
    this.data = data;
    this.name = name;
  }

  /**
   * getTag returns requestId as a decimal string from construction onward.
   */
  UploadRequestHandler(long reqId, String file, 
    RequestCallback callback, Context context) 
  {
    this.requestId = reqId;
    this.filePath = file;
    this.callback = callback;
    this.contextRef = new WeakReference<Context>(context);
    setTag(""+requestId);
  }

  UploadRequestHandler(long reqId, String mediaPath, 
    RequestCallback callback, Context context, MediaType mediaType, 
    String url) 
  {
    this.requestId = reqId;
    this.filePath = mediaPath;
    this.callback = callback;
    this.mediaType = mediaType;
    this.mediaPath = url;
    this.contextRef = new WeakReference<Context>(context);
    setTag(""+requestId);
  }

  @Override
  public Object getTag(){
    return result;
  }
  
  @Override
  public void onSuccess(final int statusCode, Header[] headers,
      final byte[] responseBody){
    if(ApiClient.verbose) 
    {
      Log.v("HttpClient", " HttpsUploadRequestHandler statuscode = " + statusCode);
    }
    if(statusCode == 201
        || statusCode == cz.msebera.android.httpclient.HttpStatus.SC_OK) 
    { 
      if(mediaType == MediaType.MEDIA_VIDEO 
        || mediaType == MediaType.MEDIA_IMAGE) 
      {
        // For an image or video with no scan path the method returns early, so onMediaNamed is not
        // called.
        if(mediaPath == null) return;
        MediaScannerConnection.scanFile(contextRef.get(),
            new String[] { mediaPath }, null, 
            new MediaScanListener(this));
      }
      callback.onMediaNamed(
        requestId, filePath, mediaType);
    } 
    else if(statusCode == cz.msebera.android.httpclient.HttpStatus.SC_UNAUTHORIZED) 
    {
      if(ApiClient.verbose) 
      {
        Log.v("HttpClient", " HttpsUploadRequestHandler   error statuscode = " + statusCode);
      }
      callback.onMediaInfo(requestId, filePath, 
          16, mediaType);
    }
    else if(statusCode == cz.msebera.android.httpclient.HttpStatus.SC_INTERNAL_SERVER_ERROR) 
    {
      if(ApiClient.verbose) 
      {
        Log.v("HttpClient", " HttpsUploadRequestHandler   error statuscode = " + statusCode);
      }
      callback.onMediaInfo(requestId, filePath, 
        cz.msebera.android.httpclient.HttpStatus.
        SC_INTERNAL_SERVER_ERROR, 
        mediaType);
    }
  }
  
  @Override
  public void onFailure(final int statusCode, Header[] headers,
      final byte[] responseBody, Throwable error){
    if(ApiClient.verbose) 
    {
      Log.v("HttpClient", " uploadFileToServer onFailure content = " 
      + responseBody +" statusCode:"+statusCode);
    }
    // A 401 is reported as status 16 rather than 401, while a 500 keeps its HTTP code.
    if(statusCode == cz.msebera.android.httpclient.HttpStatus.SC_UNAUTHORIZED) 
    {
      callback.onMediaInfo(requestId, filePath, 
        16, mediaType);
    }
    else if(statusCode == cz.msebera.android.httpclient.HttpStatus.SC_INTERNAL_SERVER_ERROR) 
    {
      callback.onMediaInfo(requestId, filePath, 
        cz.msebera.android.httpclient.HttpStatus.SC_INTERNAL_SERVER_ERROR, mediaType);
    }
    else
    {
      // Every other failure status reports code 15 with token 0, so neither the request id nor the
      // media type is passed on.
      callback.onErrorWithCode(15, 0);
    }
  }
  
  @Override
  public void onProgress(long bytesWritten, long totalSize) 
  {
    // Only positive request ids are looked up; for example, id 42 is checked as the string "42",
    // the same form the constructors give setTag.
    if(requestId > 0 && ApiClient.canceledTokens.contains(String.valueOf
        (requestId)))
    {
      return;
    }
    if(cancelled) return;
    callback.onMediaLongs(requestId, bytesWritten, totalSize, mediaType);
    if(ApiClient.verbose) 
    {
      Log.v("HttpClient", " HttpsUploadRequestHandler  onProgress reqId = " 
        + requestId + "bytesWritten = " + bytesWritten + " totalSize = " 
        + totalSize);
    }
    
  }
  
  @Override
  public void setTag(Object message){
    // toString means any object is stored by its string form; a null message would throw.
    result = new String(message.toString());
  }
  
  @Override
  public void onFinish() 
  {
    if(ApiClient.verbose) {
      Log.v("HttpClient", " uploadFileToServer onFinish  ");
    }
    if(this.showProgress) 
    {
      ApiClient.showProgressDialog(false, contextRef.get());
    }
  }

  @Override
  public void onCancel() {
    if(requestId > 0)
    {
      // The id is removed from canceledTokens here, and the cancelled flag then keeps progress
      // suppressed for this handler.
      ApiClient.canceledTokens.remove(String.valueOf(requestId));
      cancelled = true;
    }
    // Reported on every cancel, including group uploads whose requestId is 0.
    callback.onMediaType(requestId, mediaType);
  }
  
}
