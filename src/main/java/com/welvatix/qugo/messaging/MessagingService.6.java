package com.welvatix.qugo.messaging;
import android.app.Service;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.LruCache;
import android.util.SparseArray;

import com.welvatix.common.messages.Header;
import com.welvatix.common.messages.NormalMessage;
import com.welvatix.common.messages.User;
import com.welvatix.qugo.db.QugoDbManager;
import com.welvatix.qugo.db.QugoQueryResult;
import com.welvatix.qugo.db.contract.QugoContactContract;
import com.welvatix.qugo.db.contract.QugoGroupContactContract;
import com.welvatix.qugo.db.contract.QugoPendingTaskContract;
import com.welvatix.qugo.db.contract.QugoUserContract;
import com.welvatix.qugo.db.dao.QugoAnimationPacksConfig;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoConversation;
import com.welvatix.qugo.db.dao.QugoDAO;
import com.welvatix.qugo.db.dao.QugoGroupContact;
import com.welvatix.qugo.db.dao.QugoPendingTask;
import com.welvatix.qugo.db.dao.QugoUser;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.db.helper.QugoDbQueryHelper;
import com.welvatix.resources.omodel.AnimationConfigUpdate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ConvertorUtils;
import unnamed.FeatureFlags;
import unnamed.EncryptionUtils;
import unnamed.MessageCodec;
import unnamed.CodecFactory;
import unnamed.ApiClient;
import unnamed.EmptyContactSyncListener;
import unnamed.ContactTopicEntry;
import unnamed.MessagingQueryListener;
import unnamed.MessagingCallbackAdapter;
import unnamed.ConversationObserver;
import unnamed.AdminObserver;
import unnamed.ClientEvent;
import unnamed.MobiNetworkStateMachine;
import unnamed.MessagingCallback;
import unnamed.PhonebookQueryHelper;

public class MessagingService extends Service implements MessagingCallback
{
    private static final String TAG = "MessagingService";

    /**
     * These flags are read once, when the class loads. A flag changed later takes effect only in a
     * new process.
     */
    private static final boolean debugEnabled = FeatureFlags.isVerboseLogEnabled();
    private static final boolean debugBroker = FeatureFlags.isVerboseLogEnabled();
    private static final boolean debugMessages = FeatureFlags.isVerboseLogEnabled();
    private static final boolean contactLogEnabled = FeatureFlags.isContactLogEnabled();
    /**
     * General logging is on if the log flag or any verbose flag is on.
     */
    private static final boolean logEnabled = FeatureFlags.isLogEnabled() || debugEnabled
            || debugBroker || debugMessages;

    /**
     * One codec is shared by all instances. It decodes the header extras in the DLA and join
     * handlers.
     */
    private static MessageCodec jsonParser = CodecFactory.create(1);

    private int connectionAttempts;

    private QugoUser activeUser = null;

    private final Object blockListLock = new Object();
    private final Object subscribeLock = new Object();
    private final Object avatarLock = new Object();

    private boolean contactSyncRunning = false;

    private List<String> blockedContactTopics = null;
    private List<String> deletedContacts = null;
    private List<String> autoSubscribedTopics = null;

    /**
     * This cache holds at most 10 contacts, keyed by pub topic. The least recently used entry is
     * evicted first.
     */
    private LruCache<String, QugoContact> contactCache = new LruCache<>(10);
    private SparseArray<String> groupImageTokens = new SparseArray<>();

    private MobiNetworkStateMachine brokerClient = null;

    /**
     * A value of -1 means no request is outstanding.
     */
    private int blockContactsToken = -1;
    private int contactMemberToken = -1;
    private int conversationToken = -1;

    private MessagingQueryListener accountInfo = null;

    private QugoDbQueryHelper dbQueryHelper = null;
    private EmptyContactSyncListener dbCallback = new MessagingCallbackAdapter(this, null);

    /**
     * This Handler is built without an explicit Looper, so it runs on the looper of the thread
     * that creates the service. It dispatches on arg1, not on what, which is always 1. Any arg1
     * other than the two events below is dropped without action.
     */
    private Handler messageHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.arg1 == ClientEvent.DOWNLOAD_GROUP_ADMIN_MEMBERS.ordinal())
            {
                // Every poster of these events must put a QugoPendingTask in obj, or this cast
                // throws.
                QugoPendingTask taskToExecute = (QugoPendingTask) msg.obj;
                startGroupAdminDownloadPendingTask(taskToExecute);
            }
            else if (msg.arg1 == ClientEvent.DOWNLOAD_NEW_CONTACT.ordinal())
            {
                QugoPendingTask taskToExecute = (QugoPendingTask) msg.obj;
                startNewContactDownloadPendingTask(taskToExecute);
            }
        }
    };

    Map<String, Integer> topicStatusMap = new HashMap<String, Integer>();

    private SparseArray<String> pendingContactNames = null;
    private SparseArray<List<QugoContact>> groupContacts = null;
    private SparseArray<List<QugoContact>> contactsByGroup = null;

    /**
     * These maps are keyed by request token or broker message id, and each value is the topic the
     * request was made for.
     */
    public SparseArray<ContactTopicEntry> downloadTaskListeners = new SparseArray<ContactTopicEntry>();
    private SparseArray<String> contactPubTopics = new SparseArray<String>();

    public SparseArray<QugoPendingTask> pendingTasks = new SparseArray<QugoPendingTask>();
    public SparseArray<String> blockedTopicsByToken = new SparseArray<String>();
    public SparseArray<String> messageIds = new SparseArray<String>();
    public SparseArray<String> groupAdminTopics = new SparseArray<String>();

    public SparseArray<String> groupContactTopics = new SparseArray<String>();
    HashMap<String, Integer> pendingTaskTypes = new HashMap<String, Integer>();
    public SparseArray<String> downloadTopics = new SparseArray<String>();

    ContentObserver conversationObserver = new ConversationObserver(this, messageHandler);
    ContentObserver adminObserver = new AdminObserver(this, messageHandler);
    public ContentObserver activeUserObserver = null;



    /**
     * The contact is looked up by the header's conversation topic, not by sub_topic, which is only
     * logged. An unknown contact, or one at or past CONTACT_TO_UNREGISTER, is ignored.
     */
    private void processStatusMessage(NormalMessage message, String sub_topic,
                                      int qos)
    {
        if (debugMessages)
        {
            Log.v(TAG, " processStatusMessage sub_topic = " + sub_topic);
        }

        String contact_pub_topic = message.getHeader().getConversation_topic();
        QugoContact contact = getContactByTopic(contact_pub_topic);
        if (contact != null)
        {
            if (debugMessages)
            {
                Log.v(TAG, " processStatusMessage pub_topic = " + contact.getContact_pub_topic() + " state = "
                        + contact.getContact_state());
            }
            // This compares enum ordinals, so it depends on the declaration order of
            // CONTACT_STATES. Every state declared before CONTACT_TO_UNREGISTER counts as active.
            if (contact.getContact_state() < QugoContactContract.CONTACT_STATES.CONTACT_TO_UNREGISTER.ordinal())
            {
                if (debugMessages)
                {
                    Log.v(TAG, " processStatusMessage pub_topic = " + contact.getContact_pub_topic()
                            + " getContact_updated = " + contact.getContact_updated());
                }
                // The updated flag is written only on the first status message. A detail download
                // is still posted for every status message from an active contact.
                if (contact.getContact_updated() == QugoContactContract.CONTACT_UPDATED_STATE.CONTACT_NOT_UPDATED.ordinal())
                {

                    setContactUpdated(QugoContactContract.CONTACT_UPDATED_STATE.CONTACT_UPDATED.ordinal(), contact.getContact_pub_topic());
                }
                postMessageToDownloadContactDetails(contact.getContact_pub_topic());
                return;
            }
        }
    }

    /**
     * Topics in autoSubscribedTopics wait 3000 ms before download; all others wait 100 ms. A null
     * or empty list gives 100 ms.
     */
    private void queueDownloadTask(QugoPendingTask task)
    {
        if (autoSubscribedTopics != null && autoSubscribedTopics.size() > 0
                && autoSubscribedTopics.contains(task.getContact_Pub_topic()))
        {
            postNewContactDownload(task, 3000);
        }
        else
        {
            postNewContactDownload(task, 100);
        }

    }

    private void postGroupAdminDownload(QugoPendingTask obj, int delayinmillis)
    {
        if (debugEnabled)
        {
            Log.v(TAG, "postMessageToDownloadGroupAdminAndMembers");
        }
        // The Message comes from the shared pool. arg1 selects the event and what is always 1.
        Message message = Message.obtain();
        message.arg1 = ClientEvent.DOWNLOAD_GROUP_ADMIN_MEMBERS.ordinal();
        message.obj = obj;
        message.what = 1;
        messageHandler.sendMessageDelayed(message, delayinmillis);
    }

    public static void scheduleGroupAdminTask(MessagingService service, QugoPendingTask task)
    {
        service.scheduleGroupInviteDownload(task);
    }

    public static void subscribeGroupTopic(MessagingService service, String registerTopic, int messageId)
    {
        service.postSubscribeNewContactMessage(registerTopic, messageId);
    }

    private void notifyTopicToken(String topic, int token)
    {
    }

    /**
     * The row is matched on both the group topic and the contact pub topic. A database error is
     * swallowed, and a result is recycled only if the update returned one.
     */
    private void updateGroupContactState(String group_topic, String contact_pub_topic, int state)
    {
        QugoDbManager dbManager = dbQueryHelper.getDBManager();
        QugoQueryResult result = null;
        try
        {
            QugoGroupContact contact = new QugoGroupContact();
            contact.setContact_pub_topic(contact_pub_topic);
            contact.setGroup_topic(group_topic);
            contact.setGroup_contact_status(state);
            result = dbManager.updateSync(contact, QugoGroupContactContract.UPDATE_TYPES.GROUP_CONTACT_STATUS, QugoGroupContactContract.QUERY_TYPES.GROUP_CONTACT_TOPIC_CONTACT_PUB_TOPIC);
            if (logEnabled)
            {
                Log.v(TAG, " updateQugoGroupContactState state = " + state);
            }
        }
        catch (QugoDbException e)
        {
            if (debugEnabled)
            {
                e.printStackTrace();
            }
        }
        finally
        {
            if (result != null)
            {
                dbManager.recycle(result);
            }
        }
    }

    /**
     * The token returned by the insert is mapped to the group topic. On a database error nothing
     * is mapped and the error is only printed.
     */
    private void startNewGroupContactDownload(String group_contact_topic, String group_admin_topic, String messageId)
    {
        if (logEnabled)
        {
            Log.v(TAG, " startNewGroupContactDownload group_sub_Topic = " + group_contact_topic
                    + " group admin topic = " + group_admin_topic);
        }
        try
        {
            int token = dbQueryHelper.insertPendingTask(accountInfo, group_contact_topic, true,
                    QugoPendingTaskContract.PENDING_TASK_STATES.TO_BE_DOWNLOADED.ordinal(), group_admin_topic,
                    QugoPendingTaskContract.PENDING_TASK_TYPE.INVITED_TO_GROUP.ordinal(), messageId);
            groupImageTokens.put(token, group_contact_topic);
        }
        catch (QugoDbException e)
        {
            if (logEnabled)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * A valid user is non-null, not INACTIVE, and has a non-empty name, id, client id and
     * password. The pub and sub topics only need to be non-null, so empty topics pass. The log
     * line prints activeUser, not client.
     */
    private boolean isUserValid(QugoUser client)
    {
        if (debugEnabled)
        {
            Log.v(TAG, " isUserValid " + activeUser);
        }
        boolean activeProfileExists = client != null && client.getUser_active_state() != QugoUserContract.USER_STATE.INACTIVE.ordinal();
        if (activeProfileExists)
        {
            activeProfileExists = (client.getUser_name() != null && client.getUser_name().length() != 0)
                    && (client.getUser_id() != null && client.getUser_id().length() != 0)
                    && (client.getUser_clientid() != null && client.getUser_clientid().length() != 0)
                    && (client.getUser_passwd() != null && client.getUser_passwd().length() != 0)
                    && (client.getUser_pub_topic() != null)
                    && (client.getUser_sub_topic() != null);
        }

        if (!activeProfileExists)
        {
            if (debugEnabled)
            {
                Log.e(TAG, " isUserValid returning false");
            }
        }
        return activeProfileExists;
    }

    /**
     * This returns what checkIfAvatarHashChanged reports; it does not call isUserValid.
     */
    public static boolean checkUserValid(MessagingService service, QugoUser client)
    {
        return service.checkIfAvatarHashChanged(client);
    }

    /**
     * This returns what hasSubscribedTopic reports for the topic.
     */
    public static boolean isTopicBlocked(MessagingService service, String topic)
    {
        return service.hasSubscribedTopic(topic);
    }

    /**
     * This reads conversationToken, despite the accessor's name.
     */
    public static int getGroupAdminToken(MessagingService service)
    {
        return service.conversationToken;
    }

    public static int setGroupAdminToken(MessagingService service, int conversationToken)
    {
        service.conversationToken = conversationToken;
        return conversationToken;
    }

    /**
     * The order of steps matters here. Any pending download for the topic is removed first. The
     * contact is then marked CONTACT_TO_UNREGISTER and taken out of the phonebook flag. A removal
     * notice is inserted into every group conversation the contact belongs to. Group references
     * are deleted only after that insert returns a result, so membership rows survive a failed
     * insert.
     */
    private void processContactUnregisteredMessage(NormalMessage message, String sub_topic)
    {
        removeDownloadPendingTaskForTopic(sub_topic);
        if (debugEnabled)
        {
            Log.v(TAG, " processContactUnregisteredMessage sub_topic = " + sub_topic);
        }
        QugoContact contact = getContactBySubTopic(sub_topic);
        if (debugEnabled)
        {
            Log.v(TAG, " processContactUnregisteredMessage contact = " + contact);
        }
        if (contact != null)
        {
            contact.setContact_state(QugoContactContract.CONTACT_STATES.CONTACT_TO_UNREGISTER.ordinal());
            contact.setContactAddedToPhoneBook(false);
            String contact_pub_topic = contact.getContact_pub_topic();
            String contact_no = contact.getContact_no();
            if (debugEnabled)
            {
                Log.v(TAG, " processContactUnregisteredMessage contact_pub_topic = " + contact_pub_topic);
            }
            QugoDbManager dbManager = dbQueryHelper.getDBManager();
            try
            {
                QugoQueryResult result = dbManager.updateSync(contact, QugoContactContract.UPDATE_TYPES.CONTACT_STATE_PHONEBOOK,
                        QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC);
                if (debugEnabled)
                {
                    Log.v(TAG, " processContactUnregisteredMessage contact_pub_topic = " + contact_pub_topic
                            + " updated state to CONTACT_TO_DELETE ");
                }
                List<QugoDAO> list_dao = null;
                if (result != null)
                {
                    // The cache is refreshed only after the update returned a result, so the
                    // cached copy holds the state that was written.
                    contactCache.put(contact_pub_topic, contact);
                    // we need to find all groups of which this contact is a part and add message to each conversation saying that this 
                    //user has been removed
                    dbManager.recycle(result);

                    QugoGroupContact grpContact = new QugoGroupContact();
                    grpContact.setContact_pub_topic(contact_pub_topic);
                    QugoQueryResult qresult = dbManager.querySync(grpContact, QugoGroupContactContract.QUERY_TYPES.GROUP_PUB_TOPIC_AND_NOT_TO_BE_REMOVED);
                    if (qresult != null)
                    {
                        list_dao = qresult.getDaoList();
                        List<String> groups = null;
                        if (list_dao != null && list_dao.size() > 0)
                        {
                            groups = new ArrayList<String>();
                            for (QugoDAO dao : list_dao)
                            {
                                groups.add(((QugoGroupContact) dao).getGroup_topic());
                            }
                        }
                        if (groups != null && groups.size() > 0)
                        {
                            List<QugoConversation> conversations = new ArrayList<QugoConversation>();
                            for (String topic : groups)
                            {
                                QugoConversation conversation = ConvertorUtils.buildUserDeletedConversation(
                                        getApplicationContext(), contact.getContact_name(),
                                        topic, activeUser);
                                conversation.setconversation_should_update_contact(true);
                                conversations.add(conversation);
                            }
                            dbManager.recycle(qresult);
                            QugoQueryResult insertres = dbManager.insertSync(new ArrayList<QugoDAO>(conversations));
                            if (debugEnabled)
                            {
                                Log.v(TAG, " processContactUnregisteredMessage contact_pub_topic = " + contact_pub_topic
                                        + " inserted remove message for " + conversations.size() + " groups");
                            }
                            if (insertres != null)
                            {
                                dbManager.recycle(insertres);
                                //remove all group references
                                grpContact = new QugoGroupContact();
                                grpContact.setContact_pub_topic(contact_pub_topic);
                                qresult = dbManager.deleteSync(grpContact, QugoGroupContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC);
                                if (qresult != null)
                                {
                                    dbManager.recycle(qresult);
                                }
                                if (debugEnabled)
                                {
                                    Log.v(TAG, " processContactUnregisteredMessage contact_pub_topic = " + contact_pub_topic
                                            + " deleted all group references ");
                                }
                            }
                        }
                    }
                }
                // The phonebook delete runs whenever a number is stored, even if the state update
                // above returned no result. The number is stored encrypted and is decrypted before
                // the lookup.
                if (contact_no != null && !contact_no.isEmpty())
                {
                    PhonebookQueryHelper.deletePhonebookContactQugoByContactId(getApplicationContext(),
                            EncryptionUtils.decrypt(contact_no), contact_pub_topic);
                }
                if (debugEnabled)
                {
                    Log.v(TAG, " processContactUnregisteredMessage contact_pub_topic = " + contact_pub_topic
                            + " deleted from phonebook ");
                }
            }
            catch (QugoDbException e)
            {
                if (debugEnabled)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Only deliveries addressed to the active user's own sub topic update a conversation.
     * activeUser must be non-null when this runs.
     */
    private void processDeliveryMessage(NormalMessage message, String sub_topic,
                                        int qos)
    {
        if (sub_topic.equals(activeUser.getUser_sub_topic()))
        {
            //my delivery notification
            String messageId = message.getHeader().getMessageId();
            if (debugMessages)
            {
                Log.v(TAG, " processDeliveryMessage messageId = " + messageId);
            }
            updateConversationStatus(messageId);
        }
    }

    /**
     * Only a positive request token counts as an accepted request. It is mapped to the contact
     * topic so the callback can resolve which contact finished. A zero or negative token stores
     * nothing.
     */
    private void startNewContactDownloadPendingTask(QugoPendingTask mTask)
    {
        int requestToken = ApiClient.requestContactDownload(this, dbCallback, mTask.getContact_Pub_topic(),
                true, false, activeUser, true);
        if (requestToken > 0)
        {
            contactPubTopics.put(requestToken, mTask.getContact_Pub_topic());
        }
        if (debugEnabled)
        {
            Log.v(TAG, " startNewContactDownloadPendingTask token = " + requestToken + " topic = " + mTask.getContact_Pub_topic());
        }
    }

    private void postMemberJoinDownload(QugoPendingTask obj, int delayinmillis)
    {
        if (debugEnabled)
        {
            Log.v(TAG, "postMessageToDownloadMemberJoin");
        }
        Message message = Message.obtain();
        message.arg1 = ClientEvent.DOWNLOAD_GROUP_MEMBER_JOIN.ordinal();
        message.obj = obj;
        message.what = 1;
        messageHandler.sendMessageDelayed(message, delayinmillis);
    }

    /**
     * Member joins go through the new-contact delay rule of queueDownloadTask, not through
     * postMemberJoinDownload.
     */
    public static void scheduleMemberJoinTask(MessagingService service, QugoPendingTask task)
    {
        service.queueDownloadTask(task);
    }

    public static void blockContactTopic(MessagingService service, String contact_token)
    {
        service.updateToBlockContactList(contact_token);
    }

    public static void notifyGroupImageChanged(MessagingService service, String group_topic, int messageId)
    {
        service.onGroupImageChanged(group_topic, messageId);
    }

    /**
     * Duplicates are kept, because a repeated topic is simply appended again.
     */
    private void updateToBlockContactList(String blocked_topic)
    {
        if (blockedContactTopics == null)
        {
            blockedContactTopics = new ArrayList<String>(10);
        }
        synchronized (blockListLock)
        {
            if (logEnabled)
            {
                Log.v(TAG, " updateToBlockContactList topic = " + blocked_topic + " added to blocked list");
            }
            blockedContactTopics.add(blocked_topic);
        }
    }

    /**
     * Subscribes at QoS 2 only while online. A non-negative message id is mapped to the topic so
     * the acknowledgement can be matched. A negative id records nothing.
     */
    private void startSubscribingToAllContactTopics(String register_topic, int token)
    {
        if (isOnline())
        {
            if (debugMessages)
            {
                Log.v(TAG, "startSubscribingToAllContactTopics register_topic =  " + register_topic + " token = " + token);
            }
            int mId = brokerClient.subscribeToTopic(register_topic, 2);

            if (mId >= 0)
            {
                synchronized (subscribeLock)
                {
                    if (pendingContactNames == null)
                    {
                        pendingContactNames = new SparseArray<String>();
                    }
                    pendingContactNames.put(mId, register_topic);
                }
            }
        }
    }

    public static boolean isDebugMessages()
    {
        return debugMessages;
    }

    public static boolean isActiveUser(MessagingService service, QugoUser client)
    {
        return service.isProfileActive(client);
    }

    /**
     * Both versions are parsed as long integers, so the comparison is numeric rather than textual.
     * For example, local "9" and server "10" gives true, and equal versions give false. A null or
     * non-numeric version throws NumberFormatException.
     */
    private boolean isLaterVersion(String screnVersion, String serverver)
    {
        Long screenVar = Long.parseLong(screnVersion);
        Long serverversion = Long.parseLong(serverver);
        return serverversion > screenVar;
    }

    /**
     * This reads blockContactsToken, despite the accessor's name.
     */
    public static int getContactDownloadToken(MessagingService service)
    {
        return service.blockContactsToken;
    }

    public static int setContactDownloadToken(MessagingService service, int mToken)
    {
        service.blockContactsToken = mToken;
        return mToken;
    }

    /**
     * Type 30 takes the cleanup path instead of subscribing. On any other type while online,
     * subscriptions are posted before old release names are unsubscribed, and the counter is reset
     * last.
     */
    private void onBrokerConnected(int type)
    {
        if (debugEnabled)
        {
            Log.v(TAG, "broker_connected....");
        }
        if (type == 30)
        {
            cleanupState();
        }
        else
        {
            if (isOnline())
            {
                postSubscriptionRequest();
                postUnsubscribeOldReleaseNames();
                resetCounter();
            }
        }
    }

    /**
     * The header extras are decoded as an AnimationConfigUpdate. The stored pack is flagged only
     * when a local config with the same id and avatar category exists and the server version is
     * numerically newer. The broadcast is further gated per message id.
     */
    private void processDlaMessage(NormalMessage message, String toUser)
    {
        Header header = message.getHeader();
        String serverconfig = header.getExtras();
        if (debugMessages)
        {
            Log.v(TAG, "processDlaMessage  =  " + serverconfig);
        }

        AnimationConfigUpdate config = (AnimationConfigUpdate) jsonParser.decode(serverconfig, AnimationConfigUpdate.class);

        QugoAnimationPacksConfig qpacksconfig = queryAnimationPacksConfig(config.getConfig_id());
        if (qpacksconfig != null && qpacksconfig.getAvatar_category() == config.getAvatar_cat())
        {
            if (isLaterVersion(qpacksconfig.getConfig_version(), config.getVersion()))
            {
                if (debugMessages)
                {
                    Log.v(TAG, "processDlaMessage  server version is greater");
                }
                markAnimationPackUpdateAvailable(config.getConfig_id());
                if (shouldBroadcastMessage(header.getMessageId()))
                {
                    broadcastDlaMessage(header.getMessageId());
                }
            }
        }
    }

    /**
     * The header's conversation topic must equal group_sub_topic, or nothing is done. A message
     * with no admin topic is ignored. If the added member is the active user, the group's details
     * are requested. Otherwise the group must already be a known contact. A known member added by
     * us gets a self-added notice; any other known member only refreshes the group contact rows.
     * An unknown member is decoded from the header extras, inserted, and gets an image download
     * queued.
     */
    private void processNewJoinMessage(NormalMessage message, String group_sub_topic, int qos)
    {
        if (logEnabled)
        {
            Log.v(TAG, " processedNewJoinMessage group_sub_topic =  " + group_sub_topic);
        }
        Header joinMessage = message.getHeader();
        if (logEnabled)
        {
            Log.v(TAG, " joinMessage = " + joinMessage);
        }
        if (joinMessage != null)
        {
            String groupTopic = joinMessage.getConversation_topic();
            String admintopic = joinMessage.getSubscribeTopic();
            String addedMemberTopic = joinMessage.getFromTopic();
            if (logEnabled)
            {
                Log.v(TAG, " processedNewJoinMessage groupTopic = " + groupTopic + " admintopic = " + admintopic
                        + " addedMemberTopic = " + addedMemberTopic);
            }
            boolean validMessage = (groupTopic != null && group_sub_topic != null && groupTopic.equals(group_sub_topic));
            if (validMessage)
            {
                if (admintopic != null)
                {
                    // The active user's sub topic must be non-null here, because equals is called
                    // on it.
                    if (activeUser != null && activeUser.getUser_sub_topic().equals(addedMemberTopic))
                    {
                        if (logEnabled)
                        {
                            Log.v(TAG, " processedNewJoinMessage addedMemberTopic == activeUser subtopic");
                        }
                        // The group is taken off deletedContacts before its details are requested
                        // again.
                        if (deletedContacts != null)
                        {
                            deletedContacts.remove(group_sub_topic);
                        }
                        requestGroupContactDetails(group_sub_topic, joinMessage.getMessageId(), admintopic);
                    }
                    else
                    {
                        QugoContact groupcontact = getContactByTopic(group_sub_topic);
                        if (logEnabled)
                        {
                            Log.v(TAG, " processedNewJoinMessage groupcontact = " + groupcontact);
                        }
                        if (groupcontact != null)
                        {
                            QugoContact _membercontact = getContactByTopic(addedMemberTopic);
                            if (logEnabled)
                            {
                                Log.v(TAG, " processedNewJoinMessage membercontact = " + _membercontact);
                            }
                            if (activeUser != null && activeUser.getUser_sub_topic().equals(admintopic) && _membercontact != null)
                            {
                                if (logEnabled)
                                {
                                    Log.v(TAG, " processedNewJoinMessage we added that contact ");
                                }
                                QugoConversation conversation = ConvertorUtils.buildSelfAddedConversation(getApplicationContext(),
                                        message, groupcontact.getContact_name(), _membercontact.getContact_name(),
                                        joinMessage.getMessageId());
                                insertConversation(conversation, true);

                            }
                            else
                            {
                                QugoContact membercontact = getContactByTopic(admintopic);
                                String adminName = null;
                                if (membercontact != null)
                                {
                                    adminName = membercontact.getContact_name();
                                }
                                if (logEnabled)
                                {
                                    Log.v(TAG, " processedNewJoinMessage admincontact = " + membercontact);
                                }
                                if (_membercontact != null)
                                {
                                    if (logEnabled)
                                    {
                                        Log.v(TAG, " processedNewJoinMessage added member already presenet in Qugo Contact so update qugo_group_table only ");
                                    }
                                    deleteAndInsertMemberIntoGroupContact(group_sub_topic, groupcontact.getContact_name(),
                                            admintopic, addedMemberTopic, adminName,
                                            _membercontact.getContact_name(), joinMessage.getMessageId());
                                }
                                else if (_membercontact == null)
                                {
                                    String content = joinMessage.getExtras();
                                    if (logEnabled)
                                    {
                                        Log.v(TAG, " processedNewJoinMessage added member = " + content);
                                    }
                                    if (content != null)
                                    {
                                        // The extras must hold a JSON User. A null decode result
                                        // skips the insert and the image task.
                                        User user = (User) jsonParser.decode(content, User.class);
                                        if (user != null)
                                        {
                                            //we are going to add a new member into our contact database
                                            QugoContact newMember = ConvertorUtils.toContact(getApplicationContext(), user, false, false);
                                            insertNewContactForGroupAndUpdateConversation(newMember, group_sub_topic, groupcontact.getContact_name(),
                                                    admintopic, adminName, joinMessage.getMessageId());
                                            try
                                            {
                                                // This image task carries no admin topic and type 0.
                                                // It is posted 100 ms later only if
                                                // createPendingTask returned a task.
                                                QugoPendingTask task = createPendingTask(newMember.getContact_pub_topic(), false,
                                                        QugoPendingTaskContract.PENDING_TASK_STATES.TO_DOWNLOAD_CONTACT_IMAGE.ordinal(), null, 0, joinMessage.getMessageId());
                                                if (task != null)
                                                {
                                                    postContactImageDownload(task, 100);
                                                }
                                            }
                                            catch (QugoDbException e)
                                            {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                else
                {
                    if (logEnabled)
                    {
                        Log.v(TAG, " processedNewJoinMessage PRE 2.0 user join message..Ignore!!!");
                    }
                }
            }
        }
    }

    /**
     * As with contact downloads, only positive tokens are recorded, keyed to the group topic.
     */
    private void startGroupAdminDownloadPendingTask(QugoPendingTask mTask)
    {
        int requestToken = ApiClient.requestGroupAdminDownload(getBaseContext(), dbCallback, null,
                activeUser, mTask.getContact_Pub_topic(), true, mTask.getMessage_id());
        if (debugMessages)
        {
            Log.v(TAG, " startGroupAdminDownloadPendingTask token = " + requestToken);
        }
        if (requestToken > 0)
        {
            groupAdminTopics.put(requestToken, mTask.getContact_Pub_topic());
        }
    }

    private void postNewContactDownload(QugoPendingTask obj, int delayinmillis)
    {
        if (debugEnabled)
        {
            Log.v(TAG, "postMessageToDownloadNewContact");
        }
        Message message = Message.obtain();
        message.arg1 = ClientEvent.DOWNLOAD_NEW_CONTACT.ordinal();
        message.obj = obj;
        message.what = 1;
        messageHandler.sendMessageDelayed(message, delayinmillis);
    }

    public static void scheduleNewContactTask(MessagingService service, QugoPendingTask topic)
    {
        service.scheduleDownloadTask(topic);
    }

    public static void unblockTopic(MessagingService service, String unblockedTopic)
    {
        service.postUnsubscribeTopicNow(unblockedTopic);
    }

    public static void handleContactTopic(MessagingService service, String mTopic, int qos)
    {
        service.onContactTopic(mTopic, qos);
    }

    /**
     * The topic is appended to deletedContacts; repeated calls add duplicates.
     */
    private void addToNewlyAddedList(String pubtopic)
    {
        if (deletedContacts == null)
        {
            deletedContacts = new ArrayList<String>(10);
        }
        deletedContacts.add(pubtopic);
    }

    /**
     * Contacts waiting under the request token are moved to be keyed by the broker message id, so
     * the subscribe acknowledgement can find them. If the subscribe is refused (negative id), they
     * are dropped. groupContacts must already exist. The read, store and delete take the lock
     * separately, not as one atomic step.
     */
    private void startSubscribingToNewlyAddedContactTopics(String register_topic, int token)
    {
        if (isOnline())
        {
            if (debugMessages)
            {
                Log.v(TAG, "startSubscribingToNewlyAddedContactTopics register_topic =  " + register_topic + " token = " + token);
            }
            int mId = brokerClient.subscribeToTopic(register_topic, 2);

            if (mId < 0)
            {
                synchronized (subscribeLock)
                {
                    groupContacts.delete(token);
                }
            }
            else
            {
                List<QugoContact> contacts = null;
                synchronized (subscribeLock)
                {
                    contacts = groupContacts.get(token);
                }
                if (debugMessages)
                {
                    Log.v(TAG, "startSubscribingToNewlyAddedContactTopics register_topic =  " + register_topic + " contacts.size() = " + contacts.size());
                }


                if (debugMessages)
                {
                    Log.v(TAG, "startSubscribingToNewlyAddedContactTopics register_topic =  " + register_topic + " mId = " + mId);
                }
                synchronized (subscribeLock)
                {
                    if (contactsByGroup == null)
                    {
                        contactsByGroup = new SparseArray<List<QugoContact>>();
                    }
                    if (contacts != null)
                    {
                        contactsByGroup.put(mId, contacts);
                    }
                }

                synchronized (subscribeLock)
                {
                    groupContacts.delete(token);
                }
            }
        }
    }

    public static boolean isDebugAny()
    {
        return logEnabled;
    }

    public static int getContactMemberToken(MessagingService service)
    {
        return service.contactMemberToken;
    }

    public static int setContactMemberToken(MessagingService service, int mToken)
    {
        service.contactMemberToken = mToken;
        return mToken;
    }

    /**
     * With no active user the service is stopped. The token is not used.
     */
    private void ensureUserLoaded(int token)
    {
        if (activeUser == null)
        {
            sendStopServiceMessage();
        }
    }
}
