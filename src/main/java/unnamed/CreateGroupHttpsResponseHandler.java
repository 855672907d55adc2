/*
 * Handles the server reply to a group-creation upload that can carry a group image. On 200 the
 * body is decoded into a group response and turned into a group contact. That contact is named
 * after the upload's name, gets the current user's subscribe topic as admin and creator topic, and
 * gets the image bytes when present. Member rows and one chat topic per member are built from the
 * response and passed together to onGroupContactMembers. Error statuses are forwarded to the
 * callback as their HTTP codes, and a 507 failure also carries the group limit read from a
 * response header. The paths, data and name come from the UploadRequestHandler base.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.welvatix.common.messages.GroupResponse;
import com.welvatix.common.messages.User;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoGroupContact;
import com.welvatix.qugo.db.dao.QugoUser;

import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.Header;

final class CreateGroupHttpsResponseHandler extends UploadRequestHandler
{

  final QugoUser user;

  final Context context;

  /**
   * Passed to getNewGroupContacts together with the base class's paths when member rows are built.
   */
  final boolean flag;
  
  CreateGroupHttpsResponseHandler(int token, 
        String file, RequestCallback callback, Context context,
        final List<String> paths, final byte[] data, final String name,
        final QugoUser user, Context context1, boolean flag1) 
  {
    super(token, file, callback, context, paths, data, name);
    this.user = user;
    this.context = context1;
    this.flag = flag1;
  }

  @Override
  public void onSuccess(final int responseStatusCode, Header[] headers, final byte[] content) 
  {
    if(responseStatusCode == cz.msebera.android.httpclient.HttpStatus.SC_OK)
    {
      if(ApiClient.DEBUG) 
      {
        Log.v("HttpClient", " createGroup HttpsUploadRequestHandler onSuccess statusCode =  " + responseStatusCode);
      }
      GroupResponse groupResponse = (GroupResponse)ApiClient.codec.decode(
        content, GroupResponse.class);
      if(groupResponse != null) 
      {
        if(ApiClient.DEBUG) {
          Log.v("HttpClient", " createGroup onSuccess groupResponse = " + groupResponse);
        }
        QugoContact group_contact = ConvertorUtils.toGroupContact(groupResponse, 
            user, context);
        group_contact.setContact_name(name);
        group_contact.setContact_group_admin_pub_topic(user.getUser_sub_topic());
        group_contact.setContact_Group_Created_Admin_topic(user.getUser_sub_topic());
        // Image bytes are attached only when the upload supplied them; otherwise the contact's
        // image is left as the converter produced it.
        if(data != null) 
        {
          group_contact.setContact_image(data);
        }
        if(ApiClient.DEBUG) {
          Log.v("HttpClient", " createGroup onSuccess user sub = " + user.getUser_sub_topic());
        }
        if(ApiClient.DEBUG) {
          Log.v("HttpClient", " createGroup onSuccess groupContact = " + group_contact);
        }
        List<QugoGroupContact> group_contacts = ConvertorUtils.getNewGroupContacts(
          group_contact, user, context, groupResponse.getMembers(), flag, paths);
        List<String> chat_topics = new ArrayList<String>();
        // Chat topics follow the response's member order, one subscribe topic per member, and go
        // in the last argument while the admin list is passed as null.
        for(User u : groupResponse.getMembers())
        {
          chat_topics.add(u.getSubTopic());
        }
        callback.onGroupContactMembers(requestToken, group_contact, 
          group_contacts, null, chat_topics);
      } 
      else 
      {
        // A 200 whose body does not decode is reported as failure code 18.
        callback.onFailedWithCode(requestToken, 18);
      }
    }
    else if(responseStatusCode == cz.msebera.android.httpclient.HttpStatus.SC_NOT_FOUND)
    {
      callback.onFailedWithCode(requestToken, 
        cz.msebera.android.httpclient.HttpStatus.SC_NOT_FOUND);
    }
    else if(responseStatusCode == cz.msebera.android.httpclient.HttpStatus.SC_UNAUTHORIZED)
    {
      callback.onFailedWithCode(requestToken, 
        cz.msebera.android.httpclient.HttpStatus.SC_UNAUTHORIZED);
    }
    else if(responseStatusCode == cz.msebera.android.httpclient.HttpStatus.SC_BAD_REQUEST)
    {
      callback.onFailedWithCode(requestToken, 
        cz.msebera.android.httpclient.HttpStatus.SC_BAD_REQUEST);
    }
  }

  @Override
  public void onFailure(final int responseStatusCode, Header[] headers, final byte[] content, final Throwable error) 
  {
    int grouplimit = 0;
    if(ApiClient.DEBUG) {
      Log.v("HttpClient", " createGroup HttpsUploadRequestHandler onFailure statusCode =  " + responseStatusCode);
    }
    // A null header array is treated as empty; if several group-limit headers appear the last one
    // wins, and a non-numeric value makes parseInt throw before any callback.
    for(Header header : headers != null ? headers : new Header[0])
    {
      if(ApiClient.verbose) {
        Log.v("HttpClient", " header = " + header.getName());
      }
      if(header.getName().equals("x-mobi-group-limit"))
      {
        grouplimit = Integer.parseInt(header.getValue());
      }
    }
    // Each listed status goes to onFailedWithCode with the same HTTP code, 507 goes to
    // onAltDoneWithCodes with the parsed limit (0 when the header is absent), and any other code
    // skips this chain.
    if(responseStatusCode == cz.msebera.android.httpclient.HttpStatus.SC_UNAUTHORIZED)
    {
      callback.onFailedWithCode(requestToken, 
        cz.msebera.android.httpclient.HttpStatus.SC_UNAUTHORIZED);
    }
    else if(responseStatusCode == cz.msebera.android.httpclient.HttpStatus.SC_BAD_REQUEST)
    {
      callback.onFailedWithCode(requestToken, 
        cz.msebera.android.httpclient.HttpStatus.SC_BAD_REQUEST);
    }
    else if(responseStatusCode == cz.msebera.android.httpclient.HttpStatus.SC_PRECONDITION_FAILED)
    {
      callback.onFailedWithCode(requestToken, 
        cz.msebera.android.httpclient.HttpStatus.SC_PRECONDITION_FAILED);
    }
    else if(responseStatusCode == cz.msebera.android.httpclient.HttpStatus.SC_INTERNAL_SERVER_ERROR)
    {
      callback.onFailedWithCode(requestToken, 
        cz.msebera.android.httpclient.HttpStatus.SC_INTERNAL_SERVER_ERROR);
    }
    else if(responseStatusCode == cz.msebera.android.httpclient.HttpStatus.SC_BAD_GATEWAY)
    {
      callback.onFailedWithCode(requestToken, 
        cz.msebera.android.httpclient.HttpStatus.SC_BAD_GATEWAY);
    }
    else if(responseStatusCode == cz.msebera.android.httpclient.HttpStatus.SC_CONFLICT)
    {
      callback.onFailedWithCode(requestToken, 
        cz.msebera.android.httpclient.HttpStatus.SC_CONFLICT);
    }
    else if(responseStatusCode == cz.msebera.android.httpclient.HttpStatus.SC_NOT_FOUND)
    {
      callback.onFailedWithCode(requestToken, 
        cz.msebera.android.httpclient.HttpStatus.SC_NOT_FOUND);
    }
    else if(responseStatusCode == 429)
    {
      callback.onFailedWithCode(requestToken, 429);
    }
    else if(responseStatusCode == 507)
    {
      callback.onAltDoneWithCodes(requestToken, 507, grouplimit);
    }
    // Runs for every failure, including those already reported above, so a listed status gives the
    // callback two calls; code 5 is passed first and the token second.
    error.printStackTrace();
    callback.onErrorWithCode(5, requestToken);
  }

  @Override
  public void onFinish() 
  {
  }
  
}
