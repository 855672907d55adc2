/*
 * Handles the server reply to a group-creation request sent without an upload. On 200 the body is
 * decoded into a group response and converted into a group contact. That contact is named with the
 * base's path field and gets the current user's subscribe topic as admin and creator topic. Member
 * rows, built with the base's names list, go to onGroupContactMembers along with one chat topic
 * per member. Error statuses map to onFailedWithCode, and a 507 failure reports the group limit
 * taken from a response header.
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

final class CreateGroupResponseHandler extends PendingRequest 
{

  final QugoUser user;

  final Context context;

  /**
   * Passed to getNewGroupContacts when member rows are built; in this class it does not control
   * any progress dialog.
   */
  final boolean flag;

  final RequestCallback callback;
  
  /**
   * The list and string go to the base constructor; the remaining arguments are kept for building
   * and reporting the group.
   */
  CreateGroupResponseHandler(final int request, 
        final List someList, final String someString, final QugoUser someUser, 
        Context someContext, boolean someBool, RequestCallback someCallback) 
  {
    super(request, someList, someString);
    this.user = someUser;
    this.context = someContext;
    this.flag = someBool;
    this.callback = someCallback;
  }

  @Override
  public void onSuccess(final int responseStatusCode, Header[] headers, final byte[] content) 
  {
    if(responseStatusCode == cz.msebera.android.httpclient.HttpStatus.SC_OK)
    {
      GroupResponse groupResponse = (GroupResponse)ApiClient.codec.decode(
        content, GroupResponse.class);
      if(groupResponse != null) 
      {
        if(ApiClient.DEBUG) {
          Log.v("HttpClient", " createGroup QugoAsyncHttpResponseHandler onSuccess groupResponse = " + groupResponse);
        }
        QugoContact group_contact = ConvertorUtils.toGroupContact(groupResponse, 
            user, context);
        // Unlike the upload variant, no image bytes are set on the contact here.
        group_contact.setContact_name(path);
        group_contact.setContact_group_admin_pub_topic(user.getUser_sub_topic());
        group_contact.setContact_Group_Created_Admin_topic(user.getUser_sub_topic());
        List<QugoGroupContact> group_contacts = ConvertorUtils.getNewGroupContacts(
          group_contact, user, context, groupResponse.getMembers(),flag, names);
        List<String> chat_topics = new ArrayList<String>();
        for(User u : groupResponse.getMembers())
        {
          chat_topics.add(u.getSubTopic());
        }
        callback.onGroupContactMembers(requestCode, group_contact, 
          group_contacts, null, chat_topics);
      }
      else 
      {
        // A 200 whose body does not decode is reported as failure code 18.
        callback.onFailedWithCode(requestCode, 18);
      }
    }
    else if(responseStatusCode == cz.msebera.android.httpclient.HttpStatus.SC_UNAUTHORIZED)
    {
      // On the success path only 200, 401 and 400 produce a callback; any other status is dropped.
      callback.onFailedWithCode(requestCode, 
        cz.msebera.android.httpclient.HttpStatus.SC_UNAUTHORIZED);
    }
    else if(responseStatusCode == cz.msebera.android.httpclient.HttpStatus.SC_BAD_REQUEST)
    {
      callback.onFailedWithCode(requestCode, 
        cz.msebera.android.httpclient.HttpStatus.SC_BAD_REQUEST);
    }
  }

  @Override
  public void onFailure(final int responseStatusCode, Header[] headers, final byte[] content, final Throwable error) 
  {
    int grouplimit = 0;
    if(ApiClient.DEBUG) {
      Log.v("HttpClient", " createGroup QugoAsyncHttpResponseHandler onFailure " +
          "statusCode = " + responseStatusCode);
    }
    // A null header array counts as empty; the last group-limit header wins, and a non-numeric
    // value makes parseInt throw before any callback.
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
    // Example: a 507 with a group-limit header of 20 calls onAltDoneWithCodes(requestCode, 507,
    // 20); without the header the limit passed is 0.
    if(responseStatusCode == cz.msebera.android.httpclient.HttpStatus.SC_UNAUTHORIZED)
    {
      callback.onFailedWithCode(requestCode, 
        cz.msebera.android.httpclient.HttpStatus.SC_UNAUTHORIZED);
    }
    else if(responseStatusCode == cz.msebera.android.httpclient.HttpStatus.SC_BAD_REQUEST)
    {
      callback.onFailedWithCode(requestCode, 
        cz.msebera.android.httpclient.HttpStatus.SC_BAD_REQUEST);
    }
    else if(responseStatusCode == cz.msebera.android.httpclient.HttpStatus.SC_PRECONDITION_FAILED)
    {
      callback.onFailedWithCode(requestCode, 
        cz.msebera.android.httpclient.HttpStatus.SC_PRECONDITION_FAILED);
    }
    else if(responseStatusCode == cz.msebera.android.httpclient.HttpStatus.SC_INTERNAL_SERVER_ERROR)
    {
      callback.onFailedWithCode(requestCode, 
        cz.msebera.android.httpclient.HttpStatus.SC_INTERNAL_SERVER_ERROR);
    }
    else if(responseStatusCode == cz.msebera.android.httpclient.HttpStatus.SC_BAD_GATEWAY)
    {
      callback.onFailedWithCode(requestCode, 
        cz.msebera.android.httpclient.HttpStatus.SC_BAD_GATEWAY);
    }
    else if(responseStatusCode == cz.msebera.android.httpclient.HttpStatus.SC_CONFLICT)
    {
      callback.onFailedWithCode(requestCode, 
        cz.msebera.android.httpclient.HttpStatus.SC_CONFLICT);
    }
    else if(responseStatusCode == cz.msebera.android.httpclient.HttpStatus.SC_NOT_FOUND)
    {
      callback.onFailedWithCode(requestCode, 
        cz.msebera.android.httpclient.HttpStatus.SC_NOT_FOUND);
    }
    else if(responseStatusCode == 429)
    {
      callback.onFailedWithCode(requestCode, 429);
    }
    else if(responseStatusCode == 507)
    {
      callback.onAltDoneWithCodes(requestCode, 507, grouplimit);
    }
    // Always runs after the chain above, so a listed status produces a second callback; 5 is
    // passed first and requestCode second.
    error.printStackTrace();
    callback.onErrorWithCode(5, requestCode);
  }
  
  @Override
  public void onFinish() 
  {
  }
  
}
