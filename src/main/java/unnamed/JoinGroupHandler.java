/*
 * Interprets the reply to a group join request. The PendingRequest base holds two strings:
 * primaryValue is used as the group topic and secondaryValue as the contact topic. On 200 they are
 * combined into a group contact marked JOINED and delivered through onGroupMember under
 * requestCode2. Failures are mapped status by status onto onLimit, onPauseString or
 * onCancelledWithCodes under the inherited requestCode. Any unlisted status falls back to
 * onErrorWithCode with code 5.
 */
package unnamed;

import android.util.Log;

import com.welvatix.common.messages.enums.GroupMemberStatus;
import com.welvatix.qugo.db.dao.QugoGroupContact;

import cz.msebera.android.httpclient.Header;

final class JoinGroupHandler extends PendingRequest {
    final RequestCallback callback;
    /**
     * Second request code, used only for the successful join callback; every error path uses the
     * inherited requestCode.
     */
    final int requestCode2;

    JoinGroupHandler(int requestCode, String topic2, String topic3, RequestCallback c, int requestCode2) {
        super(requestCode, topic2, topic3);
        this.callback = c;
        this.requestCode2 = requestCode2;
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] body) {
        if (statusCode == 200) {
            QugoGroupContact gContact = new QugoGroupContact();
            gContact.setContact_pub_topic(secondaryValue);
            gContact.setGroup_topic(primaryValue);
            gContact.setGroup_contact_status(GroupMemberStatus.JOINED.ordinal());
            callback.onGroupMember(requestCode2, gContact);
            if (ApiClient.verbose) {
                Log.v("HttpClient", " Success gContact = " + gContact);
            }
        } else if (statusCode == 401) {
            // A 401 arriving on the success path is reported as 500, unlike the failure path,
            // which reports 401 as is.
            callback.onLimit(requestCode, 500);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
        // Stays 0 unless the reply carries the group-limit header; only the 507 branch uses it.
        int groupLimit = 0;
        if (ApiClient.verbose) {
            Log.v("HttpClient", " onFailure statusCode = " + statusCode);
        }
        // A null header array is treated as empty. The name match here is case-sensitive, and a
        // non-numeric value throws NumberFormatException.
        for (Header header : headers != null ? headers : new Header[0]) {
            if (ApiClient.DEBUG) {
                Log.v("HttpClient", " header = " + header.getName());
            }
            if (header.getName().equals("x-mobi-group-limit")) {
                groupLimit = Integer.parseInt(header.getValue());
            }
        }
        if (statusCode == 400) {
            callback.onLimit(requestCode, 400);
        } else if (statusCode == 401) {
            callback.onLimit(requestCode, 401);
        } else if (statusCode == 404) {
            callback.onLimit(requestCode, 404);
        } else if (statusCode == 409) {
            callback.onLimit(requestCode, 409);
        } else if (statusCode == 412) {
            // 412 is the only case that also returns the contact topic to the callback.
            callback.onPauseString(requestCode, 412, secondaryValue);
        } else if (statusCode == 500) {
            callback.onLimit(requestCode, 500);
        } else if (statusCode == 502) {
            callback.onLimit(requestCode, 502);
        } else if (statusCode == 403) {
            callback.onLimit(requestCode, 403);
        } else if (statusCode == 410) {
            callback.onLimit(requestCode, 410);
        } else if (statusCode == 422) {
            callback.onLimit(requestCode, 422);
        } else if (statusCode == 429) {
            callback.onLimit(requestCode, 429);
        } else if (statusCode == 507) {
            callback.onCancelledWithCodes(requestCode, 507, groupLimit);
        } else {
            // Reached for any status outside the list; the throwable is printed before the generic
            // code is sent.
            error.printStackTrace();
            callback.onErrorWithCode(5, requestCode);
        }
    }
}
