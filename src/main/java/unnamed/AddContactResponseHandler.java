/*
 * Handles the HTTP response to an add-contact request. On status 200 the body is decoded into a
 * contact, converted to a database record and passed to the database helper for insertion. The
 * insert token the helper returns is stored in the shared ApiClient maps together with the request
 * code and callback, so the insert listener can later match the database result to this request. A
 * 401 on success or a 404 on failure reports status 4 with a null contact; other failures, an
 * undecodable body or a database error report an error code instead.
 */
package unnamed;

import android.content.Context;

import com.welvatix.common.messages.Contact;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.db.helper.QugoDbQueryHelper;

import cz.msebera.android.httpclient.Header;

final class AddContactResponseHandler extends PendingRequest 
{

  final Context context;

  final RequestCallback callback;
  
  /**
   * Gates hiding the progress dialog; the database-error branch hides it without checking this
   * flag.
   */
  final boolean flag;

  final String errorMessage;
  
  AddContactResponseHandler(int requestCode, Context context1, 
        RequestCallback callback1, boolean someBool, String error) 
  {
    super(requestCode);
    this.context = context1;
    this.callback = callback1;
    this.flag = someBool;
    this.errorMessage = error;
  }

  @Override
  public void onSuccess(final int responseStatusCode, Header[] headers, final byte[] content) 
  {
    if(responseStatusCode == cz.msebera.android.httpclient.HttpStatus.SC_OK) 
    {
      Contact contact = (Contact) ApiClient.codec.decode(
        content, Contact.class);
      if(contact != null) 
      {
        QugoContact qugoContact = ConvertorUtils.toQugoContact(contact);
        QugoDbQueryHelper queryHelper = ApiClient.getDbHelper(context
          , ApiClient.contactInsertListener);
        try 
        {
          ApiClient.lastUpdateTime = System.currentTimeMillis();
          // The token is put into the maps only after insertContact returns, so the insert
          // listener can find the request code and callback by it; lastTokenA is overwritten by
          // each new insert.
          ApiClient.lastTokenA = queryHelper.insertContact(
            ApiClient.contactInsertListener, qugoContact);
          ApiClient.requestCodes.put(ApiClient.lastTokenA, requestCode);
          ApiClient.callbacks.put(ApiClient.lastTokenA, callback);
        }
        catch (QugoDbException qdbe) 
        {
          ApiClient.showProgressDialog(false, context);
          qdbe.printStackTrace();
          callback.onErrorWithCode(6, requestCode);
        }
      } 
      else
      {
        if(flag) ApiClient.showProgressDialog(false, context);
        callback.onErrorWithCode(11, requestCode);
      }
    }
    else if(responseStatusCode == cz.msebera.android.httpclient.HttpStatus.SC_UNAUTHORIZED)
    {
      callback.onContactResult(requestCode, 
          4, (QugoContact) null, errorMessage);
      if(flag) ApiClient.showProgressDialog(false, context);
    }
  }

  @Override
  public void onFailure(final int responseStatusCode, Header[] headers, final byte[] content, final Throwable error) 
  {
    if(flag) ApiClient.showProgressDialog(false, context);
    if(responseStatusCode == cz.msebera.android.httpclient.HttpStatus.SC_NOT_FOUND) 
    {
      callback.onContactResult(requestCode, 
          4, (QugoContact) null, errorMessage);
    } else 
    {
      error.printStackTrace();
      callback.onErrorWithCode(5, requestCode);
    }
  }
  
  @Override
  public void onFinish() 
  {
    if(flag) ApiClient.showProgressDialog(false, context);
  }
  
}
