/*
 * Processes the reply to a phone book upload by filling caller-owned state instead of calling
 * back. On 200 the body is decoded into a UserList. Each user is turned into a contact taken from
 * the ContactPool and stored in the shared map under its public topic. Problems are recorded in
 * the UploadStatus: -1 when decoding yields nothing, 401 for a 401 on the success path, and the
 * status itself on failure.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.welvatix.common.messages.User;
import com.welvatix.common.messages.UserList;
import com.welvatix.qugo.db.dao.QugoContact;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import cz.msebera.android.httpclient.Header;

final class UploadPhoneBookHandler extends AbstractPhoneBookResponseHandler {
    final ContactPool contactProvider;
    final Context context;
    /**
     * Raw Map filled in place; a later user with the same contact topic replaces the earlier
     * entry.
     */
    final Map contactsByTopic;
    final UploadStatus uploadStatus;

    UploadPhoneBookHandler(int requestCode, ContactPool contactPool, Context context, Map<String, QugoContact> contactMap, UploadStatus result) {
        super(requestCode);
        contactProvider = contactPool;
        this.context = context;
        contactsByTopic = contactMap;
        uploadStatus = result;
    }

    @Override
    public void onSuccess(int statusCode, Header headers[], byte byteArray[]) {
        if (ApiClient.DEBUG)
            Log.d("HttpClient", (new StringBuilder()).append("uploadPhoneBook onSuccess statusCode:").append(statusCode).append(" ").append(new String(byteArray)).toString());
        if (statusCode == 200) {
            UserList userList = (UserList) ApiClient.codec.decode(byteArray, com.welvatix.common.messages.UserList.class);
            if (userList != null) {
                List list = userList.getUserList();
                if (list != null && list.size() > 0) {
                    User user;
                    QugoContact contact;
                    // The put sits in the loop's update clause, so it runs after each body: the
                    // contact is obtained and filled first, then stored.
                    for (Iterator iterator = list.iterator(); iterator.hasNext(); contactsByTopic.put(contact.getContact_pub_topic(), contact)) {
                        user = (User) iterator.next();
                        if (ApiClient.DEBUG)
                            Log.d("HttpClient", (new StringBuilder()).append("uploadPhoneBook onSuccess user:").append(user).toString());
                        // Each user gets a contact from the pool, which is passed with the user to
                        // ConvertorUtils.updateContactFromUser before being stored.
                        contact = (QugoContact) contactProvider.obtain();
                        ConvertorUtils.updateContactFromUser(context, user, contact);
                    }

                }
            } else {
                // An empty or missing user list leaves the status unchanged; only a null decode
                // sets -1.
                uploadStatus.value = -1;
            }
        } else if (statusCode == 401) {
            uploadStatus.value = 401;
        }
    }

    @Override
    public void onFinish() {
        if (ApiClient.DEBUG)
            Log.v("HttpClient", " uploadPhoneBook onFinish  ");
    }


    @Override
    public void onFailure(int statusCode, Header headers[], byte byteArray[], Throwable throwable) {
        // Overwrites any earlier value with the raw failure status.
        uploadStatus.value = statusCode;
        if (ApiClient.DEBUG)
            Log.v("HttpClient", (new StringBuilder()).append(" uploadPhoneBook onFailure  ").append(statusCode).toString());
    }
}
