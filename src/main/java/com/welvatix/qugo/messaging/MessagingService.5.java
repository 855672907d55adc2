package com.welvatix.qugo.messaging;
import android.app.Service;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.Log;
import android.util.LruCache;
import android.util.SparseArray;

import com.welvatix.common.messages.Header;
import com.welvatix.common.messages.NormalMessage;
import com.welvatix.common.messages.enums.GroupMemberStatus;
import com.welvatix.qugo.db.QugoDbManager;
import com.welvatix.qugo.db.QugoQueryResult;
import com.welvatix.qugo.db.contract.QugoContactContract;
import com.welvatix.qugo.db.contract.QugoConversationContract;
import com.welvatix.qugo.db.contract.QugoGroupContactContract;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoConversation;
import com.welvatix.qugo.db.dao.QugoDAO;
import com.welvatix.qugo.db.dao.QugoGroupContact;
import com.welvatix.qugo.db.dao.QugoPendingTask;
import com.welvatix.qugo.db.dao.QugoUser;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.db.helper.QugoDbQueryHelper;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.ClientEvent;
import unnamed.ContactObserver;
import unnamed.ContactTopicEntry;
import unnamed.ConvertorUtils;
import unnamed.FeatureFlags;
import unnamed.GroupInviteMessage;
import unnamed.MessagingCallback;
import unnamed.ObjectPool;

/**
 * Android service that turns incoming messages into database rows for the active user and keeps a
 * small per-topic contact cache. Most handlers below read activeUser and dbQueryHelper, so both
 * must be set before messages arrive.
 */
public class MessagingService extends Service implements MessagingCallback {

    /**
     * Gates the stack traces of caught QugoDbException. Database failures are otherwise swallowed.
     */
    private static final boolean logErrors = FeatureFlags.isVerboseLogEnabled();
    private static final boolean logVerbose = FeatureFlags.isVerboseLogEnabled();
    private static final boolean contactLogEnabled = FeatureFlags.isContactLogEnabled();
    /**
     * True when debug is enabled or when any of the other log flags is set.
     */
    private static final boolean logEnabled = FeatureFlags.isDebugEnabled()
            || logErrors || debugBroker || logVerbose;
    /**
     * Static, so one pool of ContactTopicEntry is shared by every instance of the service.
     */
    private static ObjectPool<ContactTopicEntry> messageCache = new ObjectPool<>(
            new ObjectPool.Factory<ContactTopicEntry>() {
                public ContactTopicEntry make() {
                    return new ContactTopicEntry();
                }
            }, 5);
    private Time time = new Time();
    private QugoUser activeUser = null;
    private QugoContact currentContact = null;
    private final Object syncLock = new Object();
    private boolean contactSyncRunning = false;
    private List<String> autoSubscribedTopics = null;
    /**
     * Holds at most 10 contacts keyed by topic. Every access synchronizes on the cache itself.
     */
    private LruCache<String, QugoContact> contactCache = new LruCache<>(10);
    /**
     * Stays -1 until set through setPendingRequestCount.
     */
    private int groupImageToken = -1;
    private QugoDbQueryHelper dbQueryHelper = null;
    /**
     * Built with no Looper, so it runs on the thread that creates the service. It dispatches on
     * arg1 only, and messages posted from this class always set what to 1.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 == ClientEvent.DOWNLOAD_AUTO_SUBSCRIBED_CHANNELS.ordinal()) {
                QugoPendingTask pendingTask = (QugoPendingTask) msg.obj;
                if (pendingTask != null) {
                    startNewContactDownloadPendingTask(pendingTask);
                } else {
                    setContactSyncTaskExecuting(false);
                }
            }
        }
    };
    Map<String, Integer> topicStatusMap = new HashMap<>();
    public SparseArray<ContactTopicEntry> downloadTaskListeners = new SparseArray<>();
    public SparseArray<QugoPendingTask> pendingTasks = new SparseArray<>();
    public SparseArray<String> blockedTopicsByToken = new SparseArray<>();
    public SparseArray<String> messageIds = new SparseArray<>();
    public SparseArray<String> groupSubscribeTopics = new SparseArray<>();
    ContentObserver dbChangeObserver = new ContactObserver(this, messageHandler);

    /**
     * Returns the first member of the group, in query order, whose status is ADMIN and whose pub
     * topic is not removed_admin. Returns null when there is no such member or the query fails.
     * The query result is recycled in finally on every path, including the early return.
     */
    private QugoGroupContact findOtherGroupAdmin(String group_topic, String removed_admin) {
        QugoDbManager db = this.dbQueryHelper.getDBManager();
        if (logErrors) {
            Log.v("MessagingService", " queryGroupContactAndGetOtherAdminSync group_topic = " + group_topic + " removed_admin = " + removed_admin);
        }

        QugoQueryResult queryResult = null;
        try {
            QugoGroupContact query = new QugoGroupContact();
            query.setGroup_topic(group_topic);
            queryResult = db.querySync(query, QugoGroupContactContract.QUERY_TYPES.GROUP_CONTACT_TOPIC);

            if (queryResult != null && queryResult.getDaoList() != null && queryResult.getDaoList().size() > 0) {
                Iterator<QugoDAO> iterator = queryResult.getDaoList().iterator();
                while (iterator.hasNext()) {
                    QugoGroupContact group_contact = (QugoGroupContact) iterator.next();
                    if (logErrors) {
                        Log.v("MessagingService", " queryGroupContactAndGetOtherAdminSync group_contact = " + group_contact);
                    }

                    // Members with a null pub topic would throw here, so every row is expected to
                    // carry one.
                    if (group_contact.getGroup_contact_status() == GroupMemberStatus.ADMIN.ordinal() && !group_contact.getContact_pub_topic().equals(removed_admin)) {
                        return group_contact;
                    }
                }
            }

            return null;
        } catch (QugoDbException e) {
            if (logErrors) {
                e.printStackTrace();
            }

            return null;
        } finally {
            if (queryResult != null) {
                db.recycle(queryResult);
            }
        }
    }

    /**
     * Static setter that takes the service explicitly and returns the value it stored.
     */
    public static QugoUser setActiveUser(MessagingService service, QugoUser activeUser) {
        service.activeUser = activeUser;
        return activeUser;
    }

    public static List setAutoSubscribedTopics(MessagingService service, List autoSubscribedTopics) {
        service.autoSubscribedTopics = autoSubscribedTopics;
        return autoSubscribedTopics;
    }

    /**
     * Applies an admin-change message for group_topic. It acts only when the header names a new
     * admin, the header's group matches group_topic, and the group contact exists and is neither
     * to-delete nor blocked. Which rows change depends on whether the active user is the current
     * admin, the new admin, or neither.
     */
    private void processNewGroupAdmin(Header header, String group_topic) {
        if (header != null) {
            if (logEnabled) {
                Log.v("MessagingService", " processNewGroupAdmin group_topic = " + group_topic);
            }

            String group_topic_header = header.getConversation_topic();
            String new_group_admin = header.getSubscribeTopic();
            if (logEnabled) {
                Log.v("MessagingService", " processNewGroupAdmin new_group_admin = " + new_group_admin);
            }

            if (new_group_admin != null) {
                if (logEnabled) {
                    Log.v("MessagingService", " processNewGroupInvite group_topic_header = " + group_topic_header);
                }

                if (group_topic != null && group_topic_header != null && group_topic.equals(group_topic_header)) {
                    QugoContact group_contact = queryContactByTopic(group_topic);
                    if (logEnabled) {
                        Log.v("MessagingService", " processNewGroupAdmin groupcontact = " + group_contact);
                    }

                    if (group_contact != null) {
                        if (group_contact.getContact_state() != QugoContactContract.CONTACT_STATES.CONTACT_TO_DELETE.ordinal()
                                && group_contact.getContact_state() != QugoContactContract.CONTACT_STATES.CONTACT_BLOCKED.ordinal()) {
                            String current_group_admin = group_contact.getContact_group_admin_pub_topic();
                            if (logEnabled) {
                                Log.v("MessagingService", " processNewGroupAdmin curent_group_admin = " + current_group_admin);
                            }

                            // The group already lists this admin, so only the group's status is
                            // restored and the cache entry is kept.
                            if (current_group_admin != null && current_group_admin.equals(new_group_admin)) {
                                if (logEnabled) {
                                    Log.v("MessagingService", " processNewGroupAdmin we were admin perviously.. Now again an admin.. updateing group status to admin");
                                }

                                this.setGroupStatus(group_topic, QugoContactContract.GROUP_CONTACT_STATES.GROUP_ADMIN.ordinal());
                            } else {
                                if (current_group_admin != null && this.activeUser != null
                                        && this.activeUser.getUser_sub_topic().equals(current_group_admin)) {
                                    if (logEnabled) {
                                        Log.v("MessagingService", " processNewGroupAdmin we are admin ");
                                    }

                                    this.setGroupContactState(group_topic_header, new_group_admin, GroupMemberStatus.ADMIN.ordinal());
                                } else if (this.activeUser != null && this.activeUser.getUser_sub_topic().equals(new_group_admin)) {
                                    if (logEnabled) {
                                        Log.v("MessagingService", " processNewGroupAdmin I am NEW Admin ");
                                    }

                                    QugoDbManager db = this.dbQueryHelper.getDBManager();
                                    QugoQueryResult queryResult = null;
                                    try {
                                        QugoGroupContact admin_contact = new QugoGroupContact();
                                        admin_contact.setContact_pub_topic(new_group_admin);
                                        admin_contact.setGroup_topic(group_topic_header);
                                        admin_contact.setGroup_contact_status(GroupMemberStatus.ADMIN.ordinal());
                                        queryResult = db.updateSync(admin_contact,
                                                QugoGroupContactContract.UPDATE_TYPES.GROUP_ADMIN_CHANGE,
                                                QugoGroupContactContract.QUERY_TYPES.GROUP_CONTACT_TOPIC);
                                    } catch (QugoDbException e) {
                                        if (logErrors) {
                                            e.printStackTrace();
                                        }
                                    }

                                    if (queryResult != null) {
                                        db.recycle(queryResult);
                                    }
                                } else {
                                    if (logEnabled) {
                                        Log.v("MessagingService", " processNewGroupInvite I am NOT current admin and also NOT NEW Admin ");
                                    }

                                    // Promotes the new admin's membership row even when the active
                                    // user is neither admin.
                                    this.setGroupContactState(group_topic_header, new_group_admin, GroupMemberStatus.ADMIN.ordinal());
                                    if (this.activeUser != null && current_group_admin != null
                                            && !this.activeUser.getUser_sub_topic().equals(current_group_admin)) {
                                        QugoGroupContact old_admin = this.findGroupContactByTopics(group_topic_header, current_group_admin);
                                        // The group's admin topic moves only when the previous
                                        // admin's membership is marked TO_BE_REMOVED. A member
                                        // promoted while the old admin stays does not replace it.
                                        if (old_admin != null && old_admin.getGroup_contact_status() == GroupMemberStatus.TO_BE_REMOVED.ordinal()) {
                                            this.updateGroupAdminTopic(group_topic_header, new_group_admin);
                                        }
                                    }
                                }

                                // Evicted after the database writes, so the next lookup rereads
                                // the changed group row instead of a stale cached copy.
                                synchronized (this.contactCache) {
                                    this.contactCache.remove(group_topic);
                                }
                            }
                        } else if (logEnabled) {
                            Log.v("MessagingService", " processNewGroupExitMessage group_contact.getContact_state() = " + group_contact.getContact_state() + " return");
                        }
                    }
                }
            }
        }
    }

    /**
     * Only the topic is used, and the message body is not read.
     */
    private void processTopicMessage(NormalMessage message, String topic) {
        this.handleTopicUpdate(topic);
    }

    private void processNormalMessage(NormalMessage message, String topic, int mid) {
        if (logEnabled) {
            Log.v("MessagingService", "processNormalMessage Normal Message Received......... activeUser = " + this.activeUser);
        }

        if (logEnabled) {
            Log.v("MessagingService", "processNormalMessage Normal Message Received......... normalMessage = " + message);
        }

        // activeUser must be non-null. A message on the user's own subscribe topic is a direct
        // message and is filed under the conversation topic from its header.
        if (topic.equals(this.activeUser.getUser_sub_topic())) {
            this.saveReceivedMessage(message, message.getHeader().getConversation_topic(), false);
        } else {
            Header header = message.getHeader();
            if (header != null) {
                String fromTopic = header.getFromTopic();
                // Group messages are filed under the group topic. Messages with no sender and the
                // user's own echoed messages are dropped.
                if (fromTopic != null && !fromTopic.equals(this.activeUser.getUser_sub_topic())) {
                    if (logEnabled) {
                        Log.v("MessagingService", "processNormalMessage group  mid = " + mid + " topic = " + topic);
                    }

                    this.saveReceivedMessage(message, topic, true);
                }
            }
        }
    }

    private void scheduleDownloadTask(QugoPendingTask task) {
        // Auto-subscribed topics wait 3000 ms before download and all other contacts wait 100 ms.
        // A null or empty list sends every task down the contact path.
        if (this.autoSubscribedTopics != null && this.autoSubscribedTopics.size() > 0 && this.autoSubscribedTopics.contains(task.getContact_Pub_topic())) {
            this.scheduleAutoSubscribedTaskDownload(task, 3000);
        } else {
            this.scheduleContactTaskDownload(task, 100);
        }

    }

    /**
     * delayMsec is widened to long for sendMessageDelayed. The task travels in obj and comes back
     * to the handler above.
     */
    private void postDownloadAutoSubscribedChannels(QugoPendingTask task, int delayMsec) {
        if (logErrors) {
            Log.v("MessagingService", "postMessageToDownloadAutoSubscribedChannels");
        }

        Message message = Message.obtain();
        message.arg1 = ClientEvent.DOWNLOAD_AUTO_SUBSCRIBED_CHANNELS.ordinal();
        message.obj = task;
        message.what = 1;
        this.messageHandler.sendMessageDelayed(message, (long) delayMsec);
    }

    public static void dispatchDownloadTask(MessagingService service, QugoPendingTask task) {
        service.startNewContactDownloadPendingTask(task);
    }

    public static void dispatchDownloadTaskDelayed(MessagingService service, QugoPendingTask task, int delayMsec) {
        service.postDownloadAutoSubscribedChannels(task, delayMsec);
    }

    public static void clearTopicState(MessagingService service, String topic) {
        service.startContactImageStatusDownload(topic);
    }

    public static void updateTopicState(MessagingService service, String topic, int state) {
        service.setTopicState(topic, state);
    }

    /**
     * Updates the state of the contact matched by pub topic. A database error leaves the row
     * unchanged and is not reported to the caller.
     */
    private void setContactState(String contact_topic, int state) {
        QugoDbManager db = this.dbQueryHelper.getDBManager();
        QugoContact contact = new QugoContact();
        contact.setContact_pub_topic(contact_topic);
        contact.setContact_state(state);

        QugoQueryResult queryResult;
        try {
            queryResult = db.updateSync(contact, QugoContactContract.UPDATE_TYPES.CONTACT_STATE, QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC);
        } catch (QugoDbException e) {
            if (logErrors) {
                e.printStackTrace();
            }

            queryResult = null;
        }

        if (queryResult != null) {
            db.recycle(queryResult);
        }
    }

    /**
     * Updates one membership row matched by both group topic and member topic. Errors are
     * swallowed the same way as in setContactState.
     */
    private void setGroupContactState(String group_topic, String member_topic, int state) {
        if (logEnabled) {
            Log.v("MessagingService", " setQugoGroupContactState group_topic = " + group_topic + " member_topic = " + member_topic + " state = " + state);
        }

        QugoDbManager db = this.dbQueryHelper.getDBManager();

        QugoQueryResult queryResult = null;
        try {
            QugoGroupContact groupContact = new QugoGroupContact();
            groupContact.setContact_pub_topic(member_topic);
            groupContact.setGroup_topic(group_topic);
            groupContact.setGroup_contact_status(state);
            queryResult = db.updateSync(groupContact, QugoGroupContactContract.UPDATE_TYPES.GROUP_CONTACT_STATUS, QugoGroupContactContract.QUERY_TYPES.GROUP_CONTACT_TOPIC_CONTACT_PUB_TOPIC);
        } catch (QugoDbException e) {
            if (logErrors) {
                e.printStackTrace();
            }
        }

        if (queryResult != null) {
            db.recycle(queryResult);
        }
    }

    /**
     * Posts rather than runs inline, so the details request is handled later on the handler's
     * thread. user_topic may be null.
     */
    private void requestGroupContactDetails(String group_topic, String admin_topic, String user_topic) {
        Message message = Message.obtain();
        message.arg1 = ClientEvent.DOWNLOAD_GROUP_CONTACT_DETAILS.ordinal();
        GroupInviteMessage data = new GroupInviteMessage();
        data.adminTopic = admin_topic;
        data.groupTopic = group_topic;
        data.userTopic = user_topic;
        message.obj = data;
        message.what = 1;
        this.messageHandler.sendMessage(message);
    }

    private void setContactSyncTaskExecuting(boolean executing) {
        if (contactLogEnabled) {
            Log.v("MessagingService", " setContactSyncTaskExecuting = " + executing);
        }

        // contactSyncRunning is written only under syncLock, so readers must hold the same lock.
        synchronized (this.syncLock) {
            this.contactSyncRunning = executing;
        }
    }

    public static boolean isDebugLogEnabled() {
        return logErrors;
    }

    /**
     * Reports whether the active user's image or status message differs from changedUser's. Images
     * are compared by content and status messages ignoring case. Clearing a field, where the new
     * value is null, never counts as a change. Example: old "Hi" and new "hi" gives false, while
     * old null and new "" gives true. activeUser must be non-null.
     */
    private boolean isAvatarOrStatusChanged(QugoUser changedUser) {
        boolean isChanged = false;
        if (logErrors) {
            Log.v("MessagingService", " checkIfActiveUserModifiedForAvatarImage activeUser = " + this.activeUser);
        }

        if (logErrors) {
            Log.v("MessagingService", " checkIfActiveUserModifiedForAvatarImage changedUser = " + changedUser);
        }

        // When all four fields are null, nothing can differ, so the result stays false.
        if (this.activeUser.getUser_image() != null || changedUser.getUser_image() != null || this.activeUser.getUser_status_message() != null || changedUser.getUser_status_message() != null) {
            if (this.activeUser.getUser_image() == null && changedUser.getUser_image() != null) {
                isChanged = true;
            } else if (this.activeUser.getUser_status_message() == null && changedUser.getUser_status_message() != null) {
                isChanged = true;
            } else if (this.activeUser.getUser_image() != null && changedUser.getUser_image() != null && !Arrays.equals(this.activeUser.getUser_image(), changedUser.getUser_image())) {
                isChanged = true;
            } else if (this.activeUser.getUser_status_message() != null && changedUser.getUser_status_message() != null && changedUser.getUser_status_message().length() > 0 && !this.activeUser.getUser_status_message().equalsIgnoreCase(changedUser.getUser_status_message())) {
                isChanged = true;
            }
        }

        return isChanged;
    }

    public static int getPendingRequestCount(MessagingService service) {
        return service.groupImageToken;
    }

    public static int setPendingRequestCount(MessagingService service, int groupImageToken) {
        service.groupImageToken = groupImageToken;
        return groupImageToken;
    }

    public static ObjectPool getMessageCache() {
        return messageCache;
    }

    /**
     * Returns a membership only when exactly one row matches. Zero rows, duplicate rows and
     * database errors all give null.
     */
    private QugoGroupContact findGroupContactByTopics(String groupTopic, String userTopic) {
        QugoDbManager db = this.dbQueryHelper.getDBManager();
        QugoQueryResult queryResult = null;
        try {
            QugoGroupContact query = new QugoGroupContact();
            query.setContact_pub_topic(userTopic);
            query.setGroup_topic(groupTopic);
            queryResult = db.querySync(query, QugoGroupContactContract.QUERY_TYPES.GROUP_CONTACT_TOPIC_CONTACT_PUB_TOPIC);

            if (queryResult != null && queryResult.getDaoList() != null && queryResult.getDaoList().size() == 1) {
                return (QugoGroupContact) queryResult.getDaoList().get(0);
            }

            return null;
        } catch (QugoDbException e) {
            if (logErrors) {
                e.printStackTrace();
            }

            return null;
        } finally {
            if (queryResult != null) {
                db.recycle(queryResult);
            }
        }
    }

    /**
     * Handles removal of the active user from a group. The header's subscribe topic is taken as
     * the admin who did the removal. Nothing happens if the group contact has not been downloaded
     * yet. An already deleted or blocked group only triggers a fresh details request.
     */
    private void processNewGroupRemoveUserMessage(Header header, String USER_TOPIC) {
        if (logEnabled) {
            Log.v("MessagingService", " processNewGroupRemoveUserMessage on user topic =  " + USER_TOPIC);
        }

        QugoDbManager db = this.dbQueryHelper.getDBManager();
        if (header != null) {
            String group_topic = header.getConversation_topic();
            String new_group_admin = header.getSubscribeTopic();
            if (group_topic != null && USER_TOPIC != null) {
                if (logEnabled) {
                    Log.v("MessagingService", " processNewGroupRemoveUserMessage header group_topic =  " + group_topic);
                }

                if (logEnabled) {
                    Log.v("MessagingService", " processNewGroupRemoveUserMessage header admin_topic =  " + new_group_admin);
                }

                QugoContact group_contact = queryContactByTopic(group_topic);
                if (logEnabled) {
                    Log.v("MessagingService", " processNewGroupRemoveUserMessage group_contact =  " + group_contact);
                }

                if (group_contact == null) {
                    if (logEnabled) {
                        Log.v("MessagingService", " processNewGroupRemoveUserMessage before Group downloaded ");
                    }
                } else if (group_contact.getContact_state() == QugoContactContract.CONTACT_STATES.CONTACT_TO_DELETE.ordinal() || group_contact.getContact_state() == QugoContactContract.CONTACT_STATES.CONTACT_BLOCKED.ordinal()) {
                    this.requestGroupContactDetails(group_topic, header.getMessageId(), null);
                } else {
                    QugoQueryResult result = null;
                    try {
                        QugoConversation conversation = new QugoConversation();
                        conversation.setConversation_topic(group_topic);
                        conversation.setSender_topic(this.activeUser.getUser_sub_topic());
                        conversation.setConversation_status(0);
                        // Resets the active user's ready-to-send conversations in this group so
                        // they are not delivered to a group the user has left.
                        result = db.updateSync(conversation, QugoConversationContract.UPDATE_TYPES.CONVERSATION_STATUS_REMOVE_USER, QugoConversationContract.QUERY_TYPES.READY_TO_SEND_GROUP_USER);
                    } catch (QugoDbException e) {
                        if (logErrors) {
                            e.printStackTrace();
                        }
                    }

                    if (result != null) {
                        db.recycle(result);
                    }

                    if (logEnabled) {
                        Log.v("MessagingService", " processNewGroupRemoveUserMessage updated conversations SET to CREATED");
                    }

                    // Only when the active user was the group's admin is the admin topic handed to
                    // the remover along with the blocked state. Otherwise only the state changes.
                    if (this.activeUser != null && this.activeUser.getUser_sub_topic().equals(group_contact.getContact_group_admin_pub_topic())) {
                        if (logEnabled) {
                            Log.v("MessagingService", " processNewGroupRemoveUserMessage updateGroupStatusAndGroupAdminAndContactState  ");
                        }

                        this.updateContactStateAndAdmin(group_topic, QugoContactContract.CONTACT_STATES.CONTACT_BLOCKED.ordinal(), QugoContactContract.GROUP_CONTACT_STATES.IS_GROUP.ordinal(), new_group_admin);
                    } else {
                        this.setContactState(group_topic, QugoContactContract.CONTACT_STATES.CONTACT_BLOCKED.ordinal());
                    }

                    // Evicted after the state write so later lookups, including the admin lookup
                    // below, see the blocked group.
                    synchronized (this.contactCache) {
                        this.contactCache.remove(group_topic);
                    }

                    if (logEnabled) {
                        Log.v("MessagingService", " processNewGroupRemoveUserMessage BLOCKED group Contact");
                    }

                    QugoContact admin_contact = this.getContactByTopic(new_group_admin);
                    // The "removed you" entry is inserted only when the removing admin is a known
                    // contact, because its name is needed.
                    if (admin_contact != null) {
                        this.insertConversation(ConvertorUtils.buildAdminRemovedYouConversation(this.getApplicationContext(), group_topic, this.activeUser, admin_contact.getContact_name(), header.getMessageId()), false);
                    }

                    this.deletePushNotification(group_topic);
                    this.requestGroupContactDetails(group_topic, header.getMessageId(), null);
                }
            }
        }
    }

    private void processChannelMessages(NormalMessage message, String topic) {
        if (logVerbose) {
            Log.v("MessagingService", "processChannelMessages Channel Message Received......... activeUser = " + this.activeUser);
        }

        if (logVerbose) {
            Log.v("MessagingService", "processChannelMessages Channel Message Received......... normalMessage = " + message);
        }

        QugoConversation conversation = ConvertorUtils.toConversation(this.getApplicationContext(), message, null);
        if (logVerbose) {
            Log.v("MessagingService", "processChannelMessages  conversation = " + conversation);
        }

        // A notification is raised only when the save returns a positive id. Zero or negative
        // means nothing was stored.
        int conversationId = this.saveConversation(conversation);
        if (conversationId > 0) {
            this.notifyNewMessage(conversationId, topic, null, 0);
        }
    }
}
