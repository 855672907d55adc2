package unnamed;

import android.util.Log;

import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoGroupContact;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Server listener for group queries and the auto-subscribe download. It holds the helper weakly.
 */
class GroupQueryListener extends EmptyContactSyncListener {
    private WeakReference<GroupDownloaderHelper> helperRef;

    GroupQueryListener(GroupDownloaderHelper helper) {
        this.helperRef = new WeakReference<GroupDownloaderHelper>(helper);
    }
    /**
     * When the given group is successfully queried from the server its result is stored
     * and its insertion into the database is scheduled
     * @param token int token
     * @param contact QugoContact object
     * @param groupContacts List of new <code>{@link com.welvatix.qugo.db.dao.QugoGroupContact}</code>
     * @param contacts List of contacts of the group
     * @param groupPubTopic Topic of the group
     */
    @Override
    public void onGroupContact(int token, QugoContact contact, List<QugoGroupContact> groupContacts, List<QugoContact> contacts, String groupPubTopic) {
        if(helperRef == null || helperRef.get() == null) {
            return;
        }
        if(GroupDownloaderHelper.DEBUG) { Log.v(GroupDownloaderHelper.TAG, " onGroupQueried  from Server token = " + token); }
        String group_sub_Topic = (String) helperRef.get().pendingGroupTopics.get(token);
        if(GroupDownloaderHelper.DEBUG) { Log.v(GroupDownloaderHelper.TAG, "onGroupQueried group_sub_Topic = " + group_sub_Topic); }
        // For a mismatched or unknown token, the pending task is deleted from the DB instead of
        // inserted.
        if((group_sub_Topic != null) && (group_sub_Topic.equals(contact.getContact_pub_topic()))) {
            DownloadResult result = new DownloadResult();
            result.contact = contact;
            result.groupContacts = groupContacts;
            result.contacts = contacts;
            helperRef.get().downloadResults.put(token, result);
            // The result is stored before posting because startGroupInsert reads it back by token.
            helperRef.get().sendGroupInsertDelayed(token, 100);
        } else {
            helperRef.get().deletePendingTask(group_sub_Topic);
        }
    }

    @Override
    public void onErrorWithCode(int errorCode, int token) {
        if(helperRef == null || helperRef.get() == null) {
            return;
        }
        if(GroupDownloaderHelper.DEBUG) { Log.v(GroupDownloaderHelper.TAG, "Http onError ERROR :  " + errorCode + " token  = " + token); }
        // Dropping the queued topic and counting down lets the remaining groups continue.
        helperRef.get().pendingGroupTopics.remove(token);
        helperRef.get().checkIfAllGroupsProcessed(true);
    }
    /**
     * <p>This is invoked to notify that the request to query the group from server has failed.
     * So we can try querying the other groups.</p>
     * @param token int token
     * @param code error code
     */
    @Override
    public void onRejected(int token, int code) {
        if(helperRef == null || helperRef.get() == null) {
            return;
        }
        if(GroupDownloaderHelper.DEBUG) { Log.v(GroupDownloaderHelper.TAG, "onGroupQueryFailed ERROR :  " + code + " token  = " + token); }
        // Handled the same way as onErrorWithCode.
        helperRef.get().pendingGroupTopics.remove(token);
        helperRef.get().checkIfAllGroupsProcessed(true);
    }
    @Override
    public void onYield(int token, int code) {
        if(helperRef == null || helperRef.get() == null) {
            return;
        }
        if(GroupDownloaderHelper.DEBUG) {
            Log.v(GroupDownloaderHelper.TAG, "onAutoSubscribedChannelSuccess autoSubscribedChannel = " + helperRef.get().autoSubscribeToken  + " token = " + token);
        }
        // Any token is accepted here; it is not compared with autoSubscribeToken.
        helperRef.get().autoSubscribeToken = -1;
        helperRef.get().checkIfAllGroupsProcessed(true);
    }
    @Override
    public void onZero(int token,int errorCode) {
        if(helperRef == null || helperRef.get() == null) {
            return;
        }
        if(GroupDownloaderHelper.DEBUG) {
            Log.v(GroupDownloaderHelper.TAG, "onAutoSubscribedChannelFailure versionSendToken = " + helperRef.get().autoSubscribeToken  + " token = " + token);
            Log.v(GroupDownloaderHelper.TAG, "onAutoSubscribedChannelFailure errorCode = " + errorCode);
        }
        // A failure is counted down the same way as a success in onYield.
        helperRef.get().autoSubscribeToken = -1;
        helperRef.get().checkIfAllGroupsProcessed(true);
    }
}
