package unnamed;

import android.util.Log;

import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoDownloadedMedia;
import com.welvatix.qugo.db.helper.QugoDbQueryHelperListenerAdapter;

/**
 * Routes database insert results back to the HTTP request that started them, using the token and
 * callback maps filled when the insert was queued.
 */
class ContactInsertListener extends QugoDbQueryHelperListenerAdapter 
{
  @Override
  public void onError(int token, int statusCode) 
  {
    // 0 is treated as "no HTTP request waiting on this token".
    int httpToken = ApiClient.requestCodes.get(token);
    if(ApiClient.verbose) Log.v("HttpClient", " : onInsertContact token :  " + token + " _id = " + httpToken);
    RequestCallback callback = (RequestCallback) ApiClient.callbacks.get(token);
    // Only status -100 reaches the request's callback. Otherwise a callback is used only when
    // token equals pendingToken, and then with 0 as the second argument.
    if(httpToken != 0 && statusCode == -100) 
    {
      if(callback != null) 
      {
        callback.onErrorWithCode(statusCode, httpToken);
      }
      ApiClient.requestCodes.delete(token);
    }
    if(token == ApiClient.lastTokenB) 
    {
      if(callback != null) 
      {
        callback.onErrorWithCode(statusCode, 0);
      }
    }
    // The callback entry is dropped on every outcome, so the map does not keep callbacks for
    // finished inserts.
    ApiClient.callbacks.remove(token);
    
  }

  @Override
  public void onInsertContact(int token, QugoContact contact) 
  {
    // the contact was inserted; look up the matching http token
    int httpToken = ApiClient.requestCodes.get(token);
    RequestCallback callback = (RequestCallback) ApiClient.callbacks.get(token);
    if(ApiClient.verbose) Log.v("HttpClient", " : onInsertContact token :  " + token + " _id = " + httpToken);
    if(httpToken != 0) 
    {
      // both database operation & http operation succeeded.
      if(callback != null) 
      {
        // Status 1 plus the contact's pub topic signals that both the HTTP and database steps
        // succeeded.
        callback.onAltContactResult(httpToken, 1, contact , 
          contact.getContact_pub_topic());
      }
      ApiClient.requestCodes.delete(token);
    }
    // dont need callback anymore for this token
    ApiClient.callbacks.remove(token);
  }

  @Override
  public void onInsertDownloadedMedia(int token, QugoDownloadedMedia media) {
  // Media inserts are looked up in mediaTokens, not httpTokens, but share the callbacks map.
  int httpToken = ApiClient.requestIds.get(token);
  RequestCallback callback = (RequestCallback) ApiClient.callbacks.get(token);
  if(ApiClient.verbose) Log.v("HttpClient", " : onInsertContact token :  " + token + " httptoken = " + httpToken);
  if(httpToken != 0) 
  {
    // both database operation & http operation succeeded.
    if(callback != null) 
    {
      callback.onTimedResult(httpToken, 200, media.get_media_url(), media.get_download_time());
    }
    ApiClient.requestIds.delete(token);
  }
  // dont need callback anymore for this token
  ApiClient.callbacks.remove(token);
    
  }

  @Override
  public void onInsertUpdateContact(int token, QugoContact contact) 
  {
    // the contact was updated; look up the matching http token
    int httpToken = ApiClient.requestCodes.get(token);
    RequestCallback callback = (RequestCallback) ApiClient.callbacks.get(token);
    if(ApiClient.verbose) Log.v("HttpClient", " : onInsertUpdateContact token :  " + token + " _id = " + httpToken);
    if(httpToken != 0) 
    {
      // both database operation & http operation succeeded.
      if(callback != null) 
      {
        callback.onAltContactResult(httpToken, 1, 
            contact, contact.getContact_pub_topic());
      }
      ApiClient.requestCodes.delete(token);
    }
    // dont need callback anymore for this token
    ApiClient.callbacks.remove(token);
  }

}
