/*
 * Routes database query callbacks to the pending state a MessagingService keeps for each request,
 * matching every result by its integer token. The state is either single token fields, which are
 * reset to -1 once matched, or token-keyed maps, whose entries are removed once matched, so a
 * repeated callback with the same token finds nothing. onQueryContact first offers its list to
 * checkAndProcessContactState, which tries nine processors in a fixed order; the first whose token
 * field matches handles and empties the list. onError clears wherever a failed token was
 * registered. Some map and cache accesses are guarded by locks obtained from the service, chiefly
 * the object, contact-cache, group-name and subscription locks.
 */
package unnamed;

import android.util.Log;
import android.util.SparseArray;

import com.welvatix.qugo.db.contract.QugoPendingTaskContract;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoConversation;
import com.welvatix.qugo.db.dao.QugoPendingTask;
import com.welvatix.qugo.db.dao.QugoPushNotification;
import com.welvatix.qugo.db.dao.QugoServerInfo;
import com.welvatix.qugo.db.dao.QugoUser;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.db.helper.QugoDbQueryHelperListenerAdapter;
import com.welvatix.qugo.messaging.MessagingService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Reacts only to the callbacks overridden here; any other callback is left to
 * QugoDbQueryHelperListenerAdapter.
 */
public class MessagingQueryListener extends QugoDbQueryHelperListenerAdapter {

    /**
     * Every Log call in this class uses this tag, so listener output shares the service's log tag.
     */
    private static final String TAG = "MessagingService";

    /**
     * All state read or changed by the callbacks lives on this service and is reached through
     * MessagingService's static accessors, except downloadTaskListeners, which is read directly.
     */
    final MessagingService service;

    /**
     * The service is stored as given with no check; the callbacks dereference it, for example
     * service.downloadTaskListeners, so it must be non-null.
     */
    public MessagingQueryListener(MessagingService service) {
        this.service = service;
    }

    /**
     * Only logs, and only when debug logging is on; no service state changes.
     */
    @Override
    public void onDeletePushNotification(int token,
                                         QugoPushNotification pushNotification) {

        if (MessagingService.isDebugLogEnabled())
            Log.v(TAG, " onDeletePushNotification pushNotification "
                    + pushNotification);
    }

    /**
     * A failed query must not leave its token registered, or a later result reusing that number
     * would be taken as this request's answer. The single token fields are tried first through
     * clearMatchingToken. Only when none matches is the map chain tried, and only the first map
     * holding the token loses its entry.
     */
    @Override
    public void onError(int token, int err_code) {

        // This check runs on its own, before the field and map lookups. sendStopService(service) is called even
        // when the same token also matches a field or map below.
        if (token == MessagingService.getActiveUserQueryToken(service)) {
            MessagingService.sendStopService(service);
        }
        // true means one token field matched and was reset to -1, so the map chain below is
        // skipped entirely.
        boolean found = clearMatchingToken(token);
        if (!found) {
            // Both null checks guard maps that may not exist yet; a null map is passed over, not
            // created.
            if (service.downloadTaskListeners !=null && service.downloadTaskListeners.get(token) != null) {

                service.downloadTaskListeners.remove(token);
            } else if (MessagingService.getTopicNames(service) !=null
                    && MessagingService.getTopicNames(service).get(token) != null) {
                MessagingService.getTopicNames(service).remove(token);

            } else if (MessagingService.getGroupNames(service) !=null
                    && MessagingService.getGroupNames(service).get(token) != null) {
                MessagingService.getGroupNames(service).remove(token);
            } else if (MessagingService.getContactTopics(service) !=null
                    && MessagingService.getContactTopics(service).get(token) != null) {
                MessagingService.getContactTopics(service).remove(token);
            } else if (MessagingService.getGroupJoinTokens(service) !=null
                    && MessagingService.getGroupJoinTokens(service).get(token) != 0) {
                MessagingService.getGroupJoinTokens(service).delete(token);
            } else if(MessagingService.getQueryTokens(service)!=null){


                // Both getQueryTokens(service) and getTaskIds(service) are accessed under the getObjectLock(service) lock here, as
                // in onQueryConversation and onUpdateConversation.
                synchronized (MessagingService.getObjectLock(service)) {

                    // 0 means no entry here, so delete runs only for a token that was really
                    // registered.
                    if (MessagingService.getQueryTokens(service).get(token) != 0) {

                        MessagingService.getQueryTokens(service).delete(token);
                    }
                }
            }
            else if(MessagingService.getTaskIds(service)!=null){


                // Same lock as onQueryConversation, which reads and deletes getTaskIds(service)
                // entries under it.
                synchronized (MessagingService.getObjectLock(service)) {

                    if (MessagingService.getTaskIds(service).get(token) != 0) {

                        MessagingService.getTaskIds(service).delete(token);
                    }
                }
            }
        }

    }

    /**
     * The entry is consumed on the token alone. The contact and the con_pktosn argument do not
     * affect the outcome.
     */
    @Override
    public void onInsertGroup(int token, QugoContact contact,
                              String con_pktosn) {

        if (MessagingService.isDebugAny())
            Log.v(TAG, " onInsertGroup token =  " + token);
        // getGroupNames(service) is also read by onUpdatedGroupImage, onUpdatedGroupName and
        // onUpdateGroupAdmin. Whichever callback arrives first for a token consumes the entry.
        String group_pub_topic = MessagingService.getGroupNames(service).get(token);
        if (MessagingService.isDebugAny()) {
            Log.v(TAG, " onInsertGroup group_pub_topic =  "
                    + group_pub_topic);
        }

        // An unknown token leaves the map untouched and has no other effect.
        if (group_pub_topic != null) {
            MessagingService.getGroupNames(service).remove(token);

        }
    }

    @Override
    public void onInsertPendingTask(int token, QugoPendingTask pendingTask) {

        // The maps getGroupImageTokens, getRequestTopics and getContactImageStatusTokens are tried in that order. An entry is consumed only when its topic
        // equals the inserted task's pub topic. On a mismatch the entry stays and the next map is
        // tried.
        String contact_pub_topic = MessagingService.getGroupImageTokens(service).get(token);
        // A null pendingTask fails all three matches, so no map entry is consumed and nothing is
        // dispatched.
        if (contact_pub_topic != null && pendingTask != null &&
                contact_pub_topic.equals(pendingTask.getContact_Pub_topic())) {
            MessagingService.getGroupImageTokens(service).remove(token);
            // The entry is removed before relaying, so a second insert callback for the same token
            // cannot relay twice.
            MessagingService.relayPendingTask(service, pendingTask);
            return;
        }
        // Reached only when the group-image map had no matching entry for this token.
        contact_pub_topic = MessagingService.getRequestTopics(service).get(token);
        if (MessagingService.isDebugLogEnabled())
            Log.v(TAG, " onInsertPendingTask token = " + token
                    + " contact_pub_topic =" + contact_pub_topic);

        if (contact_pub_topic != null && pendingTask != null &&
                contact_pub_topic.equals(pendingTask.getContact_Pub_topic())) {
            MessagingService.getRequestTopics(service).remove(token);
            // getPendingSubscribeTopics(service) is the list processUnregisterContacts fills with pub topics. For a topic
            // found there, postQueryPendingTasks(service, 3000) is called instead of dispatchDownloadTask(service, pendingTask).
            if (MessagingService.getPendingSubscribeTopics(service) != null && MessagingService.getPendingSubscribeTopics(service).size() > 0
                    && MessagingService.getPendingSubscribeTopics(service).contains(
                    contact_pub_topic)) {
                // The request-topic entry has already been removed, so this task now leaves the
                // insert path. The requery posted with 3000 is expected to pick it up again
                // through onQueryPendingTask.
                MessagingService.postQueryPendingTasks(service, 3000);
                return;
            }
            // The normal outcome for a request topic that is not waiting on a subscription.
            MessagingService.dispatchDownloadTask(service, pendingTask);
            return;
        }

        // If none of the three maps matches, the method returns with every entry left in place.
        contact_pub_topic = MessagingService.getContactImageStatusTokens(service).get(token);

        if (contact_pub_topic != null && pendingTask != null
                &&
                contact_pub_topic.equals(pendingTask.getContact_Pub_topic())) {
            MessagingService.getContactImageStatusTokens(service).remove(token);
            // Clears the service's state for the topic instead of dispatching the inserted task.
            MessagingService.clearTopicState(service, contact_pub_topic);
            return;
        }

    }

    /**
     * Tokens owned by the contact-state processors are handled and returned first. Only tokens
     * registered in getContactTopics(service) get the cache-or-download handling below.
     */
    @Override
    public void onQueryContact(int token, List<QugoContact> result) {

        if (MessagingService.isDebugEnabled())
            Log.v(TAG, "onQueryContact token =  " + token);

        if (checkAndProcessContactState(token, result))
            return;

        String contact_pub_topic = MessagingService.getContactTopics(service).get(token);
        if (contact_pub_topic != null) {

            // Exactly one row means the contact is known locally, and a copy is cached under the
            // requested topic. A null list, an empty one or one with several rows all fall to the
            // download branch.
            if (result != null && result.size() == 1) {
                synchronized (MessagingService.getContactCache(service)) {

                    // The cache is keyed by the topic recorded for the token, not by the topic on
                    // the returned row.
                    MessagingService.getContactCache(service).put(contact_pub_topic,
                            MessagingService.copyContact(service, result.get(0)));
                }

            } else {
                if (MessagingService.isDebugLogEnabled())
                    Log.v(TAG,
                            " onQueryContact contact not persent in db sogetting from server  HttpClient.checkContactByTopic");
                // A fresh task carrying only the pub topic is enough for dispatchDownloadTask to
                // fetch the contact.
                QugoPendingTask pendingTask = new QugoPendingTask();
                pendingTask.setContact_Pub_topic(contact_pub_topic);
                MessagingService.dispatchDownloadTask(service, pendingTask);

            }
            // Removed in both branches, so each registered token gets exactly one cache update or
            // one download request.
            MessagingService.getContactTopics(service).remove(token);

        }

    }

    /**
     * The token must have been registered in downloadTaskListeners; otherwise the result is
     * ignored. status decides whether the contact must be fetched first or can be cached and
     * relayed at once.
     */
    @Override
    public void onQueryContactAndIncrementUnreadCount(int token,
                                                      QugoContact contact, int status) {

        final ContactTopicEntry topic_entry = service.downloadTaskListeners.get(token);
        if (topic_entry == null)
            return;

        // With status 10 the contact is queued as a TO_BE_DOWNLOADED pending task. The new insert
        // token is recorded in getRequestTopics(service), so onInsertPendingTask can match the inserted task by
        // its topic.
        if (status == 10) {
            if (MessagingService.isDebugLogEnabled())
                Log.v(TAG, "onQueryContactAndIncrementUnreadCount contact "
                        + topic_entry.topic
                        + " not present in db inserting into pending task");
            try {
                // Queues a TO_BE_DOWNLOADED pending task for the topic. The insert's result
                // callback goes to the listener returned by getQueryListener(service), and token2
                // identifies that insert.
                int token2 = MessagingService.getDbQueryHelper(service).insertPendingTask(
                        MessagingService.getQueryListener(service),
                        topic_entry.topic,
                        false,
                        QugoPendingTaskContract.PENDING_TASK_STATES.TO_BE_DOWNLOADED
                                .ordinal(), null, 0, null);

                if (MessagingService.isDebugLogEnabled())
                    Log.v(TAG,
                            " onQueryContactAndIncrementUnreadCount token = "
                                    + token + " conv_con.contact_topic ="
                                    + topic_entry.topic);

                // Keyed by the insert token, not the query token, so onInsertPendingTask can find
                // the topic when the insert completes and compare it with the inserted task's pub
                // topic.
                MessagingService.getRequestTopics(service).put(token2, topic_entry.topic);
            } catch (QugoDbException e) {
                if (MessagingService.isDebugLogEnabled())
                    e.printStackTrace();
            }
            return;
        }
        if (MessagingService.isDebugLogEnabled())
            Log.v(TAG, "contact " + topic_entry.topic + "  present in db ");
        if (topic_entry != null) {
            synchronized (MessagingService.getContactCache(service)) {

                // Keyed by the contact's own pub topic. A copy is stored, so the cache does not
                // share the object handed to this callback.
                MessagingService.getContactCache(service).put(contact.getContact_pub_topic(),
                        MessagingService.copyContact(service, contact));
            }

            // The original query token is passed along with the listener entry.
            MessagingService.relayUnreadUpdate(service, token, topic_entry);
        }

    }

    /**
     * Two kinds of result come through here. A token registered in getTaskIds(service) with a
     * positive value has its first conversation cached by id. The sync token instead passes the
     * whole list to onQueryPendingConversations.
     */
    @Override
    public void onQueryConversation(int token,
                                    List<QugoConversation> conversation_list) {
        if (MessagingService.isDebugLogEnabled()) {
            Log.v(TAG, "onQueryConversation token = " + token);
        }

        // Holds the int stored for the token; only values above 0 count as a registration.
        int conver_topic = 0;
        // The value is read under the getObjectLock(service) lock. It is 0 when getTaskIds(service) is null or the
        // token is absent.
        synchronized (MessagingService.getObjectLock(service)) {

             // With no getTaskIds(service) map the value stays 0, so the caching branch is
             // skipped.
             conver_topic = MessagingService.getTaskIds(service) != null ? MessagingService.getTaskIds(
                     service).get(token) : 0;
        }
        QugoConversation conversation;
        // Only the first conversation of a non-empty list is cached, keyed by its id, and only
        // when getTaskIds(service) held a positive value for the token.
        if (conver_topic > 0 && conversation_list.size() > 0) {

            synchronized (MessagingService.getObjectLock(service)) {

                // The cache is created lazily under the object lock, so two callbacks cannot each
                // install a new SparseArray.
                if (MessagingService.getConversationCache(service) == null) {
                    MessagingService.setPendingConversations(service, new SparseArray<QugoConversation>());
                }
            }
            // Any further conversations in the list are ignored for caching.
            conversation = conversation_list.get(0);
            // The put and the delete share one lock. Other holders of getObjectLock(service) never see the
            // token removed before the conversation is cached.
            synchronized (MessagingService.getObjectLock(service)) {
                MessagingService.getConversationCache(service).put(conversation.get_id(),
                        conversation);
                MessagingService.getTaskIds(service).delete(token);

            }
            if (MessagingService.isDebugLogEnabled()) {
                Log.v(TAG,
                        "onQueryConversation successful on id token = "
                                + token + " conversation id = "
                                + conversation.get_id());
            }
        } else if (MessagingService.getSyncToken(service) == token) {
            if (MessagingService.isDebugLogEnabled()) {
                Log.v(TAG,
                        "onQueryConversation successful with status of pending messages token = "
                                + token);
            }
            // The full list goes to the service; the sync token itself is not reset here.
            MessagingService.onQueryPendingConversations(service, conversation_list);
            if (MessagingService.isDebugLogEnabled()) {
                Log.v(TAG,
                        "onQueryConversation successful with status of pending messages size = "
                                + conversation_list.size());
            }

        }

    }

    /**
     * The listener entry is found by contact pub topic rather than by token. The token is used
     * only to find the service-side token in getPendingTokens(service) and the
     * downloadTaskListeners entry.
     */
    @Override
    public void onQueryConversationAndIncrementUnreadCountWithConversationCount(
            int token, int conversation_count, String contact_pub_topic) {

        ContactTopicEntry topic_entry = MessagingService.findTopicSubscription(service, contact_pub_topic);

        // With exactly one conversation, the token stored in getPendingTokens(service) for this query is used to
        // notify. Any other count drops the listener entry and passes topic_entry to getMessageCache().recycle.
        if (conversation_count == 1) {
            if (MessagingService.isDebugLogEnabled())
                Log.v(TAG,
                        " onQueryConversationAndIncrementUnreadCountWithConversationCount got contact from server and updated unread count");
            if (topic_entry != null) {
                if (MessagingService.isDebugLogEnabled())
                    Log.v(TAG,
                            " onQueryConversationAndIncrementUnreadCountWithConversationCount  ");
                // The stored value, not the query token, is what relayUnreadUpdate receives.
                int token2 = MessagingService.getPendingTokens(service).get(token);
                MessagingService.relayUnreadUpdate(service, token2, topic_entry);

            }

        } else {

            // The listener entry is dropped only on this path. With a count of 1 it stays in
            // downloadTaskListeners.
            service.downloadTaskListeners.remove(token);

            // topic_entry is passed as found, including null when no subscription matched the
            // topic.
            MessagingService.getMessageCache().recycle(topic_entry);

        }
        // The getPendingTokens(service) entry is removed in both branches.
        MessagingService.getPendingTokens(service).delete(token);

    }

    // Resets whichever pending query token matches; returns false if none did.
    private boolean clearMatchingToken(int token) {

        if (token == MessagingService.getChannelDownloadToken(service)) {
            MessagingService.setChannelDownloadToken(service, -1);
            return true;
        } else if (token == MessagingService.getPendingSyncCount(service)) {

            MessagingService.setPendingCount(service, -1);
            return true;
        } else if (token == MessagingService.getContactImageToken(service)) {

            MessagingService.setContactImageToken(service, -1);
            return true;
        } else if (token == MessagingService.getGroupAdminToken(service)) {

            MessagingService.setGroupAdminToken(service, -1);
            return true;
        } else if (token == MessagingService.getContactDownloadToken(service)) {

            MessagingService.setContactDownloadToken(service, -1);
            return true;
        } else if (token == MessagingService.getContactMemberToken(service)) {

            MessagingService.setContactMemberToken(service, -1);
            return true;
        } else if (token == MessagingService.getSyncToken(service)) {

            MessagingService.setSyncToken(service, -1);
            return true;
        } else if (token == MessagingService.getPendingRequestCount(service)) {

            MessagingService.setPendingRequestCount(service, -1);
            return true;
        } else if (token == MessagingService.getSubscribedContactsToken(service)) {

            MessagingService.setSubscribedContactsToken(service, -1);
            return true;
        }
        return false;
    }

    /**
     * Either registered token leads to the same processing. The token is reset only after every
     * task has been handled, so a repeated callback arriving during processing would still match.
     */
    @Override
    public void onQueryPendingTask(int token,
                                   List<com.welvatix.qugo.db.dao.QugoPendingTask> result) {

        if (MessagingService.getPendingTaskToken(service) == token) {
            processPendingTasks(result);
            MessagingService.setPendingTaskToken(service, -1);


        } else if (MessagingService.getVersionPendingTaskToken(service) == token) {

            // Checked only when the first token did not match. If both fields held the same value,
            // only getPendingTaskToken(service) would be reset.
            processPendingTasks(result);
            MessagingService.setVersionPendingTaskToken(service, -1);
        }

    }


    /**
     * Picks one action per task from its state and group flag. The first matching branch wins, and
     * states that fit no branch are ignored. For example, a group task in TO_BE_DOWNLOADED is
     * relayed after a delay of 100, while a non-group task in the same state goes to
     * scheduleNewContactTask.
     */
    private void processPendingTask(QugoPendingTask pending) {
        if (pending != null) {
            if (MessagingService.isDebugLogEnabled())
                Log.d(TAG, "processPendingTask task.getTask_state() "
                        + pending.getTask_state());

            // Group tasks in either TO_BE_DOWNLOADED or TO_BE_DOWNLOADED_REMOVED share the delayed
            // relay.
            if ((pending.isGroup() && pending.getTask_state() == QugoPendingTaskContract.PENDING_TASK_STATES.TO_BE_DOWNLOADED
                    .ordinal())
                    || (pending.isGroup() && pending.getTask_state() == QugoPendingTaskContract.PENDING_TASK_STATES.TO_BE_DOWNLOADED_REMOVED
                    .ordinal())) {

                MessagingService.relayPendingTaskDelayed(service, pending, 100);
            } else if (pending.getTask_state() == QugoPendingTaskContract.PENDING_TASK_STATES.TO_BE_DOWNLOADED_JOINED
                    .ordinal()) {
                MessagingService.scheduleGroupAdminTask(service, pending);
            } else if (pending.isGroup() && pending.getTask_state() == QugoPendingTaskContract.PENDING_TASK_STATES.TO_BE_DOWNLOADED_GROUP_IMAGE
                    .ordinal()) {

                // Only the task's pub topic is passed on; the task object itself is not forwarded.
                MessagingService.refreshUserTopic(service, pending.getContact_Pub_topic());
            }

            else if (!pending.isGroup()
                    && pending.getTask_state() == QugoPendingTaskContract.PENDING_TASK_STATES.TO_BE_DOWNLOADED

                    .ordinal()) {
                // A non-group TO_BE_DOWNLOADED task ends here because the group case was taken by
                // the first branch.
                MessagingService.scheduleNewContactTask(service, pending);

            } else if (pending.isGroup()
                    && pending.getTask_state() == QugoPendingTaskContract.PENDING_TASK_STATES.TO_BE_DOWNLOADED_GROUP_ADMIN_WITH_MEMBERS
                    .ordinal()) {
                MessagingService.scheduleGroupAdminDownload(service, pending);

            } else if (pending.getTask_state() == QugoPendingTaskContract.PENDING_TASK_STATES.TO_SYNC_CONTACTS
                    .ordinal()) {

                // The next three states start service-wide work and ignore the task's topic and
                // group flag.
                MessagingService.callStartContactSync(service);
            } else if (pending.getTask_state() == QugoPendingTaskContract.PENDING_TASK_STATES.RESUBSCRIBE_CONTACTS
                    .ordinal()) {
                MessagingService.callQuerySubscribedContacts(service);
            } else if (pending.getTask_state() == QugoPendingTaskContract.PENDING_TASK_STATES.SEND_VERSION_TO_SERVER
                    .ordinal()) {
                MessagingService.callStartSendingVersionToServer(service);
            } else if (!pending.isGroup()
                    && pending.getTask_state() == QugoPendingTaskContract.PENDING_TASK_STATES.TO_DOWNLOAD_CONTACT_IMAGE
                    .ordinal()) {
                // Only non-group image tasks are handled; a group task in this state matches no
                // branch.
                MessagingService.clearTopicState(service, pending.getContact_Pub_topic());
            } else if (pending.getTask_state() == QugoPendingTaskContract.PENDING_TASK_STATES.DOWNLOAD_AUTO_SUBSCRIBED_CHANNELS
                    .ordinal()) {
                // Channel downloads are dispatched with the same delay of 100 used for group
                // downloads.
                MessagingService.dispatchDownloadTaskDelayed(service, pending, 100);
            }

        }

    }



    /**
     * A null or empty list is a no-op. Otherwise tasks are handled one by one in list order.
     */
    private void processPendingTasks(List<QugoPendingTask> result) {
        if (result != null && result.size() > 0) {
            for (QugoPendingTask task : result) {
                processPendingTask(task);
            }
        }
    }

    /**
     * Handles results for the contact download token. Each contact not listed in
     * getDeletedContacts(service) is dropped from the cache, has its pub topic blocked and its sub
     * topic unblocked. Any matching token returns true, even for an empty list, so onQueryContact
     * stops there.
     */
    private boolean processBlockedContacts(int token,
                                           List<QugoContact> contactList) {
        if (MessagingService.isDebugAny())
            Log.v(TAG, "queried blocked contact processBlockedContact token = "
                    + token);

        if (MessagingService.getContactDownloadToken(service) == token) {
            // A null or empty list skips the loop but still resets the token below.
            if (contactList != null && contactList.size() > 0) {

                if (MessagingService.isDebugLogEnabled())
                    Log.v(TAG,
                            "queried blocked contact processBlockedContact contactList.size()  = "
                                    + contactList.size());

                for (QugoContact contact : contactList) {
                    String contact_pub_topic = contact.getContact_pub_topic();

                    // Contacts whose pub topic is in getDeletedContacts(service) are skipped and stay in the
                    // getContactCache(service) cache. updateContactCaches removes newly inserted contacts from
                    // getDeletedContacts(service), so a later blocked query no longer skips them.
                    if (MessagingService.getDeletedContacts(service) != null && MessagingService.getDeletedContacts(service).contains(contact_pub_topic))
                        continue;

                    synchronized (MessagingService.getContactCache(service)) {

                        MessagingService.getContactCache(service).remove(contact_pub_topic);
                    }


                    // The pub topic is blocked while the sub topic is unblocked, so each contact
                    // needs both topics set.
                    MessagingService.blockContactTopic(service, contact_pub_topic);
                    MessagingService.unblockTopic(service, contact.getContact_sub_topic());


                }

                // Empties the list the callback received, so the caller sees an empty result
                // afterwards.
                contactList.clear();
            }

            if (MessagingService.isDebugLogEnabled())
                Log.v(TAG,
                        "queried blocked contact processBlockedContact no contacts to block");

            // Reset on every matching path, so the token is consumed even when no contact was
            // blocked.
            MessagingService.setContactDownloadToken(service, -1);
            return true;
        } else
            return false;
    }

    /**
     * Handles results for the contact image token. Each returned contact's pub topic is passed to
     * notifyGroupImageChanged with the value 10, and the list is then emptied.
     */
    private boolean processGroupImageModified(int token,
                                              List<QugoContact> contactList) {

        if (MessagingService.isDebugLogEnabled())
            Log.v(TAG,
                    "queried image changed contact processGroupImageModified token = "
                            + token);

        // Any matching token returns true and resets the field, whether or not the list had rows.
        if (MessagingService.getContactImageToken(service) == token) {
            if (contactList != null && contactList.size() > 0) {
                for (QugoContact contact : contactList) {

                    MessagingService.notifyGroupImageChanged(service, contact.getContact_pub_topic(),
                            10);

                }
                contactList.clear();
            }

            MessagingService.setContactImageToken(service, -1);
            return true;
        } else
            return false;
    }

    /**
     * Handles results for the contact notification token. Each returned contact replaces the
     * cached entry for its pub topic with contact.copy(), so the cache picks up the stored
     * notification setting.
     */
    private boolean processNotificationModified(int token,
                                                List<QugoContact> contactList) {

        if (MessagingService.isDebugLogEnabled())
            Log.v(TAG,
                    "queried notification changed contact processNotificationModified token = "
                            + token);

        if (MessagingService.getContactNotificationToken(service) == token) {

            if (contactList != null && contactList.size() > 0) {
                for (QugoContact contact : contactList) {

                    if (MessagingService.isDebugLogEnabled())
                        Log.v(TAG,
                                "queried notification changed contact processNotificationModified contact.getContact_pub_topic() = "
                                        + contact.getContact_pub_topic()
                                        + "contact.isContactNotificationEnabled() = "
                                        + contact
                                        .isContactNotificationEnabled());

                    // One lock hold per contact; other threads may read the cache between
                    // contacts.
                    synchronized (MessagingService.getContactCache(service)) {

                        MessagingService.getContactCache(service).put(contact.getContact_pub_topic(),
                                contact.copy());
                    }

                }
                contactList.clear();
            }

            MessagingService.setContactNotificationToken(service, -1);
            return true;
        } else
            return false;
    }

    /**
     * Handles results for the group admin token. Each contact's pub topic and name are wrapped in
     * a ContactTopicName and relayed with a delay of 0.
     */
    private boolean processGroupNameModified(int token,
                                             List<QugoContact> contactList) {

        if (MessagingService.isDebugLogEnabled())
            Log.v(TAG,
                    "queried name changed contact processGroupNameModified token = "
                            + token);

        if (MessagingService.getGroupAdminToken(service) == token) {
            if (contactList != null && contactList.size() > 0) {
                for (QugoContact contact : contactList) {

                    // A new object per contact, so the relayed items share no state.
                    ContactTopicName ctn = new ContactTopicName();
                    ctn.topic = contact.getContact_pub_topic();
                    ctn.name = contact.getContact_name();

                    MessagingService.relayDownloadTaskDelayed(service, ctn, 0);

                }
                contactList.clear();
            }

            MessagingService.setGroupAdminToken(service, -1);
            return true;
        } else
            return false;
    }

    /**
     * Handles results for the getPendingSyncCount(service) token. Each contact's pub topic is
     * added once to getPendingSubscribeTopics(service) and its sub topic is unblocked. That list
     * is what onInsertPendingTask consults before dispatching a download.
     */
    private boolean processUnregisterContacts(int token,
                                              List<QugoContact> contactList) {

        if (MessagingService.isDebugLogEnabled())
            Log.v(TAG,
                    "queried unregister contact processUnregisterContact token = "
                            + token);

        if (MessagingService.getPendingSyncCount(service) == token) {
            if (contactList != null && contactList.size() > 0) {
                for (QugoContact contact : contactList) {
                    String contact_pub_topic = contact.getContact_pub_topic();

                    // The list is created lazily through setAutoSubscribedTopics; the contains and
                    // add below expect getPendingSubscribeTopics(service) to be non-null
                    // afterwards.
                    if (MessagingService.getPendingSubscribeTopics(service) == null) {

                        MessagingService.setAutoSubscribedTopics(service, new ArrayList<String>());
                    }

                    // Keeps the list free of duplicates. Contacts with topics a, a and b leave a
                    // and b, each once.
                    if (!MessagingService.getPendingSubscribeTopics(service).contains(
                            contact_pub_topic)) {
                        MessagingService.getPendingSubscribeTopics(service).add(contact_pub_topic);

                    }
                    MessagingService.unblockTopic(service, contact.getContact_sub_topic());


                }
                contactList.clear();
            }

            MessagingService.setPendingCount(service, -1);
            return true;
        } else
            return false;
    }

    /**
     * Handles results for the channel download token. Contacts not listed in
     * getDeletedContactList(service) are removed from the cache, passed to requestTopicProcessing
     * and have their sub topic unblocked.
     */
    private boolean processDeletedContacts(int token,
                                           List<QugoContact> contactList) {

        if (MessagingService.isDebugLogEnabled())
            Log.v(TAG,
                    "queried deleted contact processDeletedContact token = "
                            + token);

        if (MessagingService.getChannelDownloadToken(service) == token) {
            if (contactList != null && contactList.size() > 0) {
                for (QugoContact contact : contactList) {
                    String contact_pub_topic = contact.getContact_pub_topic();

                    // Contacts whose pub topic is in getDeletedContactList(service) are skipped and keep their
                    // getContactCache(service) cache entry.
                    if (MessagingService.getDeletedContactList(service) != null && MessagingService.getDeletedContactList(service).contains(
                            contact_pub_topic))
                        continue;

                    synchronized (MessagingService.getContactCache(service)) {

                        MessagingService.getContactCache(service).remove(contact_pub_topic);
                    }
                    // Called only after the cache entry is gone, so the request does not start
                    // from a stale cached contact.
                    MessagingService.requestTopicProcessing(service, contact_pub_topic);
                    MessagingService.unblockTopic(service, contact.getContact_sub_topic());
                }
                contactList.clear();
            }

            MessagingService.setChannelDownloadToken(service, -1);
            return true;
        } else
            return false;
    }


    /**
     * Joins the sub topics of all contacts with "/" and returns them. Along the way each contact's
     * pub topic leaves getDeletedContacts(service) and a copy is cached under it. Sub topics x and
     * y give "x/y"; an empty list gives "".
     */
    private String updateContactCaches(List<QugoContact> contactList) {

        // The buffer is a field created on first use and reused by later calls.
        if (topicBuffer == null)
            topicBuffer = new StringBuffer();
        // Clears the text left by the previous call so results do not pile up across calls.
        topicBuffer.setLength(0);

        for (QugoContact contact : contactList) {

            // The separator goes only between topics, never before the first.
            if (topicBuffer.length() > 0)
                topicBuffer.append("/");
            topicBuffer.append(contact.getContact_sub_topic());
            // getDeletedContacts(service) is changed under the getSubscriptionLock(service) lock and getContactCache(service) under its own lock,
            // matching the other places that touch them.
            synchronized (MessagingService.getSubscriptionLock(service)) {

                if (MessagingService.getDeletedContacts(service) != null && MessagingService.getDeletedContacts(service).size() > 0) {
                    MessagingService.getDeletedContacts(service).remove(contact.getContact_pub_topic());
                }
            }

            synchronized (MessagingService.getContactCache(service)) {
                MessagingService.getContactCache(service).put(contact.getContact_pub_topic(),

                        MessagingService.copyContact(service, contact));
            }

        }
        return topicBuffer.toString();
    }



    /**
     * Removes from contactList every contact already present in any list held by getGroupContacts(service) or
     * getGroupMembers(service). Matching uses QugoContact equality through List.contains.
     */
    private void removeAlreadySubscribedContacts(List<QugoContact> contactList) {


        // The size and keyAt reads must see one consistent map, so the whole pass runs under the
        // group name lock.
        synchronized (MessagingService.getGroupNameLock(service)) {

            if (MessagingService.getGroupContacts(service) != null
                    && MessagingService.getGroupContacts(service).size() != 0) {

                int size = MessagingService.getGroupContacts(service).size();

                if (MessagingService.isDebugEnabled())
                    Log.v(TAG,
                            "removeAlreadySusbcribedContacts subcribingNewContactArray size = "
                                    + size);
                // Walks by index because these are SparseArray-style maps keyed by token; keyAt
                // gives the token for each position.
                for (int i = 0; i < size; i++) {

                    int key = MessagingService.getGroupContacts(service).keyAt(i);

                    List<QugoContact> list = MessagingService.getGroupContacts(service).get(key);
                    // Each stored list is scanned in turn, and a contact found in any of them is
                    // removed.
                    checkAndRemoveSubscribedTopics(contactList, list);
                }

            }
        }


        // The second pass is skipped once the first has emptied the list. The two passes take the
        // getGroupNameLock(service) lock separately, so the maps may change between them.
        if (contactList.size() != 0) {
            synchronized (MessagingService.getGroupNameLock(service)) {

                if (MessagingService.getGroupMembers(service) != null && MessagingService.getGroupMembers(service).size() > 0) {

                    int size = MessagingService.getGroupMembers(service).size();

                    if (MessagingService.isDebugEnabled())
                        Log.v(TAG,
                                "removeAlreadySusbcribedContacts startedSubcribingNewContactArray size = "
                                        + size);
                    for (int i = 0; i < size; i++) {
                        int key = MessagingService.getGroupMembers(service).keyAt(i);

                        List<QugoContact> list = MessagingService.getGroupMembers(service).get(key);
                        checkAndRemoveSubscribedTopics(contactList, list);
                    }

                }
            }

        }

    }


    /**
     * Handles results for the contact member token. Contacts already waiting in a subscription are
     * dropped, the rest are cached, and their joined sub topics are subscribed under this token.
     * The list is stored, not cleared, because it becomes the map entry for this subscription.
     */
    private boolean processNewlyInsertedContacts(int token,
                                                 List<QugoContact> contactList) {

        if (MessagingService.isDebugEnabled())
            Log.v(TAG,
                    "queried added contact  processNewlyInsertedContacts token = "
                            + token + " contact list size = "
                            + contactList.size());

        if (MessagingService.getContactMemberToken(service) == token) {
            if (contactList != null && contactList.size() > 0) {

                // Contacts already held in getGroupContacts(service) or getGroupMembers(service) are dropped first. If all of
                // them are dropped, the joined topic is empty and nothing is stored or passed on.
                removeAlreadySubscribedContacts(contactList);

                if (MessagingService.isDebugEnabled())
                    Log.v(TAG,
                            "queried newly added contact after remopval contact list size = "
                                    + contactList.size());

                // Caches each remaining contact and builds the "/"-joined topic, for example
                // "x/y", in one pass.
                String topic = updateContactCaches(contactList);

                if (MessagingService.isDebugEnabled())
                    Log.v(TAG,
                            "queried newly added contact processNewlyInsertedContacts topic = "
                                    + topic);


                // An empty topic means every contact was dropped, so nothing is stored and the
                // group contacts map is left untouched.
                if (topic.length() > 0 ) {
                    // Created lazily through setSubscribingNewContacts; the put below expects
                    // getGroupContacts(service) to be non-null afterwards.
                    if (MessagingService.getGroupContacts(service) == null) {
                        MessagingService.setSubscribingNewContacts(service, new SparseArray<List<QugoContact>>());
                    }

                    synchronized (MessagingService.getGroupNameLock(service)) {
                        // The query token becomes the key, so removeAlreadySubscribedContacts will
                        // skip these contacts on later queries while the entry remains.
                        MessagingService.getGroupContacts(service).put(token, contactList);
                    }

                    // The same token is passed along, tying the subscription to the stored contact
                    // list.
                    MessagingService.subscribeGroupTopic(service, topic, token);
                }

            }

            // Reset whether or not a subscription was made, so the member token is consumed either
            // way.
            MessagingService.setContactMemberToken(service, -1);
            return true;
        } else
            return false;
    }



    /**
     * Handles results for the subscribed contacts token. The returned contacts' sub topics,
     * prefixed by the active user's and the current contact's sub topics, go to handleContactTopic
     * under this token.
     */
    private boolean processSubscribedAllContacts(int token,
                                                 List<QugoContact> contactList) {

        if (MessagingService.isDebugEnabled())
            Log.v(TAG,
                    "queried processSusbcribedAllContacts  token = " + token
                            + " contact list size = " + contactList.size());

        if (MessagingService.getSubscribedContactsToken(service) == token) {

            if (contactList != null && contactList.size() > 0) {

                // A local string, separate from the topicBuffer field that updateContactCaches
                // reuses.
                String topicBuffer = buildContactTopicString(contactList);

                if (topicBuffer.length() > 0) {
                    MessagingService.handleContactTopic(service,topicBuffer, token);
                }

                // The list is emptied after handing off the topic string; the contacts themselves
                // are not cached here.
                contactList.clear();
            }

            MessagingService.setSubscribedContactsToken(service, -1);
            return true;
        } else
            return false;
    }

    /**
     * Scratch buffer owned by updateContactCaches; set to null until first use, then reused on
     * each later call.
     */
    StringBuffer topicBuffer = null;

    /**
     * The result always starts with the getActiveUser(service) user sub topic and the getCurrentContact(service) contact sub
     * topic. For example, "u" and "d" with contacts "x" and "y" give "u/d/x/y".
     */
    private String buildContactTopicString(List<QugoContact> contactList) {
        StringBuffer sb = new StringBuffer();
        sb.setLength(0);
        // getActiveUser(service) and getCurrentContact(service) are both dereferenced, so both
        // must be non-null when this runs.
        sb.append(MessagingService.getActiveUser(service).getUser_sub_topic())
                .append("/")
                .append(MessagingService.getCurrentContact(service).getContact_sub_topic());

        for (QugoContact contact : contactList) {


            // The prefix is never empty, so every contact's sub topic is preceded by a separator.
            if (sb.length() > 0)
                sb.append("/");
            sb.append(contact.getContact_sub_topic());

        }

        return sb.toString();
    }



    /**
     * Handles results for the getPendingRequestCount(service) token. Each contact whose pub topic
     * is not blocked is relayed through relayTopicStatus with the value 50, and the list is then
     * emptied.
     */
    private boolean processSubscribedGroupContacts(int token,
                                                   List<QugoContact> contactList) {

        if (MessagingService.isDebugEnabled())
            Log.v(TAG,
                    "queried susbcribed group contact processSusbcribedGroupContacts  token = "
                            + token + " contact list size = "
                            + contactList.size());

        if (MessagingService.getPendingRequestCount(service) == token) {
            if (contactList != null && contactList.size() > 0) {

                for (QugoContact contact : contactList) {

                    if (MessagingService.isDebugEnabled())
                        Log.v(TAG,
                                "postMessageToPublishJoinedMessage to group name = "
                                        + contact.getContact_name());
                    // relayTopicStatus(service, topic, 50) runs only for topics where isTopicBlocked(service, topic) returns
                    // false.
                    if (!MessagingService.isTopicBlocked(service, contact.getContact_pub_topic()))
                        MessagingService.relayTopicStatus(service, contact.getContact_pub_topic(), 50);
                }

                contactList.clear();

            }

            // Reset after the loop, including when the list was null or empty.
            MessagingService.setPendingRequestCount(service, -1);
            return true;
        } else
            return false;
    }

    /**
     * Each processor compares the token with its own field and returns false at once on a
     * mismatch. The first match handles the list, resets its field and returns true. If no field
     * matches, false is returned and the list is left untouched for onQueryContact's map lookup.
     */
    private boolean checkAndProcessContactState(int token,
                                                List<QugoContact> queriedContact) {


        if (MessagingService.isDebugEnabled())
            Log.v(TAG, "checkAndProcessContactState token =  " + token);
        // The order decides the owner when two fields hold the same value; image changes are
        // checked first and subscribed-all contacts last.
        if (processGroupImageModified(token, queriedContact))
            return true;
        else if (processNotificationModified(token, queriedContact))
            return true;
        else if (processGroupNameModified(token, queriedContact))
            return true;
        else if (processBlockedContacts(token, queriedContact))
            return true;
        else if (processUnregisterContacts(token, queriedContact))
            return true;
        else if (processDeletedContacts(token, queriedContact))
            return true;
        else if (processNewlyInsertedContacts(token, queriedContact))
            return true;
        else if (processSubscribedGroupContacts(token, queriedContact))
            return true;
        else if (processSubscribedAllContacts(token, queriedContact))
            return true;
        return false;

    }


    /**
     * Removes from contactList, in place, every contact that alreadySubscribingContacts contains
     * according to QugoContact equality. The iterator's own remove avoids the
     * ConcurrentModificationException that List.remove during a for-each loop would throw.
     */
    private void checkAndRemoveSubscribedTopics(List<QugoContact> contactList, List<QugoContact> alreadySubscribingContacts) {

        Iterator<QugoContact> iterator = contactList.iterator();

        while (iterator.hasNext()) {

            QugoContact contact = iterator.next();
            if (MessagingService.isDebugEnabled())
                Log.v(TAG, "checkAndRemoveSubscribedTopics contact = " + contact.getContact_sub_topic());
            // contains scans the whole list, so the cost grows with the product of the two list
            // sizes.
            if (alreadySubscribingContacts.contains(contact)) {
                if (MessagingService.isDebugEnabled())
                    Log.v(TAG, "checkAndRemoveSubscribedTopics removing already subscribed contact = "
                            + contact.getContact_sub_topic());
                iterator.remove();
            }
        }

    }

    /**
     * A token registered in getTopicNames(service) marks a contact update made for an image
     * download, and the matching pending image task is then deleted for that topic. Any other
     * token is treated as an unread update for a registered listener.
     */
    @Override
    public void onUpdateContact(int token, int contact_count) {

        if (MessagingService.isDebugEnabled())
            Log.v(TAG, " onUpdateContact token =  " + token);
        // A token found in getTopicNames(service) is consumed here and never reaches the listeners lookup.
        String contact_pub_topic = MessagingService.getTopicNames(service).get(token);
        if (contact_pub_topic != null) {

            MessagingService.getTopicNames(service).remove(token);
            // The task is deleted by pub topic and state, so other pending tasks for the same
            // topic are kept.
            MessagingService
                    .deletePendingTaskSyncForService(service,
                            contact_pub_topic,
                            QugoPendingTaskContract.PENDING_TASK_STATES.TO_DOWNLOAD_CONTACT_IMAGE
                                    .ordinal());
            if (MessagingService.isDebugEnabled())
                Log.v(TAG,
                        " onUpdateContact this is downloading contact for update token =  "
                                + token);
        } else {
            // The listener entry is read but not removed, so it stays registered after the relay.
            final ContactTopicEntry topic_entry = service.downloadTaskListeners.get(token);
            if (topic_entry != null) {
                if (MessagingService.isDebugEnabled())
                    Log.v(TAG, " onUpdateContact token =  " + token
                            + " notifyUINewMessageReceived ");
                MessagingService.relayUnreadUpdate(service, token, topic_entry);
            }

        }

    }

    /**
     * A positive value stored for the token marks an update made for a sent message. The entry is
     * removed under the object lock, as in onError. The update count is not used in the decision.
     */
    @Override
    public void onUpdateConversation(int token, int count) {


        int send_token = 0;
        synchronized (MessagingService.getObjectLock(service)) {

            // An absent token reads as 0, which the check below treats as not registered.
            send_token = MessagingService.getQueryTokens(service).get(token);

        }
        if (send_token > 0) {
            if (MessagingService.isDebugLogEnabled()) {
                Log.v(TAG, "onUpdateConversation token = " + token
                        + " sending message status updated to SEND");
            }

            // The lock is released between the read and the delete; delete on a key already
            // removed does nothing.
            synchronized (MessagingService.getObjectLock(service)) {

                MessagingService.getQueryTokens(service).delete(token);
            }
        }
    }

    @Override
    public void onUpdateUser(int token, int count) {

        // The token is compared with the getConnectionState(service) value, which is then reset to
        // 0 rather than -1.
        if (token == MessagingService.getConnectionState(service)) {

            MessagingService.setConnectionState(service, 0);
        }
    }

    @Override
    public void onUpdatedGroupImage(int token, QugoContact contact) {

        // Same consume-once rule as onInsertGroup; the setContactNotUpdatedTopic(service, topic) call runs only when the
        // entry existed.
        String con_pktosn = MessagingService.getGroupNames(service).get(token);
        if (MessagingService.isDebugEnabled())
            Log.v(TAG, " onUpdatedGroupImage group_pub_topic =  "
                    + con_pktosn);

        if (con_pktosn != null) {

            MessagingService.getGroupNames(service).remove(token);
            MessagingService.setContactNotUpdatedTopic(service, con_pktosn);
        }

    }


    @Override
    public void onUpdatedGroupName(int token, QugoContact contact) {
        // Same consume-once handling as onUpdatedGroupImage for the same getGroupNames(service)
        // map.
        String con_pktosn = MessagingService.getGroupNames(service).get(token);
        if (MessagingService.isDebugEnabled()) {
            Log.v(TAG, " onUpdatedGroupName group_pub_topic =  "
                    + con_pktosn + " with name " + contact.getContact_name());
        }
        if (con_pktosn != null) {

            MessagingService.getGroupNames(service).remove(token);
            MessagingService.setContactNotUpdatedTopic(service, con_pktosn);
        }

    }

    /**
     * Applies the user, contact and server info loaded at start-up. If a user is already held, a
     * change of avatar or status updates that user in place and publishes the change. Otherwise
     * all three objects are replaced with copies, and the service is marked INITIALIZED when the
     * new user checks out, or stopped when it does not.
     */
    @Override
    public void onQueryUserTopicsServerInfo(int token, QugoUser user, QugoContact contact, QugoServerInfo sInfo) {
        if (MessagingService.isDebugLogEnabled())
            Log.d(TAG, " onQueryUserTopicsServerInfo....sInfo = "
                    + sInfo);

        // All three results must be non-null. Otherwise sendStopService(service) is called and no state is
        // replaced.
        if (user != null && contact != null && sInfo != null) {
            // With no user held yet, the validity and change checks below are skipped and the code
            // goes straight to replacing all three objects.
            if (MessagingService.getActiveUser(service) != null) {
                // When checkUserValid(service, user) returns false, the held user is cleared and nothing else
                // is updated.
                if (!MessagingService.checkUserValid(service, user)) {
                    if (MessagingService.isDebugLogEnabled())
                        Log.d(TAG, " onQueryUserTopicsServerInfo user invalid ...");

                    MessagingService.setActiveUser(service, (QugoUser) null);
                    return;
                }


                // The avatar is replaced only when checkAvatarHashChanged(service, user) is true and the new avatar is
                // non-null.
                if (MessagingService.checkAvatarHashChanged(service, user))

                    if (user.getUser_avatar_string() != null)

                        MessagingService.getActiveUser(service).setUser_avatar_string(
                                user.getUser_avatar_string());

                // When isAvatarOrStatusChanged(service, user) is true, the existing user object is updated in place and
                // the method returns. The contact and server info objects are left as they are.
                if (MessagingService.isAvatarOrStatusChanged(service, user)) {

                    // copy updates the user object already held, so anything holding a reference
                    // to it sees the new values.
                    MessagingService.getActiveUser(service).copy(user);

                    if (MessagingService.isDebugLogEnabled())
                        Log.d(TAG, " onQueryUserTopicsServerInfo user modified ...");

                    // The value 10 is passed with the publish request; the contact and server info
                    // are not reloaded on this path.
                    MessagingService.postPublishUserChanges(service, 10);

                    return;
                }


            }

            if (MessagingService.isDebugLogEnabled())
                Log.d(TAG, " onQueryUserTopicsServerInfo user = "
                        + user);


            // A new object receives the copied fields, so references to the previous user keep the
            // old values.
            MessagingService.setActiveUser(service, new QugoUser());


            MessagingService.getActiveUser(service).copy(user);
            MessagingService.setActiveContact(service, new QugoContact());
            MessagingService.setActiveContact(service, contact.copy());
            // The server info is likewise copied into a new object rather than keeping the sInfo
            // instance.
            MessagingService.setServerInfo(service, new QugoServerInfo());
            MessagingService.getServerInfo(service).copy(sInfo);


            // The state becomes INITIALIZED only when both checks pass. Otherwise sendStopService(service) is
            // called.
            if (MessagingService.checkUserValid(service, MessagingService.getActiveUser(service))
                    && MessagingService.isUserReady(service)) {

                // The lock is this listener, not a lock obtained from the service.
                synchronized (this) {
                    MessagingService.setInitState(service, InitState.INITIALIZED);

                    if (MessagingService.isDebugLogEnabled())
                        Log.d(TAG, " onQueryUserTopicsServerInfo INITIALIZED");

                }

                // Runs after the state is set and outside the lock, so the pending update sees the
                // INITIALIZED state.
                MessagingService.runPendingUpdate(service);
            } else {

                if (MessagingService.isDebugLogEnabled())
                    Log.d(TAG,
                            " onQueryUserTopicsServerInfo DATA not valid!!!!!!! .. so stopping service ...");

                MessagingService.sendStopService(service);
            }
        } else {
            if (MessagingService.isDebugLogEnabled())
                Log.d(TAG,
                        " onQueryUserTopicsServerInfo DATA not valid!!!!!!! NULL .. so stopping service ...");

            MessagingService.sendStopService(service);
        }
    }

    /**
     * Only consumes the getGroupNames(service) entry for the token, as onInsertGroup does; the
     * contact is used for nothing here.
     */
    @Override
    public void onUpdateGroupAdmin(int token, QugoContact contact) {

        if (MessagingService.isDebugEnabled())
            Log.v(TAG, " onUpdateGroupAdmin token =  " + token);

        String con_pktosn = MessagingService.getGroupNames(service).get(token);
        if (MessagingService.isDebugEnabled())
            Log.v(TAG, " onUpdateGroupAdmin group_pub_topic =  "
                    + con_pktosn);

        if (con_pktosn != null) {

            MessagingService.getGroupNames(service).remove(token);

        }
    }

}
