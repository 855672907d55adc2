package com.welvatix.qugo.messaging;

import android.app.Service;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.LruCache;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.welvatix.common.messages.Header;
import com.welvatix.common.messages.NormalMessage;
import com.welvatix.common.messages.enums.GroupMemberStatus;
import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.db.QugoDbManager;
import com.welvatix.qugo.db.QugoQueryResult;
import com.welvatix.qugo.db.contract.QugoContactContract;
import com.welvatix.qugo.db.contract.QugoGroupContactContract;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoConversation;
import com.welvatix.qugo.db.dao.QugoGroupContact;
import com.welvatix.qugo.db.dao.QugoPendingTask;
import com.welvatix.qugo.db.dao.QugoServerInfo;
import com.welvatix.qugo.db.dao.QugoUser;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.db.helper.QugoDbQueryHelper;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ContactMapper;
import unnamed.ClientEvent;
import unnamed.ConversationObserver;
import unnamed.ContactObserver;
import unnamed.ContactStatus;
import unnamed.ContactSyncTask;
import unnamed.ContactTopicEntry;
import unnamed.ContactTopicName;
import unnamed.BrokerConnection;
import unnamed.DebugFlags;
import unnamed.GroupInviteMessage;
import unnamed.InitState;
import unnamed.JsonDecoder;
import unnamed.MessagingCallback;
import unnamed.MessagingQueryListener;
import unnamed.MobiNetworkStateMachine;
import unnamed.ObjectPool;
import unnamed.SerializerFactory;

/**
 * This is the main service component of messaging framework and it interfaces all the updates to broker
 * or contacts database.
 */

public class MessagingService extends Service implements MessagingCallback {

    // Logging constants
    private static final boolean logErrors;

    private static final boolean logVerbose;

    private static final boolean contactLogEnabled;
    private static final boolean logEnabled;

    private static JsonDecoder jsonParser = null;

    private QugoUser activeUser = null;
    private QugoContact currentContact = null;
    private QugoServerInfo serverInfo = null;

    // Locks
    private final Object conversationLock = new Object();
    private final Object blockedLock = new Object();
    private final Object pendingTaskLock = new Object();
    private final Object initLock = new Object();
    private SparseIntArray conversationCounts = null;

    private static ObjectPool<ContactTopicEntry> messageCache;

    private List<String> autoSubscribedTopics = null;

    /**
     * LruCache counts entries by default, so at most 10 contacts are kept; the least recently used
     * one is evicted first.
     */
    private LruCache<String, QugoContact> contactCache = new LruCache<String, QugoContact>(10);

    /**
     * Every message this service posts to messageHandler uses this what value; the event type
     * travels in arg1.
     */
    private static final int SEND_MESSAGE = 1;

    private InitState serviceStatus = null;

    private MobiNetworkStateMachine brokerClient = null;

    private MessagingQueryListener accountInfo = null;

    private QugoDbQueryHelper dbQueryHelper = null;

    private boolean receiversRegistered = false;

    /**
     * A Handler built with no arguments binds to the looper of the constructing thread. Every
     * delayed message posted here runs on that thread.
     */
    private Handler messageHandler = new Handler();

    Map<String, Integer> topicTokenMap = new HashMap<>();
    public SparseArray<ContactTopicEntry> downloadTaskListeners = new SparseArray<>();
    public SparseArray<QugoPendingTask> pendingTasks = new SparseArray<>();
    public SparseArray<String> pendingTopics = new SparseArray<>();
    public SparseArray<String> pendingGroupTopics = new SparseArray<>();
    public SparseArray<String> pendingMemberTopics = new SparseArray<>();
    ContentObserver conversationObserver = new ConversationObserver(this, messageHandler);
    ContentObserver contactObserver = new ContactObserver(this, messageHandler);
    BrokerConnection brokerConnection = null;
    ContactSyncTask contactSyncTask = null;

    static {
        logErrors = DebugFlags.isDebugLogEnabled();
        logVerbose = DebugFlags.isDebugLogEnabled();
        // Logging is on if any debug flag or debugBroker is set; these are fixed once, when the
        // class loads.
        if (DebugFlags.isVerboseLogEnabled() || logErrors || MessagingService.debugBroker
                || logVerbose) {
            logEnabled = true;
        } else {
            logEnabled = false;
        }
        contactLogEnabled = DebugFlags.isContactLogEnabled();
        jsonParser = SerializerFactory.create(1);
        messageCache = new ObjectPool<unnamed.ContactTopicEntry>(new ObjectPool.PoolObjectFactory<unnamed.ContactTopicEntry>() {
            @Override
            public ContactTopicEntry create() {
                ContactTopicEntry entry = new ContactTopicEntry();
                return entry;
            }
        }, 5);
    }

    /**
     * Runs under the service monitor. The inner synchronized(this) re-enters the same monitor, so
     * it cannot block.
     */
    private void handleServiceStart(Intent intent, int startId) {
        synchronized (this) {
            if (serviceStatus == InitState.INITIALIZING) {
                postActiveUserServerQuery();
            } else if (serviceStatus == InitState.INITIALIZED) {
                if (logErrors) {
                    Log.v("MessagingService", "handleServiceStart INITIALIZED....");
                }
                // INITIALIZED without a user, contact or server info falls back to INITIALIZING
                // and reposts the start command, so the next start queries them again.
                if (activeUser == null || currentContact == null || serverInfo == null) {
                    synchronized (this) {
                        serviceStatus = InitState.INITIALIZING;
                    }
                    postStartCommand();
                    return;
                }
                // Receivers and the broker client are set up once per service instance; later
                // starts reuse them.
                if (receiversRegistered == false) {
                    registerBroadcastReceivers();
                }
                if (brokerClient == null) {
                    brokerClient = MobiNetworkStateMachine.getInstance(this, activeUser,
                            serverInfo, this, dbQueryHelper.getDBManager());
                }

                // conversationCounts is created once under blockedLock and never replaced here.
                synchronized (blockedLock) {
                    if (conversationCounts == null) {
                        conversationCounts = new SparseIntArray();
                    }
                }
                registerContentObservers();
            }
        }
    }

    /**
     * An invite is acted on only when the header's conversation topic equals the outer topic.
     * Nothing is downloaded for a group already stored, or when isGroupDownloadPending returns
     * false.
     */
    private void processNewGroupInvite(Header header, String subTopic) {
        if (header == null) {
            return;
        }
        String group_topic = header.getConversation_topic();

        if (logEnabled) {
            Log.v("MessagingService",
                    " processNewGroupInvite group_topic = " + group_topic);
        }

        // NOTE : If the topic of the contact in the header and outer topic is not matched then
        // invite message will be not be processed
        if (group_topic == null || subTopic == null || !group_topic.equals(subTopic)) {
            return;
        }

        // Checking if the group is already present in User DB
        QugoContact daoContact = getContactByTopic(group_topic);

        if (logEnabled) {
            Log.v("MessagingService",
                    " processNewGroupInvite check in DB if group present = " + daoContact);
        }

        if (daoContact != null) {
            if (logEnabled) {
                Log.v("MessagingService",
                        " processNewGroupInvite group already present ..Do nothing");
            }
        } else {
            boolean status = isGroupDownloadPending(header.getConversation_topic());

            // Start the group download
            if (status == true) {
                if (logEnabled) {
                    Log.v("MessagingService",
                            " processNewGroupInvite shouldStartGroupContactDownload true");
                }

                // The conversation topic becomes the invite's groupTopic, the subscribe topic its
                // subscribeTopic, and the message id its messageId.
                postMessageToStartNewGroupContactDownload(header.getConversation_topic(),
                        header.getSubscribeTopic(), header.getMessageId());
            }
        }
    }

    /**
     * The topic is evicted from contactCache even if no contact is found or it is marked for
     * deletion. A refresh is posted only for an existing contact not in CONTACT_TO_DELETE.
     */
    private void processGroupRefresh(NormalMessage normalMessage, String topic) {

        QugoContact daoContact = null;

        if (logVerbose) {
            Log.v("MessagingService", "processGroupRefresh  topic = " + topic);
        }

        // If the contact is refresh group remove it from local cache remove it
        contactCache.remove(topic);

        daoContact = getContactByTopic(topic);

        if (daoContact != null) {
            if (daoContact.getContact_state() == QugoContactContract.CONTACT_STATES.CONTACT_TO_DELETE.ordinal()) {
                if (logVerbose) {
                    Log.v("MessagingService",
                            "processGroupRefresh group has already D&E..so do nothing");
                }
            } else {
                postMessageToRefreshGroupAdminAndMembers(topic);
            }
        }
    }

    /**
     * Messages on topics this service is not subscribed to are ignored. A stored message gets the
     * app's major version, and a notice is posted only for a positive row id.
     */
    private void processIncomingConversation(NormalMessage normalMessage, String topic, int state) {

        if (isSubscribedTopic(topic) == false) {
            return;
        }
        QugoConversation conver = ContactMapper
                .toConversation(getApplicationContext(), normalMessage, null);
        conver.setConversation_version(QugoApplication.getMajorVersionCode(this));
        int rowId = insertIncomingNormalConversation(conver);
        if (rowId > 0) {
            postNewMessageInserted(rowId, conver.getConversation_topic(), null, 0);
        }
    }

    /**
     * The status is compared by ordinal: ERROR drops the message; DELETED only posts a
     * deleted-contact query and stores nothing; BLOCKED drops it. A NEW contact with
     * shouldUpdateContact false matches none of these and falls to the last branch, where it is
     * stored without a contact name.
     */
    private void checkAndInsertIncomingNormalMessage(NormalMessage normalMessage,
                                                     String topic,
                                                     boolean shouldUpdateContact) {

        int shouldProcess = shouldProcessMessage(topic);

        if (logEnabled) {
            Log.v("MessagingService",
                    "checkAndInsertIncommingNormalMessageConversation  topic = " + topic
                            + " topicStatus = " + shouldProcess);
        }

        if (shouldProcess != ContactStatus.CONTACT_ERROR.ordinal()) {
            if (shouldProcess == ContactStatus.CONTACT_DELETED.ordinal()) {
                postDeletedContactQuery();
            } else if (shouldProcess == ContactStatus.CONTACT_NEW.ordinal()
                    && shouldUpdateContact == true) {
                QugoConversation conver = ContactMapper.toConversation(getApplicationContext(),
                        normalMessage, topic);
                // A new contact's message is stored but no new-message notice is posted for it.
                insertIncomingNormalConversation(conver);
            } else if (shouldProcess == ContactStatus.CONTACT_BLOCKED
                    .ordinal()) {
                // Contact is blocked..do not do anything
            } else {
                if (shouldUpdateContact == true) {
                    QugoConversation conver = ContactMapper
                            .toConversation(getApplicationContext(), normalMessage, topic);
                    if (logEnabled) {
                        Log.v("MessagingService",
                                "checkAndInsertIncommingNormalMessageConversation  conversation = "
                                        + conver);
                    }
                    int rowId = insertIncomingNormalConversation(conver);
                    if (rowId > 0) {
                        String senderTopic = conver.getSender_topic();
                        String contactName = null;
                        if (senderTopic != null && !senderTopic.isEmpty()) {
                            contactName = getContactNameByTopic(senderTopic);
                        }
                        // The name is looked up only for a non-empty sender topic, so the notice
                        // may carry a null name. Flag 1 here, against 0 in the other insert paths,
                        // marks a message stored with its topic.
                        postNewMessageInserted(rowId, topic, contactName, 1);
                    }
                } else {
                    QugoConversation conver = null;
                    // topic and activeUser must be non-null here. A message on the user's own
                    // subscribe topic is mapped as the user's own conversation; any other topic
                    // keeps the conversation topic from the message.
                    if (topic.equals(activeUser.getUser_sub_topic()) == true) {
                        conver = ContactMapper.toOwnConversation(
                                getApplicationContext(), normalMessage);
                    } else {
                        conver = ContactMapper.toConversation(
                                getApplicationContext(), normalMessage, null);
                    }
                    int rowId = insertIncomingNormalConversation(conver);
                    if (rowId > 0) {
                        postNewMessageInserted(rowId, conver.getConversation_topic(), null, 0);
                    }
                }
            }
        }
    }


    /**
     * The join message is built from the active user and the group's subscribe topic, and stored
     * under the group's pub topic. activeUser and daoContact must be non-null. Insert errors are
     * only printed.
     */
    private void processGroupJoinMessage(QugoContact daoContact) {

        if (logVerbose) {
            Log.v("MessagingService",
                    "processGroupJoinMessage JOIN Message Received......... activeUser join  ");
        }

        try {
            QugoConversation groupJoinMsgConver = null;
            String message = ContactMapper
                    .buildGroupJoinMessage(activeUser.getUser_name(),
                            activeUser.getUser_sub_topic(),
                            daoContact.getContact_sub_topic());
            groupJoinMsgConver = ContactMapper.toGroupJoinConversation(getApplicationContext(),
                    daoContact.getContact_pub_topic(),
                    activeUser.getUser_sub_topic(),
                    activeUser.getUser_name(), message);

            QugoDbManager dbManager = dbQueryHelper.getDBManager();
            groupJoinMsgConver.setconversation_should_update_contact(true);

            QugoQueryResult result = dbManager.insertSync(groupJoinMsgConver);

            if (result != null) {
                long rowId = result.getId();

                // Setting the row id of the conversation
                groupJoinMsgConver.set_id((int) rowId);

                dbManager.recycle(result);
            }
        } catch (QugoDbException e) {
            if (MessagingService.logErrors) {
                e.printStackTrace();
            }
        }
    }


    private void insertNewContactForGroupAndUpdateConversation(QugoContact daoContact,
                                                               String pubTopic,
                                                               String groupName,
                                                               String contactPubTopic,
                                                               String contactSubTopic,
                                                               String contactName) {
        QugoDbManager dbManager = dbQueryHelper.getDBManager();
        QugoQueryResult result = null;

        try {
            result = dbManager.insertSync(daoContact);

            if (logEnabled) {
                Log.v("MessagingService",
                        " insertNewContactForGroupAndUpdateConversationMessage added into DB contact  = "
                                + daoContact);
            }

            // The member row is written only after the contact row got a positive id. Arguments go
            // by position: pubTopic becomes the group topic, contactPubTopic the admin topic, and
            // the new contact's pub topic and name the member topic and name.
            if (result != null && result.getId() > 0) {
                deleteAndInsertMemberIntoGroupContact(pubTopic, groupName,
                        contactPubTopic, daoContact.getContact_pub_topic(),
                        contactSubTopic, daoContact.getContact_name(), contactName);
            }
        } catch (QugoDbException e) {
            if (logErrors) {
                e.printStackTrace();
            }
        } finally {
            if (result != null) {
                dbManager.recycle(result);
            }
        }
    }


    /**
     * The insert outcome is not reported; failures are only printed when logErrors is set.
     */
    private void insertConversation(QugoConversation conversation, boolean shouldUpdateContact) {
        QugoDbManager dbManager = dbQueryHelper.getDBManager();
        conversation.setconversation_should_update_contact(shouldUpdateContact);
        QugoQueryResult queryResult = null;
        try {
            queryResult = dbManager.insertSync(conversation);
        } catch (QugoDbException e) {
            if (MessagingService.logErrors) {
                e.printStackTrace();
            }
        } finally {
            if (queryResult != null) {
                dbManager.recycle(queryResult);
            }
        }
    }


    /**
     * Tasks for auto-subscribed topics are delayed longer than others.
     */
    private void scheduleGroupInviteDownload(QugoPendingTask task) {
        // Auto-subscribed topics are downloaded with a longer delay
        if (autoSubscribedTopics != null && autoSubscribedTopics.size() > 0
                && autoSubscribedTopics.contains(task.getContact_Pub_topic())) {
            postMemberJoinDownload(task, 3000);
        } else {
            postMemberJoinDownload(task, 100);
        }
    }

    /**
     * The task travels as obj with the event ordinal in arg1. The handler dispatches on what ==
     * SEND_MESSAGE. The delay is in milliseconds.
     */
    private void postMessageToDownloadGroupInvite(QugoPendingTask task, int time) {
        if (MessagingService.logErrors) {
            Log.v("MessagingService",
                    "postMessageToDownloadGroupInvite");
        }
        Message message = Message.obtain();
        message.arg1 = ClientEvent.DOWNLOAD_GROUP_INVITE.ordinal();
        message.obj = (Object) task;
        message.what = SEND_MESSAGE;
        messageHandler.sendMessageDelayed(message, time);
    }

    /**
     * These static relays let other classes reach this service's private handlers; each one
     * forwards its arguments unchanged.
     */
    public static void relayIntPair(MessagingService service, int first, int second) {
        service.postSendMessageRequest(first, second);
    }

    public static void relayUnreadUpdate(MessagingService service, int key, ContactTopicEntry entry) {
        service.discardMessage(key, entry);
    }

    public static void relayPendingTask(MessagingService service, QugoPendingTask task) {
        service.startGroupInviteDownload(task);
    }

    public static void relayPendingTaskDelayed(MessagingService service, QugoPendingTask task, int delay) {
        service.postMessageToDownloadGroupInvite(task, delay);
    }

    public static void relayTopicStatus(MessagingService service, String topic, int status) {
        service.postPublishJoinedMessage(topic, status);
    }

    /**
     * Arguments are passed by position: registeredName arrives as conversationData (the member
     * topic), and conversationData arrives as name.
     */
    public static void relayGroupJoin(MessagingService service, String cid, String registeredName, String sender_mid, String conversationData) {
        service.insertGroupJoinConversation(cid, registeredName, sender_mid, conversationData);
    }

    public static void relayList(MessagingService service, List<String> updates) {
        service.onConversationsQueried(updates);
    }

    public static void relayDownloadTaskDelayed(MessagingService service, ContactTopicName sender, int delay) {
        service.postNameChangedMessage(sender, delay);
    }

    public static void relayBoolean(MessagingService service, boolean should) {
        service.setContactSyncTaskExecuting(should);
    }

    /**
     * Only the group status column is updated, matched by pub topic. Failures are printed and
     * otherwise ignored.
     */
    private void setGroupStatus(String pub_topic, int group_status) {
        QugoQueryResult queryResult = null;
        QugoDbManager dbManager = dbQueryHelper.getDBManager();

        QugoContact daoContact = new QugoContact();
        daoContact.setContact_pub_topic(pub_topic);
        daoContact.setContact_group_status(group_status);

        try {
            queryResult = dbManager.updateSync(daoContact,
                    QugoContactContract.UPDATE_TYPES.CONTACT_GROUP_STATE,
                    QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC);
        } catch (QugoDbException e) {
            if (MessagingService.logErrors) {
                e.printStackTrace();
            }
        }

        if (queryResult != null) {
            dbManager.recycle(queryResult);
        }

    }


    private void postMessageToPublishExitedMessage(String pub_topic, int register,
                                                   int exio_status) {

        if (logVerbose) {
            Log.v("MessagingService", "postMessageToPublishExitedMessage");
        }
    }


    /**
     * State, group status and admin topic are written in one update, matched by pub topic.
     */
    private void updateContactStateAndAdmin(String pub_topic, int contact_state,
                                            int group_status, String adminTopic) {
        QugoQueryResult queryResult = null;
        QugoDbManager dbManager = dbQueryHelper.getDBManager();

        QugoContact daoContact = new QugoContact();

        daoContact.setContact_pub_topic(pub_topic);
        daoContact.setContact_state(contact_state);
        daoContact.setContact_group_status(group_status);
        daoContact.setContact_group_admin_pub_topic(adminTopic);

        try {
            queryResult = dbManager
                    .updateSync(daoContact,
                            QugoContactContract.UPDATE_TYPES.CONTACT_STATE_GROUP_STATE_ADMIN_TOPIC,
                            QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC);
        } catch (QugoDbException e) {
            if (MessagingService.logErrors) {
                e.printStackTrace();
            }
        }

        // recycling the query result
        if (queryResult != null) {
            dbManager.recycle(queryResult);
        }
    }


    /**
     * The pooled entry is stored under the token returned by the unread-count query. A later
     * result carrying that token can then be matched to this conversation id, sender and name. If
     * the query throws, the entry is not stored.
     */
    private void updateContactUnreadCount(String sender_mid, int conversation_id,
                                          String contactName) {
        if (logVerbose) {
            Log.v("MessagingService", " updateContactMessageUnreadCount contactTopic = "
                    + sender_mid + " conversationId = " + conversation_id);
        }

        try {
            // Entries come from messageCache, a pool shared by all service instances because it is
            // static.
            ContactTopicEntry entry = messageCache.obtain();
            entry.set(conversation_id, sender_mid, contactName);

            int token = dbQueryHelper.queryContactAndIncrementUnreadCount(accountInfo,
                    sender_mid, conversation_id);

            if (logVerbose) {
                Log.v("MessagingService",
                        " updateContactMessageUnreadCount contact_update_unread_token = "
                                + token);
            }

            downloadTaskListeners.put(token, entry);
        } catch (QugoDbException e) {
            if (MessagingService.logErrors) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Only the admin pub topic is updated, matched by pub topic.
     */
    private void updateGroupAdminTopic(String pub_topic, String admin_pub_topic) {
        QugoQueryResult queryResult = null;
        QugoDbManager dbManager = dbQueryHelper.getDBManager();

        QugoContact daoContact = new QugoContact();
        daoContact.setContact_pub_topic(pub_topic);
        daoContact.setContact_group_admin_pub_topic(admin_pub_topic);

        try {
            queryResult = dbManager.updateSync(daoContact,
                    QugoContactContract.UPDATE_TYPES.CONTACT_GROUP_ADMIN_TOPIC,
                    QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC);
        } catch (QugoDbException e) {
            if (MessagingService.logErrors) {
                e.printStackTrace();
            }
        }

        if (queryResult != null) {
            dbManager.recycle(queryResult);
        }
    }


    private void postMessageToStartNewGroupContactDownload(String message,
                                                           String group_topic, String from_mid) {
        if (MessagingService.logErrors) {
            Log.v("MessagingService",
                    "postMessageToStartNewGroupContactDownload");
        }

        Message handlerMessage = Message.obtain();
        handlerMessage.arg1 = ClientEvent.DOWNLOAD_NEW_GROUP_INVITE.ordinal();
        GroupInviteMessage grouMessage = new GroupInviteMessage();
        grouMessage.groupTopic = message;
        grouMessage.subscribeTopic = group_topic;
        grouMessage.messageId = from_mid;
        handlerMessage.obj = grouMessage;
        handlerMessage.what = MessagingService.SEND_MESSAGE;
        // The invite download is posted with a 10 ms delay, so it runs after the current message
        // is handled.
        messageHandler.sendMessageDelayed(handlerMessage, 10);
    }


    /**
     * This API checks if the group contact is present in the DB. If action is zero it inserts the group
     * contact or marks it as joined, and if action is 1 it marks the group contact to be removed
     */
    private void checkAndInsertOrRemoveFromGroupContact(String memberTopic, String groupTopic,
                                                        String adminTopic, int action)
            throws QugoDbException {

        QugoQueryResult result = null;
        QugoDbManager dbManager = dbQueryHelper.getDBManager();

        QugoGroupContact groupContact = new QugoGroupContact();
        groupContact.setContact_pub_topic(memberTopic);
        groupContact.setGroup_topic(groupTopic);

        result = dbManager.querySync(groupContact,
                QugoGroupContactContract.QUERY_TYPES.GROUP_CONTACT_TOPIC_CONTACT_PUB_TOPIC);

        if (result.getDaoList() == null
                || result.getDaoList().size() == 0) {

            dbManager.recycle(result);

            groupContact.setGroup_topic(groupTopic);

            groupContact.setGroup_contact_status(GroupMemberStatus.JOINED
                    .ordinal());

            if (action == 0) {
                // Insert the group contact
                result = dbManager.insertSync(groupContact);

                if (result != null && result.getId() != 0) {
                    if (MessagingService.logVerbose) {
                        Log.v("MessagingService",
                                " checkAndInsertOrRemoveFromGroupContact groupContact inserted = "
                                        + groupContact);
                    }

                    dbManager.recycle(result);
                }
            }
        } else {
            // Group contact is already present so set the status as Joined
            if (action == 0) {
                // Only the first matching row's status is checked; when it is already JOINED, no
                // update is made.
                if ((((QugoGroupContact) result.getDaoList().get(0))
                        .getGroup_contact_status()) != GroupMemberStatus.JOINED
                        .ordinal()) {
                    dbManager.recycle(result);
                    groupContact.setGroup_contact_status(GroupMemberStatus.JOINED
                            .ordinal());

                    result = dbManager
                            .updateSync(
                                    groupContact,
                                    QugoGroupContactContract.UPDATE_TYPES.GROUP_CONTACT_STATUS,
                                    QugoGroupContactContract.QUERY_TYPES.GROUP_CONTACT_TOPIC_CONTACT_PUB_TOPIC);

                    if (result != null && result.getRowsAffected() == 1) {
                        if (MessagingService.logVerbose) {
                            Log.v("MessagingService",
                                    " checkAndInsertOrRemoveFromGroupContact groupContact updated = "
                                            + groupContact);
                        }

                        dbManager.recycle(result);
                    }
                }
            } else if (action == 1) {
                groupContact.setGroup_contact_status(GroupMemberStatus.TO_BE_REMOVED
                        .ordinal());
                result = dbManager
                        .updateSync(
                                groupContact,
                                QugoGroupContactContract.UPDATE_TYPES.GROUP_CONTACT_STATUS,
                                QugoGroupContactContract.QUERY_TYPES.GROUP_CONTACT_TOPIC_CONTACT_PUB_TOPIC);

                if (result != null && result.getRowsAffected() == 1) {
                    if (MessagingService.logVerbose) {
                        Log.v("MessagingService",
                                " checkAndInsertOrRemoveFromGroupContact groupContact deleted = "
                                        + groupContact);
                    }

                    dbManager.recycle(result);
                }
            }
        }
    }

    /**
     * from_mid is used as the group topic, conversationData as the member topic and sender_mid as
     * the admin topic. The member row and the conversation are written under conversationLock, so
     * two joins don't interleave.
     */
    private void insertGroupJoinConversation(String from_mid, String conversationData,
                                             String sender_mid, String name) {

        QugoConversation conversation = ContactMapper.toGroupJoinConversation(getApplicationContext(), from_mid,
                conversationData, sender_mid, name);
        QugoDbManager dbManager = dbQueryHelper.getDBManager();

        synchronized (conversationLock) {

            if (logVerbose) {
                Log.v("MessagingService",
                        " insertGroupJoinConversation message inserting into db");
            }

            try {
                // The active user never gets a member row of their own. The join conversation is
                // still inserted for them.
                if (conversationData.equals(activeUser.getUser_sub_topic()) == false) {
                    checkAndInsertOrRemoveFromGroupContact(conversationData,
                            from_mid, sender_mid, 0);
                }

                conversation.setconversation_should_update_contact(true);
                QugoQueryResult result = dbManager
                        .insertSync(conversation);

                if (result != null) {
                    long rowId = result.getId();
                    // Setting the row id of the conversation
                    conversation.set_id((int) rowId);
                    dbManager.recycle(result);

                    // The cache update is posted only after a non-null insert result, keyed by the
                    // group topic.
                    postMessageToUpdateCache(from_mid);
                }
            } catch (QugoDbException e) {
                if (logErrors) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The existing member row is deleted first so the insert leaves one JOINED row per group and
     * member. The insert runs only if the delete returned a result.
     */
    private void deleteAndInsertMemberIntoGroupContact(String groupTopic, String groupName,
                                                       String adminTopic, String memberTopic,
                                                       String subTopic, String memberName,
                                                       String contactName) {
        QugoDbManager dbManager = dbQueryHelper.getDBManager();

        QugoGroupContact daoGroupContact = new QugoGroupContact();
        daoGroupContact.setContact_pub_topic(memberTopic);
        daoGroupContact.setGroup_topic(groupTopic);

        if (logEnabled) {
            Log.v("MessagingService",
                    " deleteAndInsertMemberIntoGroupContactWithConversationMessage groupTopic = "
                            + groupTopic + " groupName = " + groupName + " adminTopic =  "
                            + adminTopic + " memberTopic = " + memberTopic);
        }

        QugoQueryResult queryResult = null;
        try {
            // Deleting member if already it is present
            queryResult = dbManager
                    .deleteSync(daoGroupContact,
                            QugoGroupContactContract.QUERY_TYPES.GROUP_CONTACT_TOPIC_CONTACT_PUB_TOPIC);

            if (logEnabled) {
                Log.v("MessagingService",
                        " deleteAndInsertMemberIntoGroupContactWithConversationMessage deleted member if already present result = "
                                + queryResult);
            }

            if (queryResult != null) {
                dbManager.recycle(queryResult);

                daoGroupContact = new QugoGroupContact();
                daoGroupContact.setContact_pub_topic(memberTopic);
                daoGroupContact.setGroup_topic(groupTopic);
                daoGroupContact
                        .setGroup_contact_status(GroupMemberStatus.JOINED
                                .ordinal());

                queryResult = dbManager.insertSync(daoGroupContact);

                if (logEnabled) {
                    Log.v("MessagingService",
                            " deleteAndInsertMemberIntoGroupContactWithConversationMessage Inserted member  ");
                }

                if (queryResult != null) {
                    long rowId = queryResult.getId();

                    // A member-join conversation is added only for a real new row with a known
                    // subscribe topic and member name. It is stored with shouldUpdateContact
                    // false.
                    if (rowId > 0 && subTopic != null && memberName != null) {
                        // Inserting the member join into conversation table
                        QugoConversation groupJoinMsgConver = ContactMapper
                                .toMemberJoinConversation(getApplicationContext(), groupTopic,
                                        groupName, subTopic, memberName, contactName);

                        if (groupJoinMsgConver != null) {
                            // Inserting group join message in db
                            insertConversation(groupJoinMsgConver, false);
                        }

                        if (logEnabled) {
                            Log.v("MessagingService",
                                    " deleteAndInsertMemberIntoGroupContactWithConversationMessage Inserted conversation  ");
                        }
                    }
                }
            }
        } catch (QugoDbException e) {
            if (logErrors) {
                e.printStackTrace();
            }
        } finally {
            if (queryResult != null) {
                dbManager.recycle(queryResult);
            }
        }
    }


}
