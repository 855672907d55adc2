/*
 * Handles the response to a group lookup request. A 200 body is decoded into a group response,
 * turned into a contact for the given user, marked either admin or plain group, and passed to
 * callback.onContact with the request code. An undecodable body, a 401 and any other failure are
 * reported through onQueued or onErrorWithCode instead.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.welvatix.common.messages.GroupResponse;
import com.welvatix.qugo.db.contract.QugoContactContract;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoUser;

import cz.msebera.android.httpclient.Header;

/**
 * Looks up a group and reports it as a contact. Its group status records whether this user is the
 * admin.
 */
final class ContactCardHandler extends PendingRequest {
  /**
   * The context and user are handed to the contact conversion, and the user's sub topic also
   * decides the admin state.
   */
  final Context context;
   final RequestCallback callback;
   final QugoUser user;

  ContactCardHandler(int requestCode, QugoUser user, Context context, RequestCallback callback) {
    super(requestCode);
    this.user = user;
    this.context = context;
    this.callback = callback;
  }

  /**
   * Nothing is released or reported when the request finishes; every result goes out from
   * onSuccess or onFailure.
   */
  @Override
  public void onFinish() {

  }

  @Override
  public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
    // Success statuses other than 200 and 401 give no callback.
    if (statusCode == 200) {
      GroupResponse groupResponse = ApiClient.codec.decode(responseBytes, GroupResponse.class);
      if (groupResponse != null) {
        QugoContact groupContact = ConvertorUtils.toGroupContact(groupResponse, user, context);

        if (ApiClient.DEBUG) {
          Log.v("HttpClient", "searchGroup groupResponse.getAdminSubTopic() = " + groupResponse.getAdminSubTopic());
        }
        // Admin is decided by comparing the user's sub topic with the group's admin sub topic. The
        // user's sub topic must not be null here.
        if (user.getUser_sub_topic().equals(groupResponse.getAdminSubTopic())) {
          // The status is stored as an enum ordinal, so reordering the group contact states
          // changes the stored number.
          groupContact.setContact_group_status(QugoContactContract.GROUP_CONTACT_STATES.GROUP_ADMIN.ordinal());
        } else {
          if (ApiClient.DEBUG) {
            Log.v("HttpClient", "searchGroup groupContact.setContact_group_status = " + QugoContactContract.GROUP_CONTACT_STATES.IS_GROUP.ordinal());
          }
          groupContact.setContact_group_status(QugoContactContract.GROUP_CONTACT_STATES.IS_GROUP.ordinal());
        }
        callback.onContact(requestCode, groupContact);
      } else {
        // 18 signals a 200 whose body did not parse.
        callback.onQueued(requestCode, 18);
      }
    } else if (statusCode == 401) {
      // 401 is reported as onQueued with 500, the same as in onFailure.
      callback.onQueued(requestCode, 500);
    }
  }

  @Override
  public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable e) {
    if (statusCode == 401) {
      callback.onQueued(requestCode, 500);
    } else {
      // Every failure other than 401 reports error code 5. The throwable must not be null here,
      // because its trace is printed first.
      e.printStackTrace();
      callback.onErrorWithCode(5, requestCode);
    }
  }
}
