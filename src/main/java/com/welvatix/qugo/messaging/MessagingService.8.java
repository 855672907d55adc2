package com.welvatix.qugo.messaging;
import android.app.Service;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.welvatix.common.messages.Header;
import com.welvatix.common.messages.MobiMessage;
import com.welvatix.common.messages.NormalMessage;
import com.welvatix.common.messages.enums.MESSAGE_TYPE;
import com.welvatix.qugo.db.QugoDbManager;
import com.welvatix.qugo.db.QugoQueryResult;
import com.welvatix.qugo.db.contract.QugoContactContract;
import com.welvatix.qugo.db.contract.QugoPendingTaskContract;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoConversation;
import com.welvatix.qugo.db.dao.QugoPendingTask;
import com.welvatix.qugo.db.dao.QugoUser;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.db.helper.QugoDbQueryHelper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ConvertorUtils;
import unnamed.FeatureFlags;
import unnamed.ContactTopicEntry;
import unnamed.MessagingQueryListener;
import unnamed.InsertObserver;
import unnamed.ImageObserver;
import unnamed.NameObserver;
import unnamed.DeleteObserver;
import unnamed.ConversationObserver;
import unnamed.ContactObserver2;
import unnamed.ClientEvent;
import unnamed.GroupUpdateType;
import unnamed.MobiNetworkStateMachine;
import unnamed.MessagingCallback;

/**
 * This is the Messaging Service that handles incoming and sending messages.
 */
public class MessagingService extends Service implements MessagingCallback
{
    /**
     * Maps a topic to an integer status; nothing in this class reads or writes it.
     */
    Map<String, Integer > topicStatusMap = new HashMap<String, Integer>();
    private static final boolean 		logErrors  = 	FeatureFlags.isToggleU();
    private static final boolean 		logVerbose = 	FeatureFlags.isToggleU();
    private static final boolean 		contactLogEnabled       = FeatureFlags.isToggleW();
    /**
     * True when any of the listed flags is set, so the general log lines print whenever any of the
     * narrower logging modes is on.
     */
    private static final boolean 		logEnabled  = 	FeatureFlags.isFlagP() || MessagingService.logErrors || MessagingService.debugBroker || MessagingService.logVerbose;
    private MobiNetworkStateMachine brokerClient;
    private Time				lastMessageTime = new Time();
    /**
     * Stays -1 until a query stores a token here; the tokens below follow the same rule.
     */
    private int                 activeUserQueryToken = -1;
    private QugoUser            activeUser = null;
    private int channelDownloadToken = -1;
    private int     contactImageToken = -1;
    private int     pendingTaskToken = -1;
    private int     versionPendingTaskToken = -1;
    private int 				retryCount = 0;
    /**
     * Taken around the dbQueryHelper calls that update conversations or the active user.
     */
    private final Object 		conversationLock = new Object();
    /**
     * Guards pendingConversations, retryCounts, queryTokens and contactNames; every read or change
     * of those entries here happens under this lock.
     */
    private  final Object 		blockedLock = new Object();
    /**
     * Guards reading and removing entries in contactImages and failedMessages.
     */
    private  final Object 		contactNotificationLock = new Object();
    /**
     * Guards contactsByGroup while updateNewlyAddedContactsToSubscribed reads it.
     */
    private  final Object 		subscribingContactsLock = new Object();
    private int 				connectionState = 0;
    private MessagingQueryListener accountInfo = null;
    private QugoDbQueryHelper dbQueryHelper = null;
    private SparseArray<String> topicNames = new SparseArray<String>();
    private SparseArray<String> groupNames = new SparseArray<String>();

    private int connectionAttempts;

    /**
     * The maps set to null here are created on first use; code that reads them checks for null
     * first.
     */
    private SparseArray<QugoConversation> pendingConversations = null;
    private SparseIntArray retryCounts = new SparseIntArray();
    private SparseIntArray queryTokens = new SparseIntArray();
    private SparseArray<String> contactNames = null;
    private SparseArray<NormalMessage> 	pendingMessages = null;
    private SparseArray<NormalMessage> 	sendingMessages = null;

    private List<String> deletedContacts = null;
    private SparseArray<String> contactImages = null;
    private SparseArray<String> contactImageUrls = null;
    private SparseArray<String> groupImageUrls = null;
    private SparseArray<NormalMessage> failedMessages = null;
    /**
     * Created without a Looper argument, so it is bound to the looper of the thread that builds
     * the service, and each event runs on that thread in the order it was posted.
     */
    private Handler		messageHandler 		= new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // arg1 carries a ClientEvent ordinal and arg2 or obj carries the payload; an arg1
            // outside the enum range throws ArrayIndexOutOfBoundsException. Events without a case
            // are ignored.
            switch(ClientEvent.values()[msg.arg1])
            {
                case NETWORK_CONNECTED:
                    sendStartServiceMessage();
                    break;
                case NETWORK_DISCONNECTED:
                    if(logVerbose)
                    {
                        Log.v("MessagingService", "ACTION_UNSUBSCRIBE_TOPICS");
                    }
                    // Reads the count before the maps are cleared; after a disconnect, both name
                    // maps start empty.
                    unsubscribeTopics(topicNames.size());
                    topicNames.clear();
                    groupNames.clear();
                    break;
                case SEND_STOP_SERVICE_REQUEST:
                    trySendStopService();
                    break;
                case CHECK_MESSAGES:
                    break;
                case EXECUTE_deletePendingTaskSync_CONVERSATION:
                    deletePendingTaskWithState((String)msg.obj, msg.arg2);
                    break;
                case QUERY_PENDING_TASKS:
                    queryPendingTasks();
                    break;
                case VERSION_MISMATCH_SUBSCRIBE_CONTACT:
                    registerToTopic(msg.arg2, (String)msg.obj);
                    if(contactLogEnabled)
                    {
                        Log.v("MessagingService", " VERSION_MISMATCH_SUBSCRIBE_TO_CONTACT  CONTACT_PUB_TOPIC  "+((String)msg.obj));
                    }
                    break;
                case VERSION_SEND_PENDING_TASKS:
                    queryVersionSendingPendingTasks();
                    break;
                case ALL_CONTACT_RESUBSCRIPTION_REQUEST:
                    if(logErrors)
                    {
                        Log.v("MessagingService", " ALL_CONTACT_RESUBSCRIPTION_REQUEST ");
                    }
                    queryContactsAfterConnectionResumed((String)msg.obj, msg.arg2);
                    break;
                case RECEIVER_MESSAGE_FROM_BROKER:
                    onMessageReceived(msg.arg2, (String)msg.obj);
                    break;
                case GROUP_SUBSCRIPTION_COMPLETED:
                    if(logVerbose)
                    {
                        Log.v("MessagingService", " GROUP_SUBSCRIPTION_COMPLETED ");
                    }
                    break;
                case MESSAGE_PUBLISHED_ACK_FROM_BROKER:
                    onMessagePublished(msg.arg2);
                    break;
                case SUBSCRIPTION_PUBLISHED_SUCCESS:
                    if(logVerbose)
                    {
                        Log.v("MessagingService", " SUBSCRIPTION_PUBLISHED_SUCCESS ");
                    }
                    // On a successful subscription, pending topic messages are handled first, then
                    // pending downloads, and only then the pending-task query for the same mid.
                    processPendingTopicMessages(msg.arg2);
                    processPendingTopicDownloadMessages(msg.arg2);
                    postMessageToQueryPendingTasks(msg.arg2);
                    break;
                case MESSAGE_PUBLISHED_TIMEOUT_FROM_BROKER:
                    onMessagePublishedFailed(msg.arg2);
                    break;
                case UNSUBSCRIBE_TOPIC:
                    onTopicUnsubscribed(msg.arg2);
                    break;
                case SUBSCRIBE_TOPIC:
                    onTopicSubscribed(msg.arg2);
                    break;
                case TOPIC_IGNORED:
                    onTopicIgnored((String)msg.obj);
                    break;
                case REQUEST_UPDATE_IMAGE_GROUP:
                    sendImageChangeMessage((String)msg.obj);
                    break;
                case REQUEST_UPDATE_NAME_GROUP:
                    sendGroupNameChangeMessage((NormalMessage) msg.obj);
                    break;
                case QUERY_ACCOUNT:
                    queryAccountActiveUser();
                    break;
                case CONVERSATION_INSERTED:
                    processGroupNameChange(msg.arg2);
                    break;
                case NAME_CHANGED:
                    publishUserChanges(msg.arg2);
                    break;
                case DAO_QUERY_RESULT:
                    processDaoQueryResultInBackground((QugoQueryResult) msg.obj ,msg.arg2);
                    break;
                case DAO_PROCESS_DONE:
                    processDaoQueryDoneUserActions(msg.arg2);
                    break;
                case INITIALIZATION_COMPLETED:
                    initDeferredOperationsForActiveUser(msg.arg2);
                    break;
                case BLOCK_CONTACT:
                case UNBLOCK_CONTACT:
                    // Both events share this call; the flag is true only for BLOCK_CONTACT.
                    sendBlockUnblockPrivileges((String) msg.obj, ClientEvent.BLOCK_CONTACT == ClientEvent.values()[msg.arg1]);
                    break;
            }
        }
    };

    private SparseArray<List<QugoContact>> contactsByGroup = null;
    public SparseArray<ContactTopicEntry> downloadTaskListeners = new SparseArray<ContactTopicEntry>();
    public SparseArray<QugoPendingTask> pendingTasks = new SparseArray<QugoPendingTask>();
    public SparseArray<String> blockedTopicsByToken = new SparseArray<String>();
    public SparseArray<String> messageIds = new SparseArray<String>();
    public SparseArray<String> contactNames3 = new SparseArray<String>();
    public SparseArray<String> contactTopics2 = new SparseArray<String>();
    HashMap<String, Integer> pendingTaskTypes = new HashMap<String, Integer>();
    public SparseArray<String> groupSubscribeTopics = new SparseArray<String>();
    public SparseArray<String> downloadTopics = new SparseArray<String>();
    public SparseArray<String> contactImageStatusTopics = new SparseArray<String>();
    private SparseArray<String> pendingGroupNames = null;
    /**
     * Each observer gets the shared handler, so content changes come back as handler events on the
     * same thread as broker events.
     */
    ContentObserver contactObserver = new ContactObserver2(this, messageHandler);
    ContentObserver imageObserver = new ImageObserver(this, messageHandler);
    ContentObserver nameObserver = new NameObserver(this, messageHandler);
    ContentObserver insertObserver = new InsertObserver(this, messageHandler);
    ContentObserver deleteObserver = new DeleteObserver(this, messageHandler);
    ContentObserver conversationObserver = new ConversationObserver(this, messageHandler);

    /**
     * Marks the contacts recorded for a subscribe mid as subscribed. The snapshot is built under
     * the lock and the database update runs outside it, so the lock is not held during disk work.
     */
    private void updateNewlyAddedContactsToSubscribed(int mid)
    {
        List subscribedContacts;
        List<QugoContact> startedContacts;
        synchronized(subscribingContactsLock)
        {
            // If no group list exists or none is recorded for this mid, nothing is written.
            if(contactsByGroup != null && contactsByGroup.size() > 0)
            {
                if(logVerbose)
                {
                    Log.v("MessagingService", "updateNewlyAddedContactsToSusbcribed mid=  " + mid + " startedSubcribingNewContactArray.size() = " + contactsByGroup.size());
                }
                startedContacts = contactsByGroup.get(mid);
                if(startedContacts != null)
                {
                    subscribedContacts = new ArrayList<QugoContact>();
                    for(QugoContact contact : startedContacts)
                    {
                        // Each copy carries only the pub topic, which selects the row, and the new
                        // state, which is the only column updated.
                        QugoContact updateContact = new QugoContact();
                        updateContact.setContact_pub_topic(contact.getContact_pub_topic());
                        updateContact.setContact_state(QugoContactContract.CONTACT_STATES.CONTACT_SUBSCRIBED.ordinal());
                        subscribedContacts.add(updateContact);
                    }
                }
                else
                {
                    subscribedContacts = null;
                }
            }
            else
            {
                startedContacts = null;
                subscribedContacts = null;
            }
        }
        if(subscribedContacts != null)
        {
            QugoDbManager dbManager = dbQueryHelper.getDBManager();
            QugoQueryResult daoQueryResult = null;
            try
            {
                daoQueryResult = dbManager.updateMultipleSync(subscribedContacts, QugoContactContract.UPDATE_TYPES.CONTACT_STATE, QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC);
                if(logVerbose)
                {
                    Log.v("MessagingService", "updateNewlyAddedContactsToSusbcribed updated " + subscribedContacts.size() + " contacts to subscribed");
                }
                // The list is cleared only after a successful update; on a QugoDbException the
                // error is logged and no rows are counted as changed.
                subscribedContacts.clear();
            }
            catch (QugoDbException e)
            {
                if(logErrors)
                {
                    e.printStackTrace();
                }
            }
            // The result is recycled only when the update returned one.
            if(daoQueryResult != null)
            {
                dbManager.recycle(daoQueryResult);
            }
        }
        if(startedContacts != null)
        {
            for(QugoContact contact : startedContacts)
            {
                if(contact.getContact_group_status() == QugoContactContract.GROUP_CONTACT_STATES.GROUP_ADMIN.ordinal())
                {
                }
            }
        }
    }

    /**
     * The result of the insert is used only for logging.
     */
    private void processGroupNameChangeStatus(NormalMessage msg, String topic, int messageId)
    {
        boolean namesInserted = insertGroupNameChange(msg, topic, messageId);
        if(namesInserted)
        {
            if(logVerbose)
            {
                Log.v("MessagingService", "processGroupNameChangeStatus name inserted =  ");
            }
        }
    }

    public static void removePendingTask(MessagingService msgService, String pubTopic)
    {
        msgService.removePendingTaskForTopic(pubTopic);
    }

    public static void deletePendingTaskSyncForService(MessagingService mobiService, String topic, int state)
    {
        mobiService.deletePendingTaskSync(topic, state);
    }

    private void onTopicIgnored(String topic)
    {
    }

    /**
     * The handler switches on arg1, not on what, so the event type goes in arg1 and the mid in
     * arg2.
     */
    private void postMessageToResubscribeAllContacts(String topic, int mid)
    {
        if(logErrors)
        {
            Log.v("MessagingService", "postMessageToReSubscribeToAllContacts");
        }
        Message msg = Message.obtain();
        msg.arg1 = ClientEvent.ALL_CONTACT_RESUBSCRIPTION_REQUEST.ordinal();
        msg.arg2 = mid;
        msg.obj = topic;
        msg.what = 1;
        messageHandler.sendMessage(msg);
    }

    public static int getActiveUserQueryToken(MessagingService msgService)
    {
        return msgService.activeUserQueryToken;

    }

    public static int getPendingTaskTypeForTopic(MessagingService msgService, String pubTopic)
    {
        return msgService.removePendingTaskType(pubTopic);
    }

    /**
     * Returns the first matching contact. Returns null when the query throws or finds no rows.
     */
    private QugoContact queryContactBySubTopic(String subTopic)
    {
        QugoContact result = null;

        QugoDbManager dbManager =  dbQueryHelper.getDBManager();
        QugoContact selectContact = new QugoContact();
        selectContact.setContact_sub_topic(subTopic);
        QugoQueryResult daoQueryResult = null;

        try
        {
            daoQueryResult = dbManager.querySync(selectContact, QugoContactContract.QUERY_TYPES.CONTACT_SUB_TOPIC);
        }
        catch (QugoDbException e)
        {
            if(logErrors)
            {
                e.printStackTrace();
            }
        }
        if(daoQueryResult != null && daoQueryResult.getDaoList() != null && daoQueryResult.getDaoList().size() > 0)
        {
            result = (QugoContact) daoQueryResult.getDaoList().get(0);
            dbManager.recycle(daoQueryResult);
        }
        return result;
    }

    final void queryDeletedContacts()
    {
        if(logVerbose)
        {
            Log.v("MessagingService", " queryDeletedContacts invoked...");
        }
        try
        {
            // The returned token is kept so a later result can be matched to this query. If the
            // query fails to start, the service stops itself.
            channelDownloadToken = dbQueryHelper.queryDeletedContacts(accountInfo);
            if(logVerbose)
            {
                Log.v("MessagingService", " queryDeletedContacts queryDeletedContactToken = "+ channelDownloadToken);
            }
        }
        catch (QugoDbException e)
        {
            stopSelf();
            if(logErrors)
            {
                e.printStackTrace();
            }
        }
    }


    /**
     * Maps an acknowledged publish mid to the action it completes. The maps are checked in a fixed
     * order: contact image change, group name change, group exit, group join, conversation send,
     * then the user-status publish. The first map that holds the mid handles it and returns, so a
     * mid is acted on only once.
     */
    private void onMessagePublished(int mid)
    {
        if(logVerbose)
        {
            Log.v("MessagingService", "published message with id = " + mid);
        }

        if(contactImageUrls != null)
        {
            String imageUrl = contactImageUrls.get(mid);
            if(imageUrl != null)
            {
                if(logVerbose)
                {
                    Log.v("MessagingService", "published message for IMAGE CHANGE GROUP ..so inserting conversation and updating contact updated state");
                }
                NormalMessage message = pendingMessages.get(mid);
                if(message != null)
                {
                    ConvertorUtils.setImageEventMessage(getApplicationContext(), message);
                    QugoConversation conversation = ConvertorUtils.toConversation(getApplicationContext(), message, null);
                    conversation.setConversation_status(5);
                    conversation.setconversation_should_update_contact(true);
                    /* Need to reset the image updated state in contact table */
                    try
                    {
                        dbQueryHelper.insertConversation(accountInfo, conversation, conversation.getConversation_topic());
                        dbQueryHelper.setContactUpdated(accountInfo, QugoContactContract.CONTACT_UPDATED_STATE.CONTACT_NOT_UPDATED.ordinal(), imageUrl);
                    }
                    catch (QugoDbException e)
                    {
                        e.printStackTrace();
                    }
                    // The mid entry is removed even when no message was stored for it, so a
                    // repeated acknowledgement falls through to the later checks.
                    pendingMessages.remove(mid);
                }
                contactImageUrls.remove(mid);
                return;
            }
        }

        if(groupImageUrls != null)
        {
            String imageUrl = groupImageUrls.get(mid);
            if(imageUrl != null)
            {
                if(logVerbose)
                {
                    Log.v("MessagingService", "published message for NAME CHANGE GROUP ..so inserting conversation and updating contact updated state");
                }
                NormalMessage message = sendingMessages.get(mid);
                if(message != null)
                {
                    ConvertorUtils.setGroupNameEventMessage(getApplicationContext(), message);
                    QugoConversation conversation = ConvertorUtils.toConversation(getApplicationContext(), message, null);
                    conversation.setConversation_status(5);
                    conversation.setconversation_should_update_contact(true);
                    /* Need to reset the updated state in contact table */
                    try
                    {
                        dbQueryHelper.insertConversation(accountInfo, conversation, conversation.getConversation_topic());
                        dbQueryHelper.setContactUpdated(accountInfo, QugoContactContract.CONTACT_UPDATED_STATE.CONTACT_NOT_UPDATED.ordinal(), imageUrl);
                    }
                    catch (QugoDbException e)
                    {
                        e.printStackTrace();
                    }
                    sendingMessages.remove(mid);
                }
                groupImageUrls.remove(mid);
                return;
            }
        }

        if(contactImages != null)
        {
            String contactTopic;
            synchronized(contactNotificationLock)
            {
                // Read under the lock, while the database insert below runs without it.
                contactTopic = contactImages.get(mid);
            }
            if(contactTopic != null)
            {
                if(logVerbose)
                {
                    Log.v("MessagingService", "published message for EXIT GROUP ..");
                }
                if(deletedContacts != null)
                {
                    // Removes the topic itself, not the entry at an index, because the argument is
                    // a String.
                    deletedContacts.remove(contactTopic);
                }

                if(failedMessages != null)
                {
                    NormalMessage failedMessage;
                    synchronized(contactNotificationLock)
                    {
                        failedMessage = failedMessages.get(mid);
                    }
                    if(failedMessage != null)
                    {
                        QugoConversation conversation = ConvertorUtils.buildRemovedUserConversation(getApplicationContext(),
                                failedMessage);
                        conversation.setconversation_should_update_contact(true);
                        try
                        {
                            dbQueryHelper.insertConversation(accountInfo, conversation, conversation.getConversation_topic());
                        }
                        catch(QugoDbException e)
                        {
                            e.printStackTrace();
                        }
                    }

                    // Removed even when no failed message was stored for this mid.
                    synchronized(contactNotificationLock)
                    {
                        failedMessages.remove(mid);
                    }
                }
                synchronized(contactNotificationLock)
                {
                    contactImages.remove(mid);
                }
                return;
            }
        }

        if(contactNames != null)
        {
            String contactTopic;
            synchronized(blockedLock)
            {
                contactTopic = contactNames.get(mid);
            }
            if(contactTopic != null)
            {
                try
                {
                    if(logVerbose)
                    {
                        Log.v("MessagingService", "published message for JOIN GROUP ");
                    }
                    // Moves the contact to the joined state only after the broker has acknowledged
                    // the join publish.
                    dbQueryHelper.setContactState(accountInfo, contactTopic, QugoContactContract.CONTACT_STATES.CONTACT_GROUP_JOINED.ordinal());
                }
                catch (QugoDbException e)
                {
                    if(logErrors)
                    {
                        e.printStackTrace();
                    }
                }
                synchronized(blockedLock)
                {
                    contactNames.remove(mid);
                }
                return;
            }
        }

        // SparseIntArray.get returns 0 for a missing key, so any id greater than 0 means the mid
        // belongs to a conversation send.
        int conversation_id;
        synchronized(blockedLock)
        {
            conversation_id = retryCounts.get(mid);
        }
        if(logVerbose)
        {
            Log.v("MessagingService", "published message with id = " + mid +  " conversation id = " +  conversation_id);
        }
        if(conversation_id > 0)
        {
            try
            {
                int token;
                synchronized(conversationLock)
                {
                    if(logVerbose)
                    {
                        Log.v("MessagingService", "published updateConversationAndContact conversation_id = " + conversation_id);
                    }
                    token = dbQueryHelper.updateConversationAndContact(accountInfo, conversation_id);
                }
                if(logVerbose)
                {
                    Log.v("MessagingService", "published  message with id = " + mid +  " conversation id = " + conversation_id + " updated status to MESSAGE_SEND");
                }
                synchronized(blockedLock)
                {
                    // The conversation id moves from the mid-keyed map to the token-keyed map in
                    // one locked step, so isMessageInFlight never sees it as missing in between.
                    queryTokens.put(token, conversation_id);
                    retryCounts.delete(mid);
                }
            }
            catch (QugoDbException e)
            {
                if(logErrors)
                {
                    e.printStackTrace();
                }
            }
        }
        else
        {
            // retryCount holds the mid of the pending user-status publish. It is reset to 0 once
            // handled, so a later acknowledgement does not match it again while broker mids stay
            // positive.
            if(mid == retryCount)
            {
                if(logVerbose)
                {
                    Log.v("MessagingService", "published delivery message with id = " + mid +  " user status published message ");
                }
                try
                {
                    // This local shadows the field; its value is copied into the field only after
                    // the database call succeeds.
                    int connectionState;
                    synchronized(conversationLock)
                    {
                        connectionState = dbQueryHelper.setActiveUserModified(accountInfo, false);
                    }
                    if(activeUser != null)
                    {
                        activeUser.setUser_modified(false);
                    }
                    this.connectionState = connectionState;
                    retryCount = 0;
                }
                catch (QugoDbException e)
                {
                    if(logErrors)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Sends an incoming message to its handler by header type. Messages with no header are
     * dropped.
     */
    private void processIncomingMessage(NormalMessage msg, String topic, int mid)
    {
        if(logEnabled)
        {
            Log.v("MessagingService", "processIncommingMessage Message Received on topic = " + topic);
        }
        Header header = msg.getHeader();
        if(header == null)
        {
            return;
        }

        // A type number at or past the end of MESSAGE_TYPE is dropped before it is used as an
        // index.
        MESSAGE_TYPE array[] = MESSAGE_TYPE.values();
        if(header.getMessageType() >= array.length)
        {
            if(logEnabled)
            {
                Log.v("MessagingService", "processIncommingMessage array.length = " + array.length);
            }
            return;
        }
        MESSAGE_TYPE type = MESSAGE_TYPE.values()[header.getMessageType()];
        if(logEnabled)
        {
            Log.v("MessagingService", "processIncommingMessage mid = " + mid + " on topic = " + topic + " messageType = " + type.ordinal());
        }
        switch(type)
        {
            case NORMAL:
                processNormalMessage(msg, topic, mid);
                break;
            case USER_DELETED:
                processContactUnregisteredMessage(msg, topic);
                break;
            case STATUS_UPDATE:
                processStatusMessage(msg, topic, mid);
                break;
            case DELIVERY_STATUS:
                processDeliveryMessage(msg, topic, mid);
                break;
            case GROUP_REFRESH:
                processGroupRefresh(msg, topic);
                break;
            case GROUP_SET_ADMIN:
                if(logEnabled)
                {
                    Log.v("MessagingService", " processIncommingMessage GROUP_SET_ADMIN : Nothing to do here. Not supported anymore ");
                }
                break;
            case GROUP_MEMBER_ADDED:
                processGroupMessageTopic(msg, topic);
                break;
            case GROUP_LEFT:
                processGroupExitMessage(msg, topic, mid);
                break;
            case GROUP_REMOVE_USER:
                processNewGroupRemoveUserMessage(header, topic);
                break;
            case GROUP_STATUS_IMAGE:
                processGroupImageChange(msg, topic, mid);
                break;
            case GROUP_STATUS_NAME:
                processGroupNameChangeStatus(msg, topic, mid);
                break;
            case GROUP_INVITE:
                if(logEnabled)
                {
                    Log.v("MessagingService", " processIncommingMessage GROUP_INVITE : Nothing to do here. Not supported anymore ");
                }
                break;
            case GROUP_JOIN:
                processNewJoinMessage(msg, topic, mid);
                break;
            // SERVER_MESSAGE is handled the same way as an incoming conversation.
            case SERVER_MESSAGE:
                processIncomingConversation(msg, topic, mid);
            break;
            case DLA_MESSAGE:
                processDlaMessage(msg, topic);
                break;
            case CHANNEL:
                processChannelMessage(msg, topic);
                break;
            case GROUP_NEW_INVITE:
                processNewGroupInvite(header, topic);
                break;
            case GROUP_NEW_ADMIN:
                processNewGroupAdmin(header, topic);
                break;
        }
    }

    public static void postQueryPendingTasks(MessagingService mobiService, int mid)
    {
        mobiService.postMessageToQueryPendingTasks(mid);
    }

    private void deletePendingTaskWithState(String topic, int taskState)
    {
        if(logErrors)
        {
            Log.v("MessagingService", " deletePendingTask topic .... = " + topic);
        }
        try
        {
            dbQueryHelper.deletePendingTask(accountInfo, topic, taskState);
        }
        catch (QugoDbException e)
        {
            e.printStackTrace();
        }

    }


    public static int setConnectionState(MessagingService mobiService, int state)
    {
        mobiService.connectionState = state;
        return state;
    }

    final void queryPendingTasks()
    {
        if(logVerbose)
        {
            Log.v("MessagingService", " queryPendingTasks invoked...");
        }
        try
        {
            pendingTaskToken = dbQueryHelper.queryPendingTasks(accountInfo);
            if(logVerbose)
            {
                Log.v("MessagingService", " queryPendingTasks queryDeletedContactToken = "+ pendingTaskToken);
            }
        }
        catch (QugoDbException e)
        {
            stopSelf();
            if(logErrors)
            {
                e.printStackTrace();
            }
        }
    }

    public static void sendStopService(MessagingService mobiService)
    {
        mobiService.sendStopServiceMessage();
    }

    public static void deletePushNotificationTopicForService(MessagingService mobiService, String pushid)
    {
        mobiService.deletePushNotificationTopic(pushid);
    }

    private void handleTopic(String topic)
    {
    }

    /**
     * Deletes only the pending-task rows whose pub topic and state both match the given values.
     */
    private void deletePendingTaskSync(String topic, int state)
    {
        QugoDbManager dbManager = dbQueryHelper.getDBManager();
        QugoPendingTask task = new QugoPendingTask();
        task.setContact_Pub_topic(topic);
        task.setTask_state(state);
        try
        {
            dbManager.deleteSync(task, QugoPendingTaskContract.QUERY_TYPES.CONTACT_PUB_TOPIC_STATE);
            if(contactLogEnabled)
            {
                Log.v("MessagingService", " deletePendingTaskSync pub_topic = " + topic  );
            }
        }
        catch (QugoDbException e)
        {
            if(logErrors)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * A conversation counts as in flight in three cases. It may be queued in pendingConversations.
     * It may be published and awaiting acknowledgement, as a value in retryCounts. Or it may be
     * acknowledged with its database update still pending, as a value in queryTokens. The last two
     * are searched by value, so each takes time linear in its size.
     */
    private boolean isMessageInFlight(int conversation_id)
    {
        boolean result = false;
        synchronized(blockedLock)
        {
            result = pendingConversations.get(conversation_id) != null;
            if(!result)
            {
                if(retryCounts != null)
                {
                    int messageCount = retryCounts.size();
                    for(int i = 0; i < messageCount; i++)
                    {
                        if(conversation_id == retryCounts.valueAt(i))
                        {
                            result = true;
                            break;
                        }
                    }
                }
                else
                {
                    // Returns without checking queryTokens when retryCounts is null.
                    return false;
                }
            }

            if(!result)
            {
                if(queryTokens != null)
                {
                    int messageCount = queryTokens.size();
                    for(int i = 0; i < messageCount; i++)
                    {
                        if(conversation_id == queryTokens.valueAt(i))
                        {
                            result =  true;
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    public static SparseArray getTopicNames(MessagingService msgService)
    {
        return msgService.topicNames;
    }

    final void queryVersionSendingPendingTasks()
    {
        if(logVerbose)
        {
            Log.v("MessagingService", " queryPendingTasks invoked...");
        }
        try
        {
            versionPendingTaskToken = dbQueryHelper.queryVersionSendingPendingTasks(accountInfo);
            if(logVerbose)
            {
                Log.v("MessagingService", " queryPendingTasks queryVersionSendPendingTasks = "+ versionPendingTaskToken);
            }
        }
        catch (QugoDbException e)
        {
            stopSelf();
            if(logErrors)
            {
                e.printStackTrace();
            }
        }
    }


    /**
     * Publishes a queued conversation. What happens depends on the broker's return value. -10000
     * drops the conversation from the queue and asks the service to stop after 250 ms. -1 means
     * the connection was lost, and the conversation is dropped from the queue. Any other value of
     * 0 or less starts a deferred task. A positive mid is tracked until its acknowledgement.
     */
    private void sendConversationMessage(int conversation_id)
    {
        if(logVerbose)
        {
            Log.v("MessagingService", "sendMessageOut conversation_id = " + conversation_id);
        }

        QugoConversation conversation;
        synchronized(blockedLock)
        {
            conversation = pendingConversations.get(conversation_id);
        }
        if(conversation == null)
        {
            if(logVerbose)
            {
                Log.v("MessagingService", "sendMessageOut conversation == null");
            }
            // The failed-publish handling for an unqueued conversation runs on a new thread, not
            // on the caller's.
            new Thread()
            {
                @Override
                public void run()
                {
                    sendMessageFailedPublish(conversation_id);
                }
            }.start();
        }
        else
        {
            // When offline, the conversation is only dropped from the queue; it is not published
            // or marked failed here.
            if(!isOnline())
            {
                if(logVerbose)
                {
                    Log.v("MessagingService", "sendMessageOut not online");
                }
                synchronized(blockedLock)
                {
                    pendingConversations.remove(conversation_id);
                }
            }
            else
            {
                String topic = conversation.getSender_topic();
                // Keeps the original conversation topic, which is used as the publish topic and
                // restored if the send is deferred.
                String priority_topic = conversation.getConversation_topic();
                boolean singleContactHack = false;
                if(topic == null || topic.length() <= 0)
                {
                    if(logVerbose)
                    {
                        Log.v("MessagingService", "sendMessageOut not group topic..ordinary message");
                    }
                    // A non-group message has its conversation topic set to the active user's sub
                    // topic before conversion, so activeUser must not be null here.
                    conversation.setConversation_topic(activeUser.getUser_sub_topic());
                }
                else
                {
                    singleContactHack = true;
                }
                MobiMessage msg = ConvertorUtils.toNormalMessage(getApplicationContext(), conversation, activeUser);
                // The conversation id is passed along with the message; a positive return is the
                // broker mid used as the key in onMessagePublished.
                int mid = brokerClient.sendMessageOut(conversation_id, priority_topic, msg);
                if(logVerbose)
                {
                    Log.v("MessagingService", "sendMessageOut send message return value = " + mid);
                }
                if(mid <= 0)
                {
                    if(mid == -10000)
                    {
                        if(logVerbose)
                        {
                            Log.v("MessagingService", "sendMessageOut stopping service NOW!!!!   ");
                        }
                        synchronized(blockedLock)
                        {
                            pendingConversations.remove(conversation_id);
                        }
                        messageHandler.postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                trySendStopService();
                            }
                        }, 250);
                    }
                    else
                    {
                        if(mid == -1)
                        {
                            synchronized(blockedLock)
                            {
                                pendingConversations.remove(conversation_id);
                            }
                            if(logVerbose)
                            {
                                Log.v("MessagingService", "sendMessageOut connection lost so returning");
                            }
                        }
                        else
                        {
                            {
                                // The non-positive mid and the conversation id are handed to a
                                // deferred task of type NORMAL.
                                startDeferredTask(mid, null, GroupUpdateType.NORMAL, null, conversation_id);
                                // restore the topics changed before sending
                                if(singleContactHack)
                                {
                                    conversation.setSender_topic(topic);
                                }
                                else
                                {
                                    conversation.setConversation_topic(priority_topic);
                                }
                            }
                        }
                    }
                }
                else
                {
                    // On success the conversation moves from the queue into retryCounts under its
                    // mid, so isMessageInFlight still reports it until the acknowledgement
                    // arrives.
                    cacheContactIdByTopicQuietly(priority_topic);
                    synchronized(blockedLock)
                    {
                        retryCounts.put(mid, conversation_id);
                        pendingConversations.remove(conversation_id);
                    }
                }
            }
        }
    }

    public static void postPublishUserChanges(MessagingService mobiService, int mid)
    {
        mobiService.postMessageToPublishUserChanges(mid);
    }

    /**
     * Publishes a group image change to the contact topic. A positive mid records both the topic
     * and the message, so the acknowledgement can insert the conversation and reset the contact's
     * updated state.
     */
    private void sendImageChangeMessage(String contactTopic)
    {
        NormalMessage normalMessage = (NormalMessage) ConvertorUtils.buildGroupImageMessage(getApplicationContext(), contactTopic, activeUser);
        int mid = brokerClient.sendMessageOut(1, contactTopic, normalMessage);
        if(mid <= 0)
        {
            // On -1 nothing is recorded; any other value of 0 or less starts an IMAGE_CHANGE
            // deferred task for the topic.
            if(mid == -1)
            {
                if(logVerbose)
                {
                    Log.v("MessagingService", "sendMessageOut connection lost so returning");
                }
            }
            else
            {
                startDeferredTask(mid, contactTopic, GroupUpdateType.IMAGE_CHANGE, null, 0);
            }
        }
        else
        {
            if(mid > 0)
            {
                if(contactImageUrls == null)
                {
                    contactImageUrls = new SparseArray<String>();
                }
                contactImageUrls.put(mid , contactTopic);
                if(pendingMessages == null)
                {
                    pendingMessages = new SparseArray<NormalMessage>();
                }
                pendingMessages.put(mid, normalMessage);
            }
            cacheContactIdByTopicQuietly(contactTopic);
        }
    }

    public static int setContactImageToken(MessagingService mobiService, int token)
    {
        mobiService.contactImageToken = token;
        return mobiService.contactImageToken;
    }

    /**
     * Returns the broker's subscribe mid, or -1 when offline or when the broker returns a negative
     * value.
     */
    private int startSubscribingToTopic(String contactNotificationTopic)
    {
        int mid = -1;

        if(logErrors)
        {
            Log.v("MessagingService", "startSubscribingToTopic topic = " + contactNotificationTopic);
        }

        if(isOnline())
        {
            int subscribeMid = brokerClient.subscribeToTopic(contactNotificationTopic, 2);
            if(subscribeMid >= 0)
            {
                if(logErrors)
                {
                    Log.v("MessagingService", "subscribeToTopics register_topic =  " + contactNotificationTopic + " mId = " + subscribeMid);
                }
                if(pendingGroupNames == null)
                {
                    pendingGroupNames = new SparseArray<String>();
                }
                // The topic is stored under the subscribe mid so the later subscription event for
                // that mid can find it.
                pendingGroupNames.put(subscribeMid, contactNotificationTopic);
                mid = subscribeMid;
            }
        }
        return mid;
    }

    public static SparseArray getGroupNames(MessagingService mobiService)
    {
        return mobiService.groupNames;
    }
}
