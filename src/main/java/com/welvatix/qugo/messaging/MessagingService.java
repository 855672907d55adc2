package com.welvatix.qugo.messaging;

import android.app.Service;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.Log;
import android.widget.Toast;
import android.util.LruCache;
import android.util.SparseArray;
import android.util.SparseIntArray;
import com.welvatix.common.messages.NormalMessage;
import com.welvatix.qugo.db.QugoDbManager;
import com.welvatix.qugo.db.QugoQueryResult;
import com.welvatix.qugo.db.contract.QugoContactContract;
import com.welvatix.qugo.db.contract.QugoPendingTaskContract;
import com.welvatix.qugo.db.contract.QugoUserContract;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoConversation;
import com.welvatix.qugo.db.dao.QugoDAO;
import com.welvatix.qugo.db.dao.QugoPendingTask;
import com.welvatix.qugo.db.dao.QugoServerInfo;
import com.welvatix.qugo.db.dao.QugoUser;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.db.helper.QugoDbQueryHelper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import unnamed.ApiClient;
import unnamed.AdminObserver;
import unnamed.AvatarCustomizer;
import unnamed.BlockObserver;
import unnamed.BrokerConnection;
import unnamed.CodecFactory;
import unnamed.ContactObserver;
import unnamed.StatusUpdateObserver;
import unnamed.ContactSyncHelper;
import unnamed.ContactSyncTask;
import unnamed.ContactTopicEntry;
import unnamed.ConversationMessageUtils;
import unnamed.ConversationObserver;
import unnamed.FeatureFlags;
import unnamed.DeleteObserver;
import unnamed.EmptyContactSyncListener;
import unnamed.GroupDownloaderHelper;
import unnamed.ImageObserver;
import unnamed.InitState;
import unnamed.InsertObserver;
import unnamed.MemberObserver;
import unnamed.MessageCodec;
import unnamed.MessagingCallback;
import unnamed.MessagingCallbackAdapter;
import unnamed.MessagingContactSyncReceiver;
import unnamed.MessagingQueryListener;
import unnamed.MobiNetworkStateMachine;
import unnamed.NameObserver;
import unnamed.Factory;
import unnamed.ObjectPool;
import unnamed.SendMessageReceiver;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import com.welvatix.common.messages.enums.MESSAGE_TYPE;
import com.welvatix.qugo.db.contract.QugoPushNotificationContract;
import com.welvatix.qugo.db.dao.QugoPushNotification;
import java.util.Calendar;
import unnamed.ClientEvent;
import unnamed.ContactTopicName;
import unnamed.FeatureFlags;
import unnamed.GroupUpdateType;
import com.welvatix.common.messages.Header;
import com.welvatix.common.messages.enums.GroupMemberStatus;
import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.db.contract.QugoGroupContactContract;
import com.welvatix.qugo.db.dao.QugoGroupContact;
import unnamed.ContactStatus;
import unnamed.GroupInviteMessage;
import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.provider.ContactsContract;
import com.welvatix.qugo.db.contract.QugoServerInfoContract;
import unnamed.ConvertorUtils;
import unnamed.ContactDataObserver;
import unnamed.PhonebookContactInfo;
import com.welvatix.qugo.db.contract.QugoConversationContract;
import java.util.Arrays;
import com.welvatix.common.messages.User;
import com.welvatix.qugo.db.dao.QugoAnimationPacksConfig;
import com.welvatix.resources.omodel.AnimationConfigUpdate;
import unnamed.EncryptionUtils;
import unnamed.PhonebookQueryHelper;
import com.welvatix.common.messages.MobiMessage;
import unnamed.Constants;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.PrintWriterPrinter;
import com.welvatix.qugo.db.contract.QugoAnimationPacksConfigContract;
import java.io.FileDescriptor;
import java.io.PrintWriter;
import unnamed.MessagingBinder;
import unnamed.PendingOperationsReceiver;
import unnamed.ConnackCode;
import unnamed.ConnectionErrorType;
import unnamed.ClientOperation;

public class MessagingService extends Service implements MessagingCallback {

    private SendMessageReceiver connectivityReceiver;

    /**
     * Each flag is read from FeatureFlags once, when the class loads, and kept in a static final
     * field, so turning a flag on or off while the app runs has no effect until the process starts
     * again. LOGGING is true when forced logging is on or when any of the three flags above it is
     * on.
     */
    private static final boolean DEBUG = FeatureFlags.isLogEnabled();
    private static final boolean INFO = FeatureFlags.isLogEnabled();
    private static final boolean VERBOSE = FeatureFlags.isLogEnabled();
    private static final boolean EXTRA_DEBUG = FeatureFlags.isExtraLogEnabled();
    private static final boolean LOGGING = FeatureFlags.isForceLogEnabled() || DEBUG || INFO || VERBOSE;

    private Time currentTime = new Time();

    private Time lastMessageTime = new Time();

    /**
     * Set to the current time in onBind and onUnbind and printed by dump; together with the
     * creation, start, task-removed and destroy times further down, these record when the last
     * lifecycle calls happened.
     */
    private Time serviceBindTime = new Time();

    private Time serviceUnbindTime = new Time();

    private Time serviceDestroyTime = new Time();

    private Time time = new Time();

    /**
     * The signed-in user row. subscribeToTopics, getUserTopicsForSubscribe,
     * setActiveUserSubscribed and several message handlers read it without a null check, so they
     * must only run after setActiveUser has stored it. onBrokerDisconnected sets it to null when
     * the user no longer passes isUserValid.
     */
    private QugoUser activeUser = null;

    /**
     * The contact row paired with the active user. Its sub topic is one segment of the
     * subscription string built by getUserTopicsForSubscribe and the only contact topic
     * isSubscribedTopic accepts, and setActiveUserSubscribed moves its state to
     * CONTACT_SUBSCRIBED.
     */
    private QugoContact currentContact = null;

    /**
     * Broker host and port for the active user. isServerInfoValid accepts it only with a non-empty
     * host, a non-zero port and a user id equal to the active user's id; resetActiveUser deletes
     * its row after the server refuses the credentials.
     */
    private QugoServerInfo serverInfo = null;

    /**
     * Serialises some conversation inserts and guards conversationCache, which the handler thread
     * and the broker callback thread both touch.
     */
    private final Object conversationLock = new Object();

    /**
     * Guards the outgoing-send bookkeeping: pendingConversations, retryCounts, queryTokens,
     * conversationCounts and the join map contactNames. getObjectLock hands it out so helper
     * classes can take the same lock before touching these maps.
     */
    private final Object blockedLock = new Object();

    /**
     * Guards blockedContactTopics and deletedContactList, the two lists shouldProcessMessage
     * checks before it looks at the cache or the database. getTopicLock returns it.
     */
    private final Object blockListLock = new Object();

    /**
     * Guards pendingTasks and conversations2, which applyContactToTask reads together;
     * getUpdateLock returns it.
     */
    private final Object pendingTaskLock = new Object();

    private final Object contactsLock = new Object();

    /**
     * Guards the exit-publish maps contactImages and failedMessages, written in
     * publishGroupExitedMessage and emptied in onMessagePublished.
     */
    private final Object contactNotificationLock = new Object();

    /**
     * Guards pendingSubscribeId, groupContacts and pendingContactNames, and is also taken around
     * contactsByGroup in onTopicSubscribed and startSubscribingToNewlyAddedContactTopics.
     * getGroupNameLock returns it.
     */
    private final Object subscribeLock = new Object();

    private final Object initLock = new Object();

    private final Object avatarLock = new Object();

    /**
     * Guards lastReconnectTime, which onServerConnected sets back to 0 on every connect answer
     * other than refused credentials.
     */
    private final Object connectionLock = new Object();

    /**
     * Guards contactSyncRunning and the MAX_DATA_ID preference read and write; getSyncLock returns
     * it.
     */
    private final Object syncLock = new Object();

    /**
     * True while a contact sync task reports that it is executing, set through relayBoolean and
     * setContactSyncTaskExecuting; startContactSync starts a new task only while it is false.
     */
    private boolean contactSyncRunning = false;

    /**
     * Guards the three maps filled by startGroupInviteDownload: blockedTopicsByToken, messageIds
     * and pendingTaskTypes. getContactLock returns it.
     */
    private final Object cacheLock = new Object();
	/**
	 * Receiver for the SEND_ONSTART broadcast that scheduleOnStart arranges with the alarm
	 * manager; registered in onCreate and unregistered by unregisterReceivers.
	 */
	private PendingOperationsReceiver		pendingOperations;

    private SparseArray<QugoConversation> conversations = null;

    /**
     * Conversation id to conversation waiting to be handed to the broker.
     * onQueryPendingConversations creates and fills it, sendConversationMessage removes an entry
     * once it is sent, dropped or found offline, and isMessageInFlight reads it without a null
     * check, so it must exist before that runs.
     */
    private SparseArray<QugoConversation> pendingConversations = null;

    /**
     * Created in handleServiceStart and cleared in terminateMqttClient, both under blockedLock;
     * getTaskIds and setConversationCounts expose it.
     */
    private SparseIntArray conversationCounts = null;

    /**
     * Broker mid to conversation id for conversation messages handed to the broker but not yet
     * acknowledged. sendConversationMessage adds, onMessagePublished reads and deletes, and
     * clearConversationCaches sets the field to null when the service is destroyed.
     */
    private SparseIntArray retryCounts = new SparseIntArray();

    /**
     * Database request token to conversation id, filled in onMessagePublished once the sent-status
     * update has been started, so isMessageInFlight still treats the conversation as busy while
     * that update runs.
     */
    private SparseIntArray queryTokens = new SparseIntArray();

    private SparseIntArray contactImageTokens = new SparseIntArray();

    private SparseIntArray groupJoinTokens = new SparseIntArray();

    /**
     * Pub topics of contacts whose unsubscribe for blocking is under way. updateToBlockContactList
     * creates the list on first use and adds to it, shouldProcessMessage drops messages from its
     * topics, and onTopicUnregistered removes a topic once the contact is stored as blocked.
     */
    private List<String> blockedContactTopics = null;

    /**
     * Topics appended by addToNewlyAddedList; processNewJoinMessage and onMessagePublished remove
     * a group topic from it. getDeletedContacts exposes it.
     */
    private List<String> deletedContacts = null;

    /**
     * Topics set through setAutoSubscribedTopics. The download schedulers give tasks for these
     * topics a 3000 ms delay instead of 100 ms, and onTopicUnregistered removes the topic of a
     * contact that finished unregistering.
     */
    private List<String> autoSubscribedTopics = null;

    /**
     * Holds up to 10 contacts keyed by pub topic; adding an eleventh drops the least recently used
     * one. Most reads and writes synchronise on the cache object itself, and the values stored
     * come from copy() or from contacts built in this class rather than from rows still held by a
     * query result.
     */
    private LruCache<String, QugoContact> contactCache = new LruCache<String, QugoContact>(10);

    /**
     * Database request token to topic, filled by cacheContactIdByTopic when it asks dbQueryHelper
     * for a contact; getContactTopics exposes it.
     */
    private SparseArray<String> contactTopics = new SparseArray<String>();

    /**
     * Conversations guarded by pendingTaskLock; applyContactToTask sets the animation id of those
     * sent by a given contact. getConversations exposes the list.
     */
    private List<QugoConversation> conversations2 = new ArrayList<QugoConversation>();

    /**
     * Pending-task insert token to group topic, written by startGroupContactDownload and
     * startNewGroupContactDownload and exposed by getGroupImageTokens.
     */
    private SparseArray<String> groupImageTokens = new SparseArray<String>();

    private SparseArray<String> contactNameTokens = new SparseArray<String>();

    private SparseArray<String> contactImageStatusTokens = new SparseArray<String>();

    /**
     * Start-up state. onCreate sets INITIALIZING, setInitState can set it from outside,
     * handleServiceStart acts on INITIALIZING and INITIALIZED, and subscribeToTopics and
     * onTopicSubscribed set READY while holding the service monitor.
     */
    private InitState serviceStatus = null;

    /**
     * Broker client, created once in handleServiceStart from the active user, server info and the
     * database manager, and shut down and cleared in onDestroy. The send, subscribe and
     * unsubscribe paths call it after isOnline without checking it for null.
     */
    private MobiNetworkStateMachine brokerClient = null;

	/**
	 * Binder returned by onBind; created in onCreate and released and cleared in onDestroy.
	 */
	private MessagingBinder<MessagingService>		binder							= null;

    /**
     * Set back to 0 by resetCounter after a connect and in cleanupState.
     */
    private AtomicInteger pendingCounter = new AtomicInteger(0);

    /**
     * Holds the request token from getConversationByStatus, written under conversationLock in
     * queryConversationMessagesToSend and exposed by getSyncToken and setSyncToken.
     */
    private int connectionAttempts;

    /**
     * Static field initializers and static blocks run in the order they appear, so this codec is
     * replaced by the one the static block creates further down, and the same happens to
     * messageCache. processDlaMessage and processNewJoinMessage decode JSON extras with it.
     */
    private static MessageCodec jsonParser = CodecFactory
            .create(1);

    private static ConversationMessageUtils messageExecutor = new ConversationMessageUtils(jsonParser);

    /**
     * Pool of ContactTopicEntry objects built with a factory and the count 5.
     * updateContactUnreadCount obtains entries here and onMessageArrived recycles into it;
     * getMessageCache exposes it.
     */
    private static ObjectPool<ContactTopicEntry> messageCache = new ObjectPool<ContactTopicEntry>(
            new Factory<ContactTopicEntry>() {
                public ContactTopicEntry create() {
                    return new ContactTopicEntry();
                }

            }, 5);

    /**
     * Tokens returned by asynchronous database or ApiClient requests start at -1 before any
     * request is made. This one holds the token from queryActiveUserTopics and is read through
     * getActiveUserQueryToken.
     */
    private int activeUserQueryToken = -1;

    /**
     * Token from startAutoSubscribedChannelDownload, exposed by getAutoSubscribeToken and
     * setAutoSubscribeToken.
     */
    private int autoSubscribeToken = -1;

    /**
     * Token from queryUnregisterContacts, exposed as getPendingSyncCount and setPendingCount.
     */
    private int groupRefreshToken = -1;

    /**
     * Token from queryDeletedContacts, exposed by getChannelDownloadToken.
     */
    private int channelDownloadToken = -1;

    /**
     * Token from queryBlockedContacts, exposed by getContactDownloadToken.
     */
    private int blockContactsToken = -1;

    /**
     * Token from queryInsertedContacts, exposed by getContactMemberToken.
     */
    private int contactMemberToken = -1;

    private int contactUpdateToken = -1;

    private int messageSendToken = -1;

    private int contactsStateToken = -1;

    private int pendingTaskToken = -1;

    /**
     * Token from querySubscribedGroupContacts, exposed by getPendingRequestCount.
     */
    private int groupImageToken = -1;

    /**
     * Token from queryGroupContactNameUpdates, exposed by getGroupAdminToken.
     */
    private int conversationToken = -1;

    /**
     * Token from queryGroupImageUpdates, also settable through setContactImageToken.
     */
    private int contactImageToken = -1;

    /**
     * Mid of the last user-status publish from checkUserStatus. onMessagePublished recognises that
     * mid, clears the user's modified flag and sets this back to 0.
     */
    private int retryCount = 0;

    /**
     * Holds the value returned by setActiveUserModified in onMessagePublished; setConnectionState
     * and getConnectionState also write and read it.
     */
    private int connectionState = 0;

    /**
     * Same MessagingQueryListener as queryListener, both assigned in one statement in onCreate; it
     * is passed to each asynchronous dbQueryHelper call.
     */
    private MessagingQueryListener accountInfo = null;

    private QugoDbQueryHelper dbQueryHelper = null;

    private SparseIntArray pendingSubscribeIds = new SparseIntArray();

    private SparseArray<String> topicNames = new SparseArray<String>();

    private SparseArray<String> groupNames = new SparseArray<String>();

    /**
     * Callback handed to each ApiClient request; it wraps this service.
     */
    private EmptyContactSyncListener dbCallback = new MessagingCallbackAdapter(
            this, null);

    private MessagingContactSyncReceiver batteryReceiver = null;

    private MessagingContactSyncReceiver networkReceiver = null;

    /**
     * Set by registerBroadcastReceivers and cleared by unregisterReceivers; handleServiceStart
     * registers the send receiver only while it is false.
     */
    private boolean receiversRegistered = false;
    /**
     * Built with Handler's no-argument constructor while the service object is being constructed,
     * so it uses that thread's Looper, which for a Service is the main thread; every posted
     * ClientEvent runs there one after another.
     */
    private Handler messageHandler = new ClientEventHandler(this);

    /**
     * Token from ApiClient.sendVersionToServer, exposed by getContactTopicToken and
     * setContactTopicToken.
     */
    private int contactTopicToken = -1;

    /**
     * Mid of a group-joined publish to its group topic. publishGroupJoinedMessage adds under
     * blockedLock, onMessagePublished marks the group joined and removes the entry, and
     * hasSubscribedTopic scans its values so a second join is not published for a group still
     * waiting.
     */
    private SparseArray<String> contactNames = null;

    /**
     * Mid of a group-exited publish to its group topic, kept with failedMessages under
     * contactNotificationLock until finishGroupContactRemoval and onMessagePublished handle the
     * acknowledgment.
     */
    private SparseArray<String> contactImages = null;

    /**
     * Mid of a group image-change publish to its group topic; the sent message is kept in
     * pendingMessages under the same mid.
     */
    private SparseArray<String> contactImageUrls = null;

    /**
     * Mid of a group name-change publish to its group topic; the sent message is kept in
     * sendingMessages under the same mid.
     */
    private SparseArray<String> groupImageUrls = null;

    private SparseArray<NormalMessage> pendingMessages = null;

    private SparseArray<NormalMessage> sendingMessages = null;

    private SparseArray<NormalMessage> failedMessages = null;

    private AvatarCustomizer messageBatch = null;

    private long lastReconnectTime = 0;

    Map<String, Integer> topicStatusMap = new HashMap<String, Integer>();

    /**
     * Mid of the user-topic subscribe to the subscribed string. onTopicSubscribed finds the mid
     * here, removes it, sets READY and runs postProcessing.
     */
    private SparseArray<String> pendingGroupNames = null;

    /**
     * Mid of a resubscribe-all subscribe to its topic, guarded by subscribeLock;
     * resubscribePendingContacts takes the entry out when the acknowledgment arrives.
     */
    private SparseArray<String> pendingContactNames = null;

    /**
     * Caller token to the contacts a subscribe should cover, set through
     * setSubscribingNewContacts. startSubscribingToNewlyAddedContactTopics moves a list from here
     * to contactsByGroup under the broker's mid, or drops it when the subscribe call fails.
     */
    private SparseArray<List<QugoContact>> groupContacts = null;

    /**
     * Subscribe mid to the contacts that subscribe covers. updateNewlyAddedContactsToSubscribed
     * and onContactsSubscribed read it when the acknowledgment arrives, and onTopicSubscribed
     * later publishes joins for its groups and removes the entry.
     */
    private SparseArray<List<QugoContact>> contactsByGroup = null;

    /**
     * Mid of the pending user-topic subscribe, or -1 when none is pending.
     */
    private int pendingSubscribeId = -1;

    /**
     * Unsubscribe mid to topic, written in sendUnsubscribeFromBroker and read and deleted in
     * onTopicUnregistered.
     */
    private SparseArray<String> groupTopicNames = null;

    /**
     * Database token to ContactTopicEntry for unread-count updates started by
     * updateContactUnreadCount; finishPendingEntry removes the entry and recycles it.
     * clearConversationCaches sets the field to null when the service is destroyed.
     */
    public SparseArray<ContactTopicEntry> downloadTaskListeners = new SparseArray<ContactTopicEntry>();

    /**
     * Set to 1 in onCreate and back to 0 in onStartCommand, so it is 1 only while the service has
     * been created but not yet started; getPendingCount reads it.
     */
    private int bindCount = 0;

    /**
     * ApiClient token to pub topic for new-contact downloads started by
     * startNewContactDownloadPendingTask.
     */
    private SparseArray<String> contactPubTopics = new SparseArray<String>();

    /**
     * ApiClient token to the pending task that started a member-join download, guarded by
     * pendingTaskLock; applyContactToTask looks the token up here.
     */
    public SparseArray<QugoPendingTask> pendingTasks = new SparseArray<QugoPendingTask>();

    /**
     * Group-info request token to group topic, written under cacheLock by
     * startGroupInviteDownload.
     */
    public SparseArray<String> blockedTopicsByToken = new SparseArray<String>();

    /**
     * Group-info request token to the task's extras, written only for ADDED_TO_GROUP tasks that
     * carry extras.
     */
    public SparseArray<String> messageIds = new SparseArray<String>();

    /**
     * Group-info request token to group topic for admin and member downloads from
     * startGroupAdminDownloadPendingTask.
     */
    public SparseArray<String> contactNames3 = new SparseArray<String>();

    /**
     * Group-info request token to group topic for refreshes started by startGroupRefreshDownload.
     */
    public SparseArray<String> contactTopics2 = new SparseArray<String>();

    /**
     * Group topic to pending task type, filled by startGroupInviteDownload; removePendingTaskType
     * returns the type and removes the entry.
     */
    HashMap<String, Integer> pendingTaskTypes = new HashMap<String, Integer>();

    public SparseArray<String> groupSubscribeTopics = new SparseArray<String>();

    /**
     * Group-info request token to group topic for name downloads.
     */
    public SparseArray<String> downloadTopics = new SparseArray<String>();

    /**
     * Contact download token to pub topic for image and status downloads from
     * startContactImageStatusDownload.
     */
    public SparseArray<String> contactImageStatusTopics = new SparseArray<String>();

    /**
     * Contact-card request token to group topic, exposed by getContactNames.
     */
    private SparseArray<String> contactNames2 = new SparseArray<String>();

    /**
     * Content observers built with this service and messageHandler. registerContentObservers binds
     * each of these ten to one of the uppercase content URIs further down, so the pairing is
     * decided there and not by these field names.
     */
    ContentObserver contactObserver = new StatusUpdateObserver(this, messageHandler);

    ContentObserver contactInsertObserver = new ImageObserver(this, messageHandler);

    ContentObserver conversationObserver = new NameObserver(this, messageHandler);

    ContentObserver blockContactObserver = new InsertObserver(this, messageHandler);

    ContentObserver deleteContactObserver = new DeleteObserver(this, messageHandler);

    ContentObserver blockObserver = new BlockObserver(this, messageHandler);

    ContentObserver dbChangeObserver = new ContactObserver(this, messageHandler);

    ContentObserver contactObserver2 = new ConversationObserver(this, messageHandler);

    ContentObserver adminObserver = new AdminObserver(this, messageHandler);

    ContentObserver memberObserver = new MemberObserver(this, messageHandler);

    /**
     * Observer for the phone's contact data, created and registered by registerContentObservers
     * only when the stored MAX_DATA_ID is above 0, and set back to null when it is unregistered.
     */
    public ContentObserver activeUserObserver  = null;

    /**
     * Current contact-sync task; startContactSync replaces it when no sync is running.
     */
    ContactSyncTask contactSyncTask = null;

    BrokerConnection brokerConnection = null;

    private static Uri statusUpdateUri = Uri.parse("content://com.welvatix.qugo/user/STATUS_UPDATE_/#");

    private static Uri contactInsertUri = Uri.parse("content://com.welvatix.qugo/contact/CONTACT_INSERT_/#");

    private static Uri blockContactUri = Uri.parse("content://com.welvatix.qugo/contact/BLOCK_CONTACT/#");

    private static Uri deleteContactUri = Uri.parse("content://com.welvatix.qugo/contact/DELETE_CONTACT/#");

    private static Uri unregisterContactUri = Uri.parse("content://com.welvatix.qugo/contact/TO_UNREGISTER_CONTACT/#");

    private static Uri imageUpdateContactUri = Uri.parse("content://com.welvatix.qugo/contact/IMAGE_UPDATE_CONTACT/#");

    private static Uri nameUpdateContactUri = Uri.parse("content://com.welvatix.qugo/contact/NAME_UPDATE_CONTACT/#");

    private static Uri notificationUpdateContactUri = Uri.parse("content://com.welvatix.qugo/contact/NOTIFICATION_UPDATE_CONTACT/#");

    private static Uri pendingTaskVersionSendUri = Uri.parse("content://com.welvatix.qugo/pending_task/PENDING_TASK_VERSION_SEND/#");

    private static Uri conversationInsertSendUri = Uri.parse("content://com.welvatix.qugo/conversation/INSERT_SEND_/#");
    private static final boolean debugEnabled = FeatureFlags.isDebugLogEnabled();
    private static final boolean debugBroker = FeatureFlags.isDebugLogEnabled();
    private static final boolean debugMessages = FeatureFlags.isDebugLogEnabled();
    private static final boolean debugContactSync = FeatureFlags.isSyncDebugLogEnabled();
    /**
     * Second pool of ContactTopicEntry objects, also built with the count 5;
     * postNewMessageInserted obtains an entry here for each ON_MESSAGE post and finishPendingEntry
     * recycles into it.
     */
    private static ObjectPool<ContactTopicEntry> topicEntryPool = new ObjectPool<>(new ContactTopicEntryFactory(), 5);
    private int currentState;
    private QugoContact activeContact = null;
    private final Object contactLock = new Object();
    private final Object groupLock = new Object();
    private final Object subscriptionLock = new Object();
    private final Object notificationLock = new Object();
    private final Object topicLock = new Object();
    private final Object imageLock = new Object();
    private final Object nameLock = new Object();
    private final Object serverLock = new Object();
    private boolean initialized = false;
    /**
     * Conversation id to conversation for rows inserted by
     * insertIncomingNormalMessageConversation, created on the first insert. onMessageArrived and
     * finishPendingEntry read it to decide on unread updates, and finishPendingEntry removes
     * entries once done.
     */
    private SparseArray<QugoConversation> conversationCache = null;
    private List<String> pendingTopics = null;
    private InitState initState = null;
    private int activeConversationId = -1;
    private int activeGroupId = -1;
    private int syncState = -1;
    private int loginState = -1;
    private int startId = -1;
    private MessagingQueryListener queryListener = null;
    private MessagingContactSyncReceiver syncFinishedReceiver = null;
    private MessagingContactSyncReceiver syncStartedReceiver = null;
    private int networkType = -1;
    Map<String, Integer> topicIds = new HashMap<>();
    private SparseArray<List<QugoContact>> groupMembers = null;
    public SparseArray<ContactTopicEntry> sendingEntries = new SparseArray<>();
    private SparseArray<String> requestTopics = new SparseArray<>();
    public SparseArray<String> groupImages = new SparseArray<>();

    // Logging constants
    private static final boolean logErrors;

    private static final boolean logVerbose;

    private static final boolean contactLogEnabled;
    private static final boolean logEnabled;

    /**
     * Used as Message.what by postMessageToDownloadGroupInvite and
     * postMessageToStartNewGroupContactDownload. It equals the what value most other posts use, so
     * removeMessages(1) in removePendingMessages clears these posts as well.
     */
    private static final int SEND_MESSAGE = 1;

    Map<String, Integer> topicTokenMap = new HashMap<>();
    public SparseArray<String> pendingGroupTopics = new SparseArray<>();
    public SparseArray<String> pendingMemberTopics = new SparseArray<>();

    static {
        // Runs after the field initializers above it, so the codec and pool assigned here replace
        // the ones created earlier. logEnabled is true when verbose logging, debug logging or
        // broker debug logging is on.
        logErrors = FeatureFlags.isDebugLogEnabled();
        logVerbose = FeatureFlags.isDebugLogEnabled();
        if (FeatureFlags.isVerboseLogEnabled() || logErrors || MessagingService.debugBroker
                || logVerbose) {
            logEnabled = true;
        } else {
            logEnabled = false;
        }
        contactLogEnabled = FeatureFlags.isContactLogEnabled();
        jsonParser = CodecFactory.create(1);
        messageCache = new ObjectPool<unnamed.ContactTopicEntry>(new Factory<unnamed.ContactTopicEntry>() {
            @Override
            public ContactTopicEntry create() {
                ContactTopicEntry entry = new ContactTopicEntry();
                return entry;
            }
        }, 5);
    }

	/**
	 * Content URIs registerContentObservers listens on. Observers are registered with
	 * notifyForDescendants false, so only a notification for the exact URI reaches them.
	 */
	private static Uri STATUS_UPDATE_URI = Uri.parse("content://com.welvatix.qugo/user/STATUS_UPDATE_/#");
	private static Uri CONTACT_INSERT_URI = Uri.parse("content://com.welvatix.qugo/contact/CONTACT_INSERT_/#");
	private static Uri BLOCK_CONTACT_URI = Uri.parse("content://com.welvatix.qugo/contact/BLOCK_CONTACT/#");
	private static Uri DELETE_CONTACT_URI = Uri.parse("content://com.welvatix.qugo/contact/DELETE_CONTACT/#");
	private static Uri TO_UNREGISTER_CONTACT_URI = Uri.parse("content://com.welvatix.qugo/contact/TO_UNREGISTER_CONTACT/#");

	private static Uri IMAGE_UPDATE_CONTACT_URI = Uri.parse("content://com.welvatix.qugo/contact/IMAGE_UPDATE_CONTACT/#");
	private static Uri NAME_UPDATE_CONTACT_URI = Uri.parse("content://com.welvatix.qugo/contact/NAME_UPDATE_CONTACT/#");
	private static Uri NOTIFICATION_UPDATE_CONTACT_URI = Uri.parse("content://com.welvatix.qugo/contact/NOTIFICATION_UPDATE_CONTACT/#");
	private static Uri PENDING_TASK_VERSION_SEND_URI = Uri.parse("content://com.welvatix.qugo/pending_task/PENDING_TASK_VERSION_SEND/#");


	private static Uri CONVERSATION_INSERT_SEND_URI = Uri.parse("content://com.welvatix.qugo/conversation/INSERT_SEND_/#");

	/**
	 * Created on first use by applyContactToTask and reused afterwards.
	 */
	BrokerConnection connection = null;
    private static final String TAG = "MessagingService";
    public SparseArray<String> groupAdminTopics = new SparseArray<String>();

    public SparseArray<String> groupContactTopics = new SparseArray<String>();

	private final Object stateLock = new Object();

	public SparseArray<ContactTopicEntry> contactTopicEntries = new SparseArray<ContactTopicEntry>();

	public SparseArray<String> pendingTopicsByToken = new SparseArray<String>();

	public SparseArray<String> pendingNamesByToken = new SparseArray<String>();

	public SparseArray<String> requestTopicsByToken = new SparseArray<String>();

	public SparseArray<String> subscribedTopicsByToken = new SparseArray<String>();
    private int     versionPendingTaskToken = -1;
    /**
     * Guards contactsByGroup in updateNewlyAddedContactsToSubscribed and onContactsSubscribed, the
     * two readers that run on the broker callback thread inside onTopicRegistered.
     */
    private  final Object 		subscribingContactsLock = new Object();
    ContentObserver imageObserver = new ImageObserver(this, messageHandler);
    ContentObserver nameObserver = new NameObserver(this, messageHandler);
    ContentObserver insertObserver = new InsertObserver(this, messageHandler);
    ContentObserver deleteObserver = new DeleteObserver(this, messageHandler);
	/**
	 * Receiver for the broker SEND_MESSAGE broadcast, created in registerBroadcastReceivers and
	 * unregistered in unregisterReceivers.
	 */
	private SendMessageReceiver sendMessageReceiver ;
	/**
	 * Taken when sendUnsubscribeFromBroker records a mid in groupTopicNames; onTopicUnregistered
	 * reads and deletes under topicNameLock.
	 */
	private final Object unsubscribeLock = new Object();
	private List<String> blockedContactList = null;
	/**
	 * Topics of contacts being deleted, added by processTopicRequest without duplicates;
	 * shouldProcessMessage reports messages on them as CONTACT_DELETED.
	 */
	private List<String> deletedContactList = null;
	/**
	 * Token from querySubscribedContacts, exposed by getSubscribedContactsToken.
	 */
	private int subscribedContactsToken = -1;
	/**
	 * Token from queryContactNotificationUpdates, exposed by getContactNotificationToken.
	 */
	private int contactNotificationToken = -1;
    public SparseArray<String> blockedContactsList	= new SparseArray<String>();
	ContentObserver contactChangeObserver = new StatusUpdateObserver(this, messageHandler);
	private static final boolean	logInfo							= FeatureFlags.isDebugLogEnabled();
	private static final boolean	logFine							= FeatureFlags.isFineLogEnabled();
	private static final boolean	logAny							= FeatureFlags.isExtraLogEnabled() || logErrors || logInfo || logVerbose;

	/*
	 * Service run time
	 */
	private Time					serviceCreationTime				= new Time();
	private Time					serviceStartTime				= new Time();
	private Time					serviceTaskRemovedTime			= new Time();
	/**
	 * topicNameLock guards reads and deletes of groupTopicNames; receiveLock makes
	 * onMessageReceived decode and process one payload at a time even when callbacks overlap.
	 */
	private final Object			topicNameLock					= new Object();
	private final Object			receiveLock						= new Object();
	private final Object			pingLock						= new Object();

	/**
	 * Codec for broker payloads; onMessageReceived decodes each payload into a NormalMessage with
	 * it.
	 */
	private static MessageCodec		messageCodec					= CodecFactory.create(1);

    /**
     * Asks ApiClient to send the app version for the active user and keeps the returned request
     * token in contactTopicToken, where getContactTopicToken lets other classes compare it with
     * the token of the reply that reaches dbCallback.
     */
    private void startSendingVersionToServer() {
        if (VERBOSE) {
            Log.v("MessagingService", " startSendingVersionToServer ");
        }
        contactTopicToken = ApiClient.sendVersionToServer(getBaseContext(), dbCallback,
                activeUser);
        if (VERBOSE) {
            Log.v("MessagingService", " startSendingVersionToServer token = " + contactTopicToken);
        }
    }

    /**
     * Static accessors like this one let helper classes outside the service read or write private
     * state and call private methods. They take no lock themselves, so a caller that needs a
     * consistent view must take the matching lock from getTopicLock, getObjectLock, getSyncLock
     * and the other lock getters.
     */
    public static boolean isUserReady(MessagingService instance) {
        return instance.isServerInfoValid();
    }

    public static QugoContact getCurrentContact(MessagingService instance) {
        return instance.currentContact;
    }

    public static LruCache getContactCache(MessagingService instance) {
        return instance.contactCache;
    }

    /**
     * Returns blockListLock, the lock that guards the list getSubscribedTopics returns.
     */
    public static Object getTopicLock(MessagingService instance) {
        return instance.blockListLock;
    }

    public static List getSubscribedTopics(MessagingService instance) {
        return instance.blockedContactTopics;
    }

    public static SparseArray<List<QugoContact>> getGroupContacts(MessagingService instance) {
        return instance.groupContacts;
    }

    /**
     * Returns subscribeLock, the lock that guards the map getGroupContacts returns.
     */
    public static Object getGroupNameLock(MessagingService instance) {
        return instance.subscribeLock;
    }

    /**
     * Returns pendingConversations, which the service only touches under blockedLock
     * (getObjectLock).
     */
    public static SparseArray getConversationCache(MessagingService instance) {
        return instance.pendingConversations;
    }

    /**
     * Posts ON_START_COMMAND_REQUEST at the front of the handler queue, so handleServiceStart runs
     * again ahead of queued work.
     */
    public static void runPendingUpdate(MessagingService instance) {
        instance.postStartCommand();
    }

    private void removeDownloadPendingTaskForTopic(String pub_topic) {
        // Called for a USER_DELETED message before the contact is marked. It looks for download
        // tasks on the topic; if one exists, every pending task for the topic is deleted, because
        // the delete matches on topic only, and then a TO_BE_UNREGISTERED task is inserted.
        QugoDbManager dbManager = dbQueryHelper.getDBManager();

        QugoPendingTask taskToBeQueried = new QugoPendingTask();
        taskToBeQueried.setContact_Pub_topic(pub_topic);
        if (VERBOSE) {
            Log.v("MessagingService", " checkAndRemoveAnyDownloadPendingTaskForTopic pub_topic = " + pub_topic);
        }
        QugoQueryResult result = null;

        try {
            result = dbManager.querySync(taskToBeQueried, QugoPendingTaskContract.QUERY_TYPES.CONTACT_PUB_TOPIC);
            boolean foundDownload = false;

            if (result != null && result.getDaoList() != null && result.getDaoList().size() > 0) {
                List<QugoDAO> data = result.getDaoList();

                if (data != null && data.size() > 0) {
                    Iterator<QugoDAO> iterator = data.iterator();

                    while (iterator.hasNext()) {
                        QugoDAO qugoDAO = iterator.next();
                        QugoPendingTask task = (QugoPendingTask) qugoDAO;
                        if (task.getTask_state() == QugoPendingTaskContract.PENDING_TASK_STATES.TO_BE_DOWNLOADED.ordinal()
                                || task.getTask_state() == QugoPendingTaskContract.PENDING_TASK_STATES.TO_BE_DOWNLOADED_JOINED.ordinal()) {
                            foundDownload = true;
                        }
                    }


                }

                // Recycled here and set to null so the finally block does not recycle the same
                // result again unless deleteSync assigned a new one.
                if (result != null) {
                    dbManager.recycle(result);
                    result = null;
                }
                if (foundDownload) {
                    //double check and delete the pending task in db
                    result = dbManager.deleteSync(taskToBeQueried, QugoPendingTaskContract.QUERY_TYPES.CONTACT_PUB_TOPIC);
                }
                // Runs whenever the query returned rows, whether or not a download task was among
                // them; when the topic had no tasks at all, nothing is inserted. Example: tasks
                // [TO_BE_DOWNLOADED] become [TO_BE_UNREGISTERED].
                insertPendingTask(pub_topic, false, QugoPendingTaskContract.PENDING_TASK_STATES.TO_BE_UNREGISTERED.ordinal(), null);
            }
        } catch (QugoDbException e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        } finally {
            if (result != null) {
                dbManager.recycle(result);
            }
        }
    }

    /**
     * Runs from onTopicRegistered when the broker acknowledges the user-topic subscribe. It writes
     * two rows: the user, matched by id, to SUBSCRIBED, and currentContact, matched by pub topic,
     * to CONTACT_SUBSCRIBED. Both activeUser and currentContact must be set.
     */
    private void setActiveUserSubscribed() {
        if (VERBOSE) {
            Log.v("MessagingService", " setActiveUserSubscribed .....");
        }
        QugoDbManager dbManager = dbQueryHelper.getDBManager();

        QugoQueryResult result = null;
        QugoUser user = new QugoUser();
        user.set_id(activeUser.get_id());
        user.setUser_active_state(QugoUserContract.USER_STATE.SUBSCRIBED.ordinal());

        try {
            result = dbManager.updateSync(user, QugoUserContract.UPDATE_TYPES.ACTIVE);
        } catch (QugoDbException e) {
            if (DEBUG) {
                e.printStackTrace();
            }
            if (VERBOSE) {
                Log.v("MessagingService", " setActiveUserSubscribed ..... failure");
            }
        }
        // The first result is recycled only when exactly one row changed; the variable is then
        // reused for the contact update.
        if (null != result && result.getRowsAffected() == 1) {
            if (VERBOSE) {
                Log.v("MessagingService", " setActiveUserSubscribed ..... success");
            }
            dbManager.recycle(result);
        }
        // The in-memory contact is changed before the write, so it reads as subscribed even if the
        // database update throws.
        currentContact.setContact_state(QugoContactContract.CONTACT_STATES.CONTACT_SUBSCRIBED.ordinal());
        try {
            result = dbManager.updateSync(currentContact, QugoContactContract.UPDATE_TYPES.CONTACT_STATE,
                    QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC);
            if (VERBOSE) {
                Log.v("MessagingService", "update server contact to subscribed");
            }
        } catch (QugoDbException e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }
        if (result != null) {
            dbManager.recycle(result);
        }
    }

    /**
     * Reached through REFRESH_GROUP_ADMIN_MEMBERS. Requests group info for the topic; a positive
     * token is kept in contactTopics2 so the reply can be tied back to the group, and a token of 0
     * or less records nothing.
     */
    private void startGroupRefreshDownload(String group_sub_Topic) {
        int key = ApiClient.fetchGroupInfo(getBaseContext(), dbCallback, null, activeUser, group_sub_Topic, true, null);

        if (VERBOSE) {
            Log.v("MessagingService", " startGroupRefreshDownload token = " + key);
        }
        if (key > 0)
            contactTopics2.put(key, group_sub_Topic);

    }

    /**
     * Reached through DOWNLOAD_GROUP_IMAGE_CONTACT_DETAILS. Requests the group's contact card and
     * keeps a positive token in contactNames2.
     */
    private void startGroupContactImageDownload(String group_sub_Topic) {
        if (VERBOSE) {
            Log.v("MessagingService", " startGroupContactImageDownload group_sub_Topic = " + group_sub_Topic);
        }
        int key = ApiClient.getGroupContactCard(getBaseContext(), dbCallback, activeUser, group_sub_Topic);

        if (VERBOSE) {
            Log.v("MessagingService", " startGroupContactImageDownload token = " + key);
        }
        if (key > 0)
            contactNames2.put(key, group_sub_Topic);

    }

    /**
     * Reached through DOWNLOAD_GROUP_NAME_CONTACT_DETAILS. Makes the same group-info request as a
     * refresh, so the only thing telling the replies apart is which map, here downloadTopics,
     * holds the token.
     */
    private void startGroupContactNameDownload(String group_sub_Topic) {
        if (VERBOSE) {
            Log.v("MessagingService", " startGroupContactNameDownload group_sub_Topic = " + group_sub_Topic);
        }
        int key = ApiClient.fetchGroupInfo(getBaseContext(), dbCallback, null, activeUser, group_sub_Topic, true, null);

        if (VERBOSE) {
            Log.v("MessagingService", " startGroupContactNameDownload token = " + key);
        }
        if (key > 0)
            downloadTopics.put(key, group_sub_Topic);

    }

    /**
     * Reached through DOWNLOAD_CONTACT_DETAILS, startContactImageDownload and clearTopicState. A
     * null topic sends no request; a positive token is kept in contactImageStatusTopics.
     */
    private void startContactImageStatusDownload(String pub_topic) {
        if (VERBOSE) {
            Log.v("MessagingService", " startContactImageStatusDownload pub_topic = " + pub_topic);
        }
        if (pub_topic != null) {
            int token = ApiClient.downloadContactByTopic(getBaseContext(),
                    dbCallback, pub_topic, activeUser,
                    true);
            if (VERBOSE) {
                Log.v("MessagingService", " startContactImageStatusDownload token = " + token);
            }
            if (token > 0) {
                contactImageStatusTopics.put(token, pub_topic);
            }
        }
    }

    /**
     * True only when an active user exists and its avatar string is non-empty; finishPendingEntry
     * uses it to decide whether an unread update is finished.
     */
    private boolean isUserAvatarCustomized() {
        boolean hasDBChanges = false;

        if (activeUser != null && activeUser.getUser_avatar_string() != null && activeUser.getUser_avatar_string().length() > 0) {
            hasDBChanges = true;
        }

        if (DEBUG) {
            Log.v("MessagingService", "  isUserAvatarCustomized = " + hasDBChanges);
        }

        return hasDBChanges;
    }

    /**
     * Hands the deletion of every task for the topic to dbQueryHelper with accountInfo; a database
     * error is printed whatever the log flags say.
     */
    private void deletePendingTaskForTopic(String pub_topic) {
        if (DEBUG) {
            Log.v("MessagingService", " deletePendingTask topic .... = " + pub_topic);
        }
        try {
            dbQueryHelper.deletePendingTask(accountInfo, pub_topic);
        } catch (QugoDbException e) {
            e.printStackTrace();
        }
    }

    private void removeUnregisteredPendingTask(String pub_topic) {
        // Called from shouldProcessMessage when a message comes from a contact whose state is
        // CONTACT_TO_UNREGISTER or later. Only TO_BE_UNREGISTERED tasks are removed: the state is
        // set on the query object so the delete matches topic and state, and tasks of other states
        // stay.
        QugoDbManager dbManager = dbQueryHelper.getDBManager();

        QugoPendingTask taskToBeQueried = new QugoPendingTask();
        taskToBeQueried.setContact_Pub_topic(pub_topic);
        if (VERBOSE) {
            Log.v("MessagingService", " checkAndRemoveAnyDownloadPendingTaskForTopic pub_topic = " + pub_topic);
        }

        QugoQueryResult result = null;

        try {
            result = dbManager.querySync(taskToBeQueried, QugoPendingTaskContract.QUERY_TYPES.CONTACT_PUB_TOPIC);
            boolean foundDownload = false;

            if ((result != null) && (result.getDaoList() != null) && (result.getDaoList().size() > 0)) {
                List<QugoDAO> data = result.getDaoList();

                if (data != null && data.size() > 0) {
                    Iterator<QugoDAO> iterator = data.iterator();

                    while (iterator.hasNext()) {
                        QugoDAO qugoDAO = iterator.next();
                        QugoPendingTask task = (QugoPendingTask) qugoDAO;

                        if (task.getTask_state() == QugoPendingTaskContract.PENDING_TASK_STATES.TO_BE_UNREGISTERED.ordinal()) {
                            foundDownload = true;
                        }
                    }
                }

                if (result != null) {
                    dbManager.recycle(result);
                    result = null;
                }
                if (foundDownload) {
                    // double check and delete the pending task in db
                    taskToBeQueried.setTask_state(QugoPendingTaskContract.PENDING_TASK_STATES.TO_BE_UNREGISTERED.ordinal());
                    result = dbManager.deleteSync(taskToBeQueried, QugoPendingTaskContract.QUERY_TYPES.CONTACT_PUB_TOPIC_STATE);
                }
            }
        } catch (QugoDbException e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        } finally {
            if (result != null) {
                dbManager.recycle(result);
            }
        }
    }

    private void queryConversationMessagesToSend() {
        // Starts an asynchronous query for conversations with status 1 and keeps its token in
        // connectionAttempts; the rows reach the service through onQueryPendingConversations,
        // which queues them for sending.
        if (DEBUG) {
            Log.v("MessagingService", "queryConversationMessageToBeSend....");
        }
        try {
            synchronized (conversationLock) {
                connectionAttempts = dbQueryHelper.getConversationByStatus(accountInfo, 1);
            }
            if (DEBUG) {
                Log.v("MessagingService",
                        "queryConversationMessageToBeSend....conversation_create_status_query_token = "
                                + connectionAttempts);
            }
        } catch (QugoDbException e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }
    }

    private void postProcessing() {
        // Runs once the user topics are subscribed, from subscribeToTopics and onTopicSubscribed.
        // The front-of-queue posts stack in reverse, so the queue head becomes unregister,
        // deleted, blocked, then inserted contacts, ahead of the user-change publish delayed by 10
        // ms, the subscribed-group query at 1000 ms and the pending-task query at 3000 ms.
        if (!(activeUser == null)) {
            if (activeUser.isUser_modified()) {
                if (VERBOSE) {
                    Log.v("MessagingService", "postProcessing .. posting user changes user = " + activeUser);
                }
                // The argument is a delay in milliseconds for the coalesced
                // PUBLISH_ACTIVE_USER_MODIFICATION post.
                postMessageToPublishUserChanges(10);
            }
        }
        if (VERBOSE) {
            Log.v("MessagingService", "postProcessing .. send any pending messages");
        }

        queryConversationMessagesToSend();

        if (VERBOSE) {
            Log.v("MessagingService", "postProcessing query and subscribe newly added contact");
        }

        postMessageToQueryNewlyAddedContact();

        if (VERBOSE) {
            Log.v("MessagingService", " postProcessing query and send group join messages if pending");
        }

        postMessageToQuerySubscribedContact();

        postMessageToProcessBlockedContact();
        postMessageToProcessDeletedContact();
        postMessageToProcessUnregisterContact();
        // Pending tasks are queried only while no group download is being processed and a sync
        // account exists.
        if (GroupDownloaderHelper.isProcessing() == false && ContactSyncHelper.getQugoAccount(this.getApplicationContext()) != null) {
            postMessageToQueryPendingTasks(3000);
        }
    }

    private QugoContact getContactByTopic(String pub_topic) {
        // Looks in contactCache first and falls back to queryContactByTopic, which also fills the
        // cache. A null topic gives null without touching either, and a miss in both gives null.
        if (VERBOSE) {
            Log.v("MessagingService", " checkCacheAndQueryContact pub_topic = " + pub_topic);
        }
        if (pub_topic == null) {
            return null;
        }

        QugoContact contactCached;
        synchronized (contactCache) {
            contactCached = contactCache.get(pub_topic);
        }

        if (VERBOSE) {
            Log.v("MessagingService", " checkCacheAndQueryContact contactCached = " + contactCached);
        }
        if (contactCached == null) {
            contactCached = queryContactByTopic(pub_topic);
        }
        return contactCached;
    }

    private QugoContact queryContactByTopic(String pub_topic) {

        QugoDbManager dbManager = dbQueryHelper.getDBManager();

        QugoQueryResult results = null;

        QugoContact contact = new QugoContact();
        contact.setContact_pub_topic(pub_topic);
        try {
            results = dbManager.querySync(contact, QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC_CACHE);
            List<QugoDAO> rows = results.getDaoList();

            if (null != rows && rows.size() == 1) {

                QugoContact contactCached = (QugoContact) rows.get(0);

                contactCached = contactCached.copy();

                synchronized (contactCache) {
                    contactCache.put(pub_topic, contactCached);
                }
                if (VERBOSE) {
                    Log.v("MessagingService", " checkCacheAndQueryContact queried contactCached = " + contactCached);
                }
                return contactCached;
            }
        } catch (QugoDbException e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        } finally {
            if (results != null) {
                dbManager.recycle(results);
            }
        }
        return null;
    }

    final void startAutoSubscribedChannelDownload() {
        // Reached through DOWNLOAD_AUTO_SUBSCRIBED_CHANNELS, whatever task that message carries.
        // Keeps the request token in autoSubscribeToken.
        if (VERBOSE) {
            Log.v("MessagingService", " startAutoSubscribedChannelDownload ");
        }
        autoSubscribeToken = ApiClient.subscribeAutoChannels(getBaseContext(), dbCallback, activeUser);
        if (VERBOSE) {
            Log.v("MessagingService", " startAutoSubscribedChannelDownload token = " + autoSubscribeToken);
        }
    }

    final void startUnsubscribePreviousReleaseNames() {
        // Reached through UNSUBSCRIBE_PREVIOUS_RELEASE_NAMES, which onBrokerConnected posts. Only
        // a user still in ACTIVE state gets the unsubscribe, and an empty keyword string posts
        // nothing.
        if (VERBOSE) {
            Log.v("MessagingService", "startUnsubscribePreviousReleaseNames for user....");
        }

        if (activeUser.getUser_active_state() == QugoUserContract.USER_STATE.ACTIVE.ordinal()) {

            // unsubscribe from previous release topics
            String previousRelTopics = getPreviousReleaseTopicsToUnsubscribe();

            if (previousRelTopics != null && previousRelTopics.length() > 0) {
                postUnsubscribeTopicNow(previousRelTopics);
            }
        }
    }

    final void subscribeToTopics() {
        // Reached through SUBSCRIPTION_REQUEST after each connect. A user in ACTIVE state has not
        // finished subscribing, so the topic string is subscribed and its mid kept;
        // onTopicRegistered then marks the user SUBSCRIBED and onTopicSubscribed sets READY. A
        // user in any other state goes to READY and postProcessing at once.
        if (VERBOSE) {
            Log.v("MessagingService", "subscribeToTopics for user....");
        }

        if (activeUser.getUser_active_state() == QugoUserContract.USER_STATE.ACTIVE.ordinal()) {

            String topics = getUserTopicsForSubscribe();
            if (VERBOSE) {
                Log.v("MessagingService", "subscribeToTopics for user topics = "
                        + topics);
            }

            // If startSubscribingToTopic returns -1, because the device is offline or the broker
            // refused, pendingSubscribeId becomes -1 and no acknowledgment will match it.
            if (topics.length() > 0) {
                // The broker's acknowledgement comes on the network thread and can come before
                // the subscribe returns its mid; onTopicRegistered takes the same lock.
                synchronized (subscribeLock) {
                    pendingSubscribeId = startSubscribingToTopic(topics);
                }
            }

        } else {
            if (VERBOSE) {
                Log.v("MessagingService", "subscribeToTopics already subscribed");
            }

            synchronized (MessagingService.this) {
                serviceStatus = InitState.READY;
            }
            postProcessing();
        }

    }

    final void unsubscribeCurrentTopics() {
        // Reached through UNSUBSCRIBE_ALL; posts an unsubscribe of the same slash-joined string
        // the user subscribed with.
        String topics = getUserTopicsForSubscribe();

        postUnsubscribeTopicNow(topics);
    }

    public static SparseArray<List<QugoContact>> getGroupMembers(MessagingService service) {
        return service.contactsByGroup;
    }

    private boolean isServerInfoValid() {
        // Conditions are checked left to right, so a null serverInfo, empty host or zero port
        // returns false without reading activeUser; only a server info that passes those needs a
        // non-null active user for the id comparison.
        boolean valid;
        if (serverInfo != null && serverInfo.getMessaging_host() != null && serverInfo.getMessaging_host().length() != 0
                && serverInfo.getMessaging_port() != 0 && serverInfo.getUser_id() == activeUser.get_id()) {
            valid = true;
        } else {
            if (debugEnabled) {
                Log.e("MessagingService", " isServerInfoValid returning false");
            }
            valid = false;
        }
        return valid;
    }

    // Returns false only when the topic has a group task still waiting to be downloaded.
    private boolean isGroupDownloadNotPending(String topic) {
        // Only the first returned task is examined. A database error also counts as not pending,
        // so processNewGroupInvite then goes ahead with the download.
        QugoQueryResult result = null;
        QugoDbManager dbManager = dbQueryHelper.getDBManager();
        try {
            QugoPendingTask task = new QugoPendingTask();
            task.setContact_Pub_topic(topic);
            result = dbManager.querySync(task, QugoPendingTaskContract.QUERY_TYPES.CONTACT_PUB_TOPIC);
            List<QugoDAO> daoList = result.getDaoList();
            if (daoList != null && daoList.size() > 0) {
                QugoPendingTask pendingTask = (QugoPendingTask) daoList.get(0);
                if (pendingTask.isGroup() && pendingTask.getTask_state()
                        == QugoPendingTaskContract.PENDING_TASK_STATES.TO_BE_DOWNLOADED.ordinal()) {
                    return false;
                }
            }
            return true;
        } catch (QugoDbException e) {
            if (debugEnabled) {
                e.printStackTrace();
            }
            return true;
        } finally {
            if (result != null) {
                dbManager.recycle(result);
            }
        }
    }

    public static int getStartId(MessagingService service) {
        return service.startId;
    }

    /**
     * Arms a wake-up alarm 60 seconds from now that broadcasts SEND_ONSTART to pendingOperations.
     * cancelOnStartIntent builds the same PendingIntent, same request code and action, so the
     * alarm fires only when onStartCommand did not run within that minute, for example when the
     * service was only bound.
     */
    private void scheduleOnStart() {
        if (debugEnabled) {
            Log.v("MessagingService", " scheduleOnStart ");
        }
        PendingIntent broadcast = PendingIntent.getBroadcast(this, 0,
                new Intent("com.welvatix.qugo.messaging.MessagingService.SEND_ONSTART"), PendingIntent.FLAG_UPDATE_CURRENT);
        Calendar instance = Calendar.getInstance();
        instance.add(Calendar.SECOND, 60);
        ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, instance.getTimeInMillis(), broadcast);
    }

    private void deleteFromPushNotification(String groupTopic) {
        // Deletes every push-notification row for the conversation topic and recycles the result.
        QugoDbManager dbManager = dbQueryHelper.getDBManager();
        QugoPushNotification notification = new QugoPushNotification();
        notification.setConversation_topic(groupTopic);
        QugoQueryResult result = null;
        try {
            result = dbManager.deleteSync(notification,
                    QugoPushNotificationContract.QUERY_TYPES.NOTIFICATION_CONVERSATION_TOPIC);
            if (result != null && debugEnabled) {
                Log.v("MessagingService",
                        " deleteFromPushNotification group_topic = " + groupTopic + " rows affected = "
                        + result.getRowsAffected());
            }
        } catch (QugoDbException e) {
            if (debugEnabled) {
                e.printStackTrace();
            }
        } finally {
            if (result != null) {
                dbManager.recycle(result);
            }
        }
    }

    public static List getPendingTopics(MessagingService service) {
        return service.pendingTopics;
    }

    /**
     * Matches the PendingIntent from scheduleOnStart by request code 0 and action, which is what
     * lets AlarmManager.cancel find the armed alarm.
     */
    private void cancelOnStartIntent() {
        if (debugEnabled) {
            Log.v("MessagingService", " cancelOnStartIntent ");
        }
        PendingIntent broadcast = PendingIntent.getBroadcast(this, 0,
                new Intent("com.welvatix.qugo.messaging.MessagingService.SEND_ONSTART"), PendingIntent.FLAG_UPDATE_CURRENT);
        ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).cancel(broadcast);
    }

    /**
     * Asks dbQueryHelper, asynchronously through queryListener, to set the contact's updated state
     * to CONTACT_NOT_UPDATED.
     */
    private void setContactNotUpdated(String pubTopic) {
        try {
            dbQueryHelper.setContactUpdated(queryListener,
                    QugoContactContract.CONTACT_UPDATED_STATE.CONTACT_NOT_UPDATED.ordinal(), pubTopic);
        } catch (QugoDbException e) {
            if (debugEnabled) {
                e.printStackTrace();
            }
        }
    }

    public static int getSyncState(MessagingService service) {
        return service.syncState;
    }

    /**
     * Queued at the front so the stop request runs before any work already waiting; the handler
     * calls stopSelf.
     */
    private void sendStopServiceMessage() {
        if (debugEnabled) {
            Log.v("MessagingService", "sendStopServiceMessage");
        }
        Message message = Message.obtain();
        message.arg1 = ClientEvent.ON_STOP_SERVICE_REQUEST.ordinal();
        message.what = 1;
        messageHandler.sendMessageAtFrontOfQueue(message);
    }

    // Keeps a single DLA entry in the push notification table; returns false if it is already stored.
    private boolean queryAndInsertDLAMessageIntoPushNotification(String messageId) {
        // Example: the stored row carries mid "A"; a DLA with mid "A" returns false and no
        // notification is shown, while mid "B" deletes every row for the topic, inserts "B" and
        // returns true, so processDlaMessage broadcasts a notification once per new DLA id.
        QugoDbManager dbManager = dbQueryHelper.getDBManager();
        QugoQueryResult result = null;
        if (debugMessages) {
            Log.v("MessagingService", " queryAndInsertDLAMessageIntoPushNotification  message_id = " + messageId);
        }
        QugoPushNotification notification = new QugoPushNotification();
        notification.setConversation_topic("cdlcupdates");
        QugoQueryResult insertResult = null;
        boolean alreadyStored = false;
        try {
            result = dbManager.querySync(notification,
                    QugoPushNotificationContract.QUERY_TYPES.NOTIFICATION_CONVERSATION_TOPIC);
            if (result != null && result.getDaoList() != null && result.getDaoList().size() > 0) {
                // Only the first stored row's mid is compared with the incoming id.
                String mid = ((QugoPushNotification) result.getDaoList().get(0)).getMid();
                alreadyStored = mid != null && mid.equals(messageId);
                if (!alreadyStored) {
                    if (result != null) {
                        dbManager.recycle(result);
                    }
                    result = dbManager.deleteSync(notification,
                            QugoPushNotificationContract.QUERY_TYPES.NOTIFICATION_CONVERSATION_TOPIC);
                    if (result != null) {
                        dbManager.recycle(result);
                    }
                }
            }
            if (!alreadyStored) {
                // The same object served as the query key; its topic is set again before the other
                // fields are filled for the insert.
                notification.setConversation_topic("cdlcupdates");
                notification.setMid(messageId);
                notification.setTime(System.currentTimeMillis());
                notification.setType(String.valueOf(MESSAGE_TYPE.DLA_MESSAGE.ordinal()));
                insertResult = dbManager.insertSync(notification);
            }
        } catch (QugoDbException e) {
            e.printStackTrace();
            if (result != null) {
                dbManager.recycle(result);
            }
            // A database error counts as already handled, so the caller shows no notification.
            return false;
        } catch (Throwable e) {
            if (result != null) {
                dbManager.recycle(result);
            }
            throw e;
        }
        if (alreadyStored) {
            if (result != null) {
                dbManager.recycle(result);
            }
            return false;
        }
        if (insertResult != null) {
            dbManager.recycle(insertResult);
        }
        return true;
    }

    public static int getLoginState(MessagingService service) {
        return service.loginState;
    }

    private void postMessageToGetActiveUserAndServerDetails() {
        // Queued at the front; the handler runs queryActiveUserTopics, whose reply starts the rest
        // of the start-up.
        if (debugEnabled) {
            Log.v("MessagingService", "postMessageToGetActiveUserAndServerDetails");
        }
        Message message = Message.obtain();
        message.arg1 = ClientEvent.QUERY_ACTIVE_USER_SERVER.ordinal();
        message.what = 1;
        messageHandler.sendMessageAtFrontOfQueue(message);
    }

    private void postMessageToProcessBlockedContact() {
        // Like the other QUERY_ posts here, this goes to the front of the queue so the query runs
        // before anything already waiting.
        if (debugMessages) {
            Log.v("MessagingService", "postMessageToProcessBlockedContact");
        }
        Message message = Message.obtain();
        message.arg1 = ClientEvent.QUERY_BLOCKED_CONTACT.ordinal();
        message.what = 1;
        messageHandler.sendMessageAtFrontOfQueue(message);
    }

    /**
     * Runs startContactSync directly on the caller's thread, not through the handler.
     */
    public static void callStartContactSync(MessagingService service) {
        service.startContactSync();
    }

    private void postMessageToProcessUnregisterContact() {
        if (debugEnabled) {
            Log.v("MessagingService", "postMessageToProcessUnregisterContact");
        }
        Message message = Message.obtain();
        message.arg1 = ClientEvent.QUERY_UNREGISTER_CONTACT.ordinal();
        message.what = 1;
        messageHandler.sendMessageAtFrontOfQueue(message);
    }

    /**
     * Runs postProcessing directly on the caller's thread.
     */
    public static void callProcessPendingUpdates(MessagingService service) {
        service.postProcessing();
    }

    private void postMessageToProcessDeletedContact() {
        if (debugEnabled) {
            Log.v("MessagingService", "postMessageToProcessDeletedContact");
        }
        Message message = Message.obtain();
        message.arg1 = ClientEvent.QUERY_DELETED_CONTACT.ordinal();
        message.what = 1;
        messageHandler.sendMessageAtFrontOfQueue(message);
    }

    public static void callStartSendingVersionToServer(MessagingService service) {
        service.startSendingVersionToServer();
    }

    public static MessagingQueryListener getQueryListener(MessagingService service) {
        return service.queryListener;
    }

    /**
     * The what value is the event ordinal, so removeMessages drops an earlier copy not yet handled
     * and rapid repeated calls collapse into one query.
     */
    private void postMessageToPublishGroupContactImageChange() {
        if (debugEnabled) {
            Log.v("MessagingService", "postMessageToPublishGroupContactImageChange");
        }
        messageHandler.removeMessages(ClientEvent.QUERY_GROUP_IMAGE_MODIFICATION.ordinal());
        Message message = Message.obtain();
        message.arg1 = ClientEvent.QUERY_GROUP_IMAGE_MODIFICATION.ordinal();
        message.what = ClientEvent.QUERY_GROUP_IMAGE_MODIFICATION.ordinal();
        messageHandler.sendMessage(message);
    }

    public static QugoDbQueryHelper getDbQueryHelper(MessagingService service) {
        return service.dbQueryHelper;
    }

    /**
     * Coalesced the same way as the image query: an older queued copy is removed before the new
     * one is sent.
     */
    private void postMessageToPublishContactNotificationChange() {
        if (debugEnabled) {
            Log.v("MessagingService", "postMessageToPublishGroupContactImageChange");
        }
        messageHandler.removeMessages(ClientEvent.QUERY_CONTACT_NOTIFICATION_MODIFICATION.ordinal());
        Message message = Message.obtain();
        message.arg1 = ClientEvent.QUERY_CONTACT_NOTIFICATION_MODIFICATION.ordinal();
        message.what = ClientEvent.QUERY_CONTACT_NOTIFICATION_MODIFICATION.ordinal();
        messageHandler.sendMessage(message);
    }

    public static SparseArray<String> getContactTopics(MessagingService service) {
        return service.contactTopics;
    }

    /**
     * Coalesced the same way: at most one name-modification query waits in the queue.
     */
    private void postMessageToPublishGroupContactNameChange() {
        if (debugEnabled) {
            Log.v("MessagingService", "postMessageToPublishGroupContactNameChange");
        }
        messageHandler.removeMessages(ClientEvent.QUERY_GROUP_NAME_MODIFICATION.ordinal());
        Message message = Message.obtain();
        message.arg1 = ClientEvent.QUERY_GROUP_NAME_MODIFICATION.ordinal();
        message.what = ClientEvent.QUERY_GROUP_NAME_MODIFICATION.ordinal();
        messageHandler.sendMessage(message);
    }

    public static int getNetworkType(MessagingService service) {
        return service.networkType;
    }

    private void postStartCommand() {
        // The handler calls handleServiceStart with a null intent and start id 0.
        if (debugEnabled) {
            Log.v("MessagingService", "postStartCommand");
        }
        Message message = Message.obtain();
        message.arg1 = ClientEvent.ON_START_COMMAND_REQUEST.ordinal();
        message.what = 1;
        messageHandler.sendMessageAtFrontOfQueue(message);
    }

    public static int getActiveConversationId(MessagingService service) {
        return service.activeConversationId;
    }

    private void postSubscriptionRequest() {
        // Sent to the back of the queue, unlike the query posts, so queued work runs before
        // subscribeToTopics.
        if (debugEnabled) {
            Log.v("MessagingService", "postSubscriptionRequest");
        }
        Message message = Message.obtain();
        message.arg1 = ClientEvent.SUBSCRIPTION_REQUEST.ordinal();
        message.what = 1;
        messageHandler.sendMessage(message);
    }

    public static Object getSyncLock(MessagingService service) {
        return service.syncLock;
    }

    private void postMessageToQuerySubscribedContact() {
        // Delayed one second; the handler runs querySubscribedGroupContacts.
        if (debugEnabled) {
            Log.v("MessagingService", "postMessageToQuerySubscribedContact");
        }
        Message message = Message.obtain();
        message.arg1 = ClientEvent.QUERY_SUSBCRIBED_GROUP_CONTACT.ordinal();
        message.what = 1;
        messageHandler.sendMessageDelayed(message, 1000L);
    }

    public static SparseArray<String> getRequestTopics(MessagingService service) {
        return service.requestTopics;
    }

    private void postMessageToQueryNewlyAddedContact() {
        if (debugEnabled) {
            Log.v("MessagingService", "postMessageToQueryNewlyAddedContact");
        }
        Message message = Message.obtain();
        message.arg1 = ClientEvent.QUERY_INSERTED_CONTACT.ordinal();
        message.what = 1;
        messageHandler.sendMessageAtFrontOfQueue(message);
    }

    public static Object getSubscriptionLock(MessagingService service) {
        return service.subscriptionLock;
    }

    private void postMessageToUnsubscribeOlderReleaseNames() {
        // Sent to the back of the queue after each connect; the handler runs
        // startUnsubscribePreviousReleaseNames.
        if (debugEnabled) {
            Log.v("MessagingService", "postMessageToUnsubscibeOlderReleaseNames");
        }
        Message message = Message.obtain();
        message.arg1 = ClientEvent.UNSUBSCRIBE_PREVIOUS_RELEASE_NAMES.ordinal();
        message.what = 1;
        messageHandler.sendMessage(message);
    }

    public static Object getConversationLock(MessagingService service) {
        return service.conversationLock;
    }

    private void registerContactSyncReceiver() {
        // One receiver for sync started (true) and one for sync finished (false);
        // unregisterReceivers removes both.
        if (debugContactSync) {
            Log.v("MessagingService", " registerContactSyncReceiver");
        }
        syncStartedReceiver = new MessagingContactSyncReceiver(this, true);
        syncFinishedReceiver = new MessagingContactSyncReceiver(this, false);
        registerReceiver(syncStartedReceiver, new IntentFilter("com.welvatix.qugo.ACTION_STARTED_SYNC"));
        registerReceiver(syncFinishedReceiver, new IntentFilter("com.welvatix.qugo.ACTION_FINISHED_SYNC"));
    }

    // Returns the new conversation id, -1 if the insert gave no id, or the last known id on a db error.
    private int insertIncomingNormalMessageConversation(QugoConversation conversation) {
        // Example: an insert that returns id 42 stores the conversation as conversationCache[42]
        // and returns 42, which onMessageArrived later uses to find it. A database error returns
        // the id already read, 0 if the insert itself threw.
        int conversationId = 0;
        try {
            QugoDbManager dbManager = dbQueryHelper.getDBManager();
            QugoQueryResult result;
            synchronized (conversationLock) {
                if (debugMessages) {
                    Log.v("MessagingService",
                            " insertIncommingNormalMessageConversation message inserting into db conv = "
                            + conversation);
                }
                result = dbManager.insertSync(conversation);
                conversationId = (int) result.getId();
                if (conversationId <= 0) {
                    return -1;
                }
                if (conversationCache == null) {
                    conversationCache = new SparseArray<>();
                }
                conversationCache.put(conversationId, conversation);
            }
            if (debugMessages) {
                Log.v("MessagingService",
                        " insertIncommingNormalMessageConversation message inserted into db conversation_id = "
                        + conversationId);
            }
            dbManager.recycle(result);
            return conversationId;
        } catch (QugoDbException e) {
            e.printStackTrace();
            return conversationId;
        }
    }

    public static int getActiveGroupId(MessagingService service) {
        return service.activeGroupId;
    }

    /**
     * Setters like this return the value they stored, so callers can use them inside expressions.
     */
    public static int setActiveGroupId(MessagingService service, int activeGroupId) {
        service.activeGroupId = activeGroupId;
        return activeGroupId;
    }

    public static SparseArray setPendingConversations(MessagingService service, SparseArray pendingConversations) {
        service.pendingConversations = pendingConversations;
        return pendingConversations;
    }

    public static SparseIntArray setConversationCounts(MessagingService service, SparseIntArray conversationCounts) {
        service.conversationCounts = conversationCounts;
        return conversationCounts;
    }

    public static QugoContact setActiveContact(MessagingService service, QugoContact contact) {
        service.currentContact = contact;
        return contact;
    }

    public static QugoPendingTask insertPendingTask(MessagingService service, String topic, boolean isGroup,
            int taskState, String extras) throws QugoDbException {
        return service.insertPendingTask(topic, isGroup, taskState, extras);
    }

    /**
     * Returns the task object built here, which carries no database id, or null when insertSync
     * returned null; QugoDbException goes to the caller. Used by addPendingTask,
     * removeDownloadPendingTaskForTopic, processGroupImageChange and onServerConnected.
     */
    private QugoPendingTask insertPendingTask(String topic, boolean isGroup, int taskState, String extras)
            throws QugoDbException {
        QugoPendingTask task = new QugoPendingTask();
        task.setContact_Pub_topic(topic);
        task.setGroup(isGroup);
        task.setExtras(extras);
        task.setTask_state(taskState);
        QugoDbManager dbManager = dbQueryHelper.getDBManager();
        QugoQueryResult result = dbManager.insertSync(task);
        if (result != null) {
            dbManager.recycle(result);
        } else {
            task = null;
        }
        return task;
    }

    private QugoPendingTask insertPendingTask(String topic, boolean isGroup, int taskState, String extras,
            int taskType, String messageId) throws QugoDbException {
        QugoPendingTask task = new QugoPendingTask();
        task.setContact_Pub_topic(topic);
        task.setGroup(isGroup);
        task.setExtras(extras);
        task.setTask_state(taskState);
        task.setTask_type(taskType);
        task.setMessage_id(messageId);
        QugoDbManager dbManager = dbQueryHelper.getDBManager();
        QugoQueryResult result = dbManager.insertSync(task);
        if (result != null) {
            dbManager.recycle(result);
        } else {
            task = null;
        }
        return task;
    }

    public static QugoServerInfo setServerInfo(MessagingService service, QugoServerInfo info) {
        service.serverInfo = info;
        return info;
    }

    public static ContactTopicEntry findTopicSubscription(MessagingService service, String topic) {
        return service.findTopicSubscription(topic);
    }

    public static InitState setInitState(MessagingService service, InitState initState) {
        service.serviceStatus = initState;
        return initState;
    }

    private void postSendMessageRequest(int arg2, int delay) {
        // Uses what 2, so removeMessages(2) in removePendingMessages and onBrokerDisconnected
        // drops every queued send; the conversation id travels in arg2, and a delay of 0 or less
        // sends at once.
        if (debugEnabled) {
            Log.v("MessagingService", "postSendMessageRequest");
        }
        Message message = Message.obtain();
        message.arg1 = ClientEvent.SEND_MESSAGE_REQUEST.ordinal();
        message.arg2 = arg2;
        message.what = 2;
        if (delay <= 0) {
            messageHandler.sendMessage(message);
        } else {
            messageHandler.sendMessageDelayed(message, delay);
        }
    }

    private void setContactUpdated(int updatedState, String pubTopic) {
        // Writes the updated state of the contact with this pub topic directly through the
        // database manager, unlike setContactNotUpdated, which goes through dbQueryHelper.
        QugoDbManager dbManager = dbQueryHelper.getDBManager();
        QugoContact contact = new QugoContact();
        contact.setContact_updated(updatedState);
        contact.setContact_pub_topic(pubTopic);
        try {
            dbManager.updateSync(contact, QugoContactContract.UPDATE_TYPES.CONTACT_UPDATED,
                    QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC);
            if (debugMessages) {
                Log.v("MessagingService", " setContactUpdated pub_topic = " + pubTopic);
            }
        } catch (QugoDbException e) {
            if (debugEnabled) {
                e.printStackTrace();
            }
        }
    }

    private void postNewMessageInserted(int conversationId, String contactPubTopic, String content, int what) {
        // The entry comes from topicEntryPool and carries the conversation id in state, the topic,
        // and the content in name; what carries a 0 or 1 flag that the handler hands to
        // onMessageArrived as its second argument.
        if (debugEnabled) {
            Log.v("MessagingService", "postNewMessageInserted");
        }
        ContactTopicEntry entry = (ContactTopicEntry) topicEntryPool.obtain();
        entry.set(conversationId, contactPubTopic, content);
        Message message = Message.obtain();
        message.arg1 = ClientEvent.ON_MESSAGE.ordinal();
        message.obj = entry;
        message.what = what;
        messageHandler.sendMessage(message);
    }

    private void startGroupUpdateThread(int state, String topic, GroupUpdateType updateType,
            ContactTopicName topicName, int value) {
        if (state == -2 && isOnline()) {
            new GroupUpdateThread(this, topic, updateType, topicName, value).start();
        }
    }

    private void finishPendingEntry(int key, ContactTopicEntry entry) {
        // Reached through relayUnreadUpdate. With a cached conversation whose type lies strictly
        // between NORMAL and SERVER_MESSAGE, or when the avatar is not customized, only the cache
        // entry goes. Without the contact in contactCache nothing is removed. Otherwise the cache
        // entry goes, then the listener entry, and the entry is recycled.
        int conversationId = entry.state;
        String contactPubTopic = entry.topic;
        String content = entry.name;
        QugoConversation conversation;
        synchronized (conversationLock) {
            conversation = conversationCache.get(conversationId);
        }
        if (conversation != null) {
            // Operator precedence makes this (type above NORMAL and below SERVER_MESSAGE) or no
            // customized avatar. Example: a NORMAL conversation with an avatar string set passes
            // on to the contact check.
            if (conversation.getConversation_type() > MESSAGE_TYPE.NORMAL.ordinal()
                    && conversation.getConversation_type() < MESSAGE_TYPE.SERVER_MESSAGE.ordinal()
                    || !isUserAvatarCustomized()) {
                synchronized (conversationLock) {
                    conversationCache.remove(conversationId);
                    return;
                }
            }
            QugoContact contact;
            synchronized (contactCache) {
                contact = contactCache.get(contactPubTopic);
            }
            if (contact == null) {
                return;
            }
            synchronized (conversationLock) {
                conversationCache.remove(conversationId);
            }
        }
        // key indexes downloadTaskListeners and need not equal conversationId. The entry goes back
        // to the pool only after leaving downloadTaskListeners, so a reused entry is not still
        // listed there.
        this.downloadTaskListeners.remove(key);
        topicEntryPool.recycle(entry);
    }

    private void handleServiceStart(Intent intent, int startId) {
        // Holds the service monitor. INITIALIZING queries the active user. INITIALIZED without
        // user, contact or server info drops back to INITIALIZING and reposts itself, which then
        // queries. Otherwise it registers the send receiver once, creates the broker client once
        // and re-registers the content observers. Any other state does nothing.
        synchronized (this) {
            if (serviceStatus == InitState.INITIALIZING) {
                postMessageToGetActiveUserAndServerDetails();
            } else if (serviceStatus == InitState.INITIALIZED) {
                if (logErrors) {
                    Log.v("MessagingService", "handleServiceStart INITIALIZED....");
                }
                if (activeUser == null || currentContact == null || serverInfo == null) {
                    synchronized (this) {
                        serviceStatus = InitState.INITIALIZING;
                    }
                    postStartCommand();
                    return;
                }
                if (receiversRegistered == false) {
                    registerBroadcastReceivers();
                }
                if (brokerClient == null) {
                    brokerClient = MobiNetworkStateMachine.getInstance(this, activeUser,
                            serverInfo, this, dbQueryHelper.getDBManager());
                }

                synchronized (blockedLock) {
                    if (conversationCounts == null) {
                        conversationCounts = new SparseIntArray();
                    }
                }
                // registerContentObservers unregisters first, so repeated starts do not register
                // the observers twice.
                registerContentObservers();
            }
        }
    }

    private void processNewGroupInvite(Header header, String subTopic) {
        // Handles GROUP_NEW_INVITE. Once the header topic matches the subscribe topic, a group
        // already stored is left alone; otherwise, unless a group download task is already
        // waiting, DOWNLOAD_NEW_GROUP_INVITE is posted 10 ms later with the group topic, the
        // header's subscribe topic and the message id.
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
            boolean status = isGroupDownloadNotPending(header.getConversation_topic());

            // Start the group download
            if (status == true) {
                if (logEnabled) {
                    Log.v("MessagingService",
                            " processNewGroupInvite shouldStartGroupContactDownload true");
                }

                postMessageToStartNewGroupContactDownload(header.getConversation_topic(),
                        header.getSubscribeTopic(), header.getMessageId());
            }
        }
    }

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

    private void processIncomingConversation(NormalMessage normalMessage, String topic, int state) {

        if (isSubscribedTopic(topic) == false) {
            return;
        }
        QugoConversation conver = ConvertorUtils
                .toConversation(getApplicationContext(), normalMessage, null);
        conver.setConversation_version(QugoApplication.getMajorVersionCode(this));
        int rowId = insertIncomingNormalMessageConversation(conver);
        if (rowId > 0) {
            postNewMessageInserted(rowId, conver.getConversation_topic(), null, 0);
        }
    }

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
                postMessageToProcessDeletedContact();
            } else if (shouldProcess == ContactStatus.CONTACT_NEW.ordinal()
                    && shouldUpdateContact == true) {
                QugoConversation conver = ConvertorUtils.toConversation(getApplicationContext(),
                        normalMessage, topic);
                insertIncomingNormalMessageConversation(conver);
            } else if (shouldProcess == ContactStatus.CONTACT_BLOCKED
                    .ordinal()) {
                // Contact is blocked..do not do anything
            } else {
                // With the flag, used for group traffic, the conversation keeps the topic and the
                // ON_MESSAGE post carries flag 1 and the sender's name when one is stored.
                if (shouldUpdateContact == true) {
                    QugoConversation conver = ConvertorUtils
                            .toConversation(getApplicationContext(), normalMessage, topic);
                    if (logEnabled) {
                        Log.v("MessagingService",
                                "checkAndInsertIncommingNormalMessageConversation  conversation = "
                                        + conver);
                    }
                    int rowId = insertIncomingNormalMessageConversation(conver);
                    if (rowId > 0) {
                        String senderTopic = conver.getSender_topic();
                        String contactName = null;
                        if (senderTopic != null && !senderTopic.isEmpty()) {
                            contactName = getContactNameByTopic(senderTopic);
                        }
                        postNewMessageInserted(rowId, topic, contactName, 1);
                    }
                } else {
                    // Without the flag, used for messages on the user's own topic, a conversation
                    // whose topic equals that own topic is built with buildSimpleConversation, any
                    // other with toConversation; the post carries flag 0.
                    QugoConversation conver = null;
                    if (topic.equals(activeUser.getUser_sub_topic()) == true) {
                        conver = ConvertorUtils.buildSimpleConversation(
                                getApplicationContext(), normalMessage);
                    } else {
                        conver = ConvertorUtils.toConversation(
                                getApplicationContext(), normalMessage, null);
                    }
                    int rowId = insertIncomingNormalMessageConversation(conver);
                    if (rowId > 0) {
                        postNewMessageInserted(rowId, conver.getConversation_topic(), null, 0);
                    }
                }
            }
        }
    }


    private void processGroupJoinMessage(QugoContact daoContact) {

        if (logVerbose) {
            Log.v("MessagingService",
                    "processGroupJoinMessage JOIN Message Received......... activeUser join  ");
        }

        try {
            QugoConversation groupJoinMsgConver = null;
            String message = ConvertorUtils
                    .buildMessageId(activeUser.getUser_name(),
                            activeUser.getUser_sub_topic(),
                            daoContact.getContact_sub_topic());
            groupJoinMsgConver = ConvertorUtils.buildJoinedConversation(getApplicationContext(),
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


    private void insertConversation(QugoConversation conversation, boolean shouldUpdateContact) {
        // Sets the should-update-contact flag and inserts; the row id is not kept, no cache is
        // touched and a database error is only logged.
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


    private void scheduleGroupInviteDownload(QugoPendingTask task) {
        // Auto-subscribed topics are downloaded with a longer delay
        if (autoSubscribedTopics != null && autoSubscribedTopics.size() > 0
                && autoSubscribedTopics.contains(task.getContact_Pub_topic())) {
            postMemberJoinDownload(task, 3000);
        } else {
            postMemberJoinDownload(task, 100);
        }
    }

    private void postMessageToDownloadGroupInvite(QugoPendingTask task, int time) {
        // The handler runs startGroupInviteDownload with the task after the given delay.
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
     * Static bridges to private methods. relayIntPair sends conversation id first and delay
     * second, relayTopicStatus uses its status as the delay of a joined publish, and
     * relayGroupJoin passes its arguments by position as from_mid, conversationData, sender_mid
     * and name.
     */
    public static void relayIntPair(MessagingService service, int first, int second) {
        service.postSendMessageRequest(first, second);
    }

    public static void relayUnreadUpdate(MessagingService service, int key, ContactTopicEntry entry) {
        service.finishPendingEntry(key, entry);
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

    public static void relayGroupJoin(MessagingService service, String cid, String registeredName, String sender_mid, String conversationData) {
        service.insertGroupJoinConversation(cid, registeredName, sender_mid, conversationData);
    }

    public static void relayDownloadTaskDelayed(MessagingService service, ContactTopicName sender, int delay) {
        service.postNameChangedMessage(sender, delay);
    }

    public static void relayBoolean(MessagingService service, boolean should) {
        service.setContactSyncTaskExecuting(should);
    }

    private void setGroupStatus(String pub_topic, int group_status) {
        // Writes only the group status of the contact with this pub topic.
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
        Message message = Message.obtain();
        message.arg1 = ClientEvent.PUBLISH_GROUP_EXITED_MESSAGE.ordinal();
        message.obj = pub_topic;
        message.arg2 = register;
        message.what = 1;
        messageHandler.sendMessageDelayed(message, exio_status);
    }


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


    private void updateContactUnreadCount(String sender_mid, int conversation_id,
                                          String contactName) {
        if (logVerbose) {
            Log.v("MessagingService", " updateContactMessageUnreadCount contactTopic = "
                    + sender_mid + " conversationId = " + conversation_id);
        }

        try {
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


    private void updateGroupAdminTopic(String pub_topic, String admin_pub_topic) {
        // Writes only the group-admin topic of the group contact with this pub topic.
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
        messageHandler.sendMessageDelayed(handlerMessage, 10);
    }


    /**
     * This API checks if the group contact is present in the DB. If action is zero it inserts the group
     * contact or marks it as joined, and if action is 1 it marks the group contact to be removed
     */
    private void checkAndInsertOrRemoveFromGroupContact(String memberTopic, String groupTopic,
                                                        String adminTopic, int action)
            throws QugoDbException {

        // Cases: no row and action 0 inserts a JOINED member; no row and action 1 does nothing; a
        // row with action 0 is updated to JOINED unless it already is; a row with action 1 is
        // updated to TO_BE_REMOVED. Database errors go to the caller.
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

    private void insertGroupJoinConversation(String from_mid, String conversationData,
                                             String sender_mid, String name) {

        QugoConversation conversation = ConvertorUtils.buildJoinedConversation(getApplicationContext(), from_mid,
                conversationData, sender_mid, name);
        QugoDbManager dbManager = dbQueryHelper.getDBManager();

        synchronized (conversationLock) {

            if (logVerbose) {
                Log.v("MessagingService",
                        " insertGroupJoinConversation message inserting into db");
            }

            try {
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

                    postMessageToUpdateCache(from_mid);
                }
            } catch (QugoDbException e) {
                if (logErrors) {
                    e.printStackTrace();
                }
            }
        }
    }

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

                    if (rowId > 0 && subTopic != null && memberName != null) {
                        // Inserting the member join into conversation table
                        QugoConversation groupJoinMsgConver = ConvertorUtils
                                .buildYouAddedConversation(getApplicationContext(), groupTopic,
                                        memberName, subTopic, groupName, contactName);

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


		/**
		 * Turns a retry request back into the matching delayed post, all 2000 ms out. The last
		 * argument is a conversation id for NORMAL and the register value for EXIT; NAME_CHANGE
		 * uses the ContactTopicName and no topic.
		 */
		void postByType(final String topic,
			final GroupUpdateType groupUpdateType,
			final ContactTopicName contactName, final int conversationId) {
		// values()[ordinal()] yields the same constant passed in.
		GroupUpdateType enumType = GroupUpdateType.values()[groupUpdateType
				.ordinal()];

		switch (enumType) {
		case USER_STATUS:
			postMessageToPublishUserChanges(2000);
			break;
		case JOIN:
			postPublishJoinedMessage(topic, 2000);
			break;
		case IMAGE_CHANGE:
			postGroupImageChangedMessage(topic, 2000);
			break;
		case NAME_CHANGE:
			postNameChangedMessage(contactName, 2000);
			break;
		case EXIT:
			postMessageToPublishExitedMessage(topic, conversationId,
					2000);
			break;
		case NORMAL:
			if (logVerbose) {
				Log.v("MessagingService", "invokePostByType convId = " + conversationId);
			}
			postSendMessageRequest(conversationId, 2000);
			break;
		}
	}

	private void onQueryPendingConversations(List<QugoConversation> conversations) {
		// Each conversation not already in flight is stored by id and gets its own send request 50
		// ms later. Example: a conversation whose mid is still waiting in retryCounts is skipped,
		// so a re-run query does not send it twice.
		synchronized (blockedLock) {
			if (pendingConversations == null)
				pendingConversations = new SparseArray<QugoConversation>();
		}
		if (conversations != null && conversations.size() > 0) {
			if (logErrors) {
				Log.v("MessagingService",
						"onQueryConversation successful with status of pending "
								+ "messages size = " + conversations.size());
			}
			for (QugoConversation conversation : conversations) {
				int convid = conversation.get_id();
				if (!isMessageInFlight(convid)) {

					synchronized (blockedLock) {
						pendingConversations.put(convid, conversation);
					}
					postSendMessageRequest(conversation.get_id(),
							50);
				}
			}
		}
	}

	private void onMessageArrived(ContactTopicEntry normalMessage, int qos) {

		if (logVerbose) {
			Log.v("MessagingService", " message_arrived" + " conversation_id = "
					+ normalMessage.state + " contact_topic = "
					+ normalMessage.topic + " isGroup = " + qos);
		}

		int conversation_id = normalMessage.state;
		String contact_topic = new String(normalMessage.topic);
		String contactNameFromTopic = null;

		if (normalMessage.name != null && !normalMessage.name.isEmpty()) {
			contactNameFromTopic = new String(normalMessage.name);
		}

		QugoConversation conversationInstance = conversationCache
				.get(conversation_id);

		// return the entry to the shared pool
		messageCache.recycle(normalMessage);

		if (conversationInstance != null) {

			String messageId = conversationInstance
					.getConversation_Message_id();

			if (logVerbose) {
				Log.v("MessagingService", " message_arrived" + " conversation_id = "
						+ conversation_id + " messageId = " + messageId);
			}

			updateContactUnreadCount(contact_topic, conversation_id,
					contactNameFromTopic);
			cacheContactIdByTopicQuietly(contact_topic);
		}
	}

	private void sendGroupNameChanged(ContactTopicName contactName) {

		NormalMessage normalMessage = (NormalMessage) ConvertorUtils
				.buildGroupNameMessage(
						getApplicationContext(), contactName.topic,
						contactName.name, activeUser);

		int convid = brokerClient.sendMessageOut(1,
				contactName.topic, normalMessage);

		if (convid > 0) {
			if (groupImageUrls == null)
				groupImageUrls = new SparseArray<String>();

			groupImageUrls.put(convid, contactName.topic);
			if (sendingMessages == null)
				sendingMessages = new SparseArray<NormalMessage>();

			sendingMessages.put(convid, normalMessage);
			cacheContactIdByTopicQuietly(contactName.topic);
		} else if (convid == -1) {
			if (logVerbose) {
				Log.v("MessagingService", "sendGroupNameChangedMessage"
						+ " sendMessageOut connection lost so returning");
			}
			return;
		} else {
			startGroupUpdateThread(
					convid,
					contactName.topic,
					GroupUpdateType.NAME_CHANGE,
					contactName, 0);
		}
	}

	private void postNameChangedMessage(ContactTopicName contactName,
			int delay) {

		if (logErrors) {
			Log.v("MessagingService", "postNameChangedMessage");
		}

		android.os.Message nameChangedMessage = android.os.Message
				.obtain();
		nameChangedMessage.arg1 = ClientEvent.PUBLISH_GROUP_NAME_MODIFICATION
				.ordinal();
		nameChangedMessage.obj = contactName;
		nameChangedMessage.what = 1;

		messageHandler.sendMessageDelayed(nameChangedMessage, delay);

	}

	private void startGroupContactDownload(
			GroupInviteMessage groupInviteMessage) {
		String group_sub_Topic = groupInviteMessage.groupTopic;
		String contact_topic = groupInviteMessage.userTopic;
		String admin_who_added_member = groupInviteMessage.adminTopic;

		if (logEnabled) {
			Log.v("MessagingService", " startGroupContactDownload" + " group_sub_Topic = "
					+ group_sub_Topic + " admin who added member = "
					+ admin_who_added_member);
		}

		try {
			int token = dbQueryHelper
					.insertPendingTask(
							accountInfo,
							group_sub_Topic,
							true,
							QugoPendingTaskContract.PENDING_TASK_STATES.TO_BE_DOWNLOADED
									.ordinal(),
							admin_who_added_member,
							QugoPendingTaskContract.PENDING_TASK_TYPE.ADDED_TO_GROUP
									.ordinal(), contact_topic);
			if (logEnabled) {
				Log.v("MessagingService", " startGroupContactDownload" + " adding to Pending "
						+ "Task token = " + token + " task type = "
						+ QugoPendingTaskContract.PENDING_TASK_TYPE.ADDED_TO_GROUP
						.ordinal());
			}
			groupImageTokens.put(token, group_sub_Topic);
		} catch (QugoDbException e) {
			if (logErrors)
				e.printStackTrace();
		}

	}

	private void terminateMqttClient(boolean isLoggedOut) {

		if (logEnabled) {
			Log.e("MessagingService", "terminateMQTTClient...");
		}

		if (blockedContactTopics != null) {
			synchronized (blockedContactTopics) {
				blockedContactTopics.clear();
			}

		}

		synchronized (subscribeLock) {
			if (groupContacts != null)
				groupContacts.clear();
		}

		if (pendingMessages != null)
			pendingMessages.clear();

		if (sendingMessages != null)
			sendingMessages.clear();

		if (groupImageUrls != null)
			groupImageUrls.clear();

		if (contactImageUrls != null)
			contactImageUrls.clear();

		if (contactImages != null)
			contactImages.clear();

		if (contactNames != null)
			contactNames.clear();

		synchronized (blockedLock) {
			if (pendingConversations != null)
				pendingConversations.clear();

			if (retryCounts != null)
				retryCounts.clear();

			if (conversationCounts != null)
				conversationCounts.clear();
		}

		if (contactImageTokens != null)
			contactImageTokens.clear();

	}

	private boolean applyContactToTask(int contactTopicStatusUpdateToken,
									   QugoContact dbqugoContact) {

		QugoPendingTask qugoPendingTask = null;

		boolean startedTask = false;

		synchronized (pendingTaskLock) {
			qugoPendingTask = pendingTasks.get(contactTopicStatusUpdateToken);
		}

		if (qugoPendingTask != null) {
			synchronized (pendingTaskLock) {
				for (int i = 0; i < conversations2.size(); i++) {

					QugoConversation conversation = conversations2.get(i);
					if (conversation.getSender_topic().equals(
							dbqugoContact.getContact_pub_topic())) {
						conversation
								.setConversation_animation_id(dbqugoContact
										.getContact_name());
					}
				}
			}
			startedTask = true;
			if (connection == null) {
				connection = new BrokerConnection(this);
			}
			connection.executeOnSeperateThread(
					contactTopicStatusUpdateToken,
					contactTopicStatusUpdateToken);
		}
		return startedTask;
	}

	private boolean checkIfAvatarHashChanged(QugoUser changedUser) {
		// Cases: both avatar strings null gives false; old null and new set gives true; both set
		// and different gives true; old set and new null gives false.
		if (logErrors) {
			Log.v("MessagingService", " checkIfAvatarHashChanged" + " activeUser = "
					+ activeUser);
		}

		if (logErrors) {
			Log.v("MessagingService", " checkIfAvatarHashChanged" + " changedUser = "
					+ changedUser);
		}

		boolean hashChanged = false;
		if (activeUser.getUser_avatar_string() == null
				&& changedUser.getUser_avatar_string() == null) {

		} else {

			if (activeUser.getUser_avatar_string() == null
					&& changedUser.getUser_avatar_string() != null) {
				hashChanged = true;
			} else {

				if (activeUser.getUser_avatar_string() != null
						&& changedUser.getUser_avatar_string() != null) {

					if (!activeUser.getUser_avatar_string().equals(
							changedUser.getUser_avatar_string())) {
						hashChanged = true;
					}
				}
			}
		}
		return hashChanged;
	}

		private void stopMessagingClientAndUnregisterReceivers() {

		if (logErrors) {
			Log.v("MessagingService",
					"stopMessagingClientAndUnregisterNetworkBroadcastRecievers ... ");
		}

		unregisterReceivers();
		unregisterContentObservers();

		terminateMqttClient(false);

		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		nm.cancelAll();
	}

	private void removePendingMessages() {

		messageHandler.removeMessages(1);
		messageHandler.removeMessages(2);
		messageHandler
				.removeMessages(ClientEvent.PUBLISH_ACTIVE_USER_MODIFICATION
						.ordinal());
		messageHandler
				.removeMessages(ClientEvent.QUERY_GROUP_IMAGE_MODIFICATION
						.ordinal());
		messageHandler
				.removeMessages(ClientEvent.QUERY_GROUP_NAME_MODIFICATION
						.ordinal());
		messageHandler
				.removeMessages(ClientEvent.QUERY_CONTACT_NOTIFICATION_MODIFICATION
						.ordinal());
		messageHandler.removeMessages(ClientEvent.ON_MESSAGE.ordinal());
	}

	private void clearSubscriptionArrays() {

		synchronized (subscribeLock) {
			if (contactsByGroup != null && contactsByGroup.size() > 0) {

				if (logVerbose) {
					Log.v("MessagingService", "clearSubscriptionArrays"
							+ " startedSubcribingNewContactArray size = "
							+ contactsByGroup.size());
				}
				contactsByGroup.clear();
			}

			if (groupContacts != null && groupContacts.size() > 0) {
				if (logVerbose) {
					Log.v("MessagingService", "clearSubscriptionArrays"
							+ " subcribingNewContactArray size = "
							+ groupContacts.size());
				}
				groupContacts.clear();
			}
		}
	}

	private void resetActiveUser() {

		QugoDbManager qugoDbManager = dbQueryHelper.getDBManager();

		QugoQueryResult qugoQueryResult = null;

		try {

			qugoQueryResult = qugoDbManager
					.deleteSync(serverInfo,
							QugoServerInfoContract.QUERY_TYPES.USER_ID);

			if (qugoQueryResult != null)
				qugoDbManager.recycle(qugoQueryResult);

			qugoQueryResult = qugoDbManager
					.deleteSync(
							currentContact,
							QugoContactContract.QUERY_TYPES.CONTACT_GROUP_STATUS);

			if (qugoQueryResult != null)
				qugoDbManager.recycle(qugoQueryResult);

			qugoQueryResult = qugoDbManager.deleteSync(activeUser,
					QugoUserContract.QUERY_TYPES.ACTIVE);

			if (logVerbose) {
				Log.v("MessagingService", "resetActiveUser" + " user =" + activeUser);
			}

		} catch (QugoDbException e) {
			if (logErrors)
				e.printStackTrace();
		}

		if (qugoQueryResult != null)
			qugoDbManager.recycle(qugoQueryResult);
	}

   // Check if any of contacts in contactbook has changed his name
	private void checkDisplayNameChange() {
		// The list is raw and each element is cast to PhonebookContactInfo. A null list means there is
		// nothing to update.
		List newList = ContactSyncHelper.updateRawContacts(
				getApplicationContext(), activeUser);

		// Each returned entry is cast to PhonebookContactInfo and passed to
		// updateContactDisplayName, which skips entries whose contact id is -1.
		if (contactLogEnabled) {
			Log.d("MessagingService", " checkDisplayNameChange : modifiedContacts:"
					+ newList);
		}
		if (newList != null) {
			for (Object obj : newList) {
				PhonebookContactInfo contact = (PhonebookContactInfo) obj;
				updateContactDisplayName(contact);
			}
		}

	}

	/**
	 * Reads the running flag under syncLock.
	 */
	private boolean isContactSyncRunning() {
		synchronized (syncLock) {
			return contactSyncRunning;
		}
	}

	private synchronized long setMaxDataIdOfContact() {

		if (contactLogEnabled) {
			Log.v("MessagingService", " setMaxDataIDOfContact  ");
		}

		SharedPreferences prefs = getApplicationContext().getSharedPreferences("QUGO_APPLICATION_PREFS", 0);
		long maxid = ContactSyncHelper.getSyncedRawContactId(getApplicationContext());

		synchronized (syncLock) {
			SharedPreferences.Editor editor = prefs.edit();
			String maxDataIdKey = "MAX_DATA_ID";
			editor.putString(maxDataIdKey, String.valueOf(maxid));

			if (contactLogEnabled) {
				Log.v("MessagingService", " setMaxDataIDOfContact  MAX_DATA_ID = " + String.valueOf(maxid));
			}

			editor.commit();
		}
		return maxid;
	}

	private void startContactSync() {

		if (!ContactSyncHelper.isSyncingNow()) {
			if (this.contactSyncTask == null) {
				if (contactLogEnabled) {
					Log.v("MessagingService", " startContactSync  contactSyncTask == null");
				}
				this.contactSyncTask = new ContactSyncTask(MessagingService.this, null);
				if (!isContactSyncRunning()) {
					this.contactSyncTask.execute(new String[]{""});
				}
			} else if (!isContactSyncRunning()) {
				if (contactLogEnabled) {
					Log.v("MessagingService", " startContactSync  contactSyncTask != null");
				}
				this.contactSyncTask = null;
				this.contactSyncTask = new ContactSyncTask(MessagingService.this, null);
				this.contactSyncTask.execute(new String[]{""});
			}
		}
	}

	private synchronized long checkAndSetMaxDataIdOfContact() {

		SharedPreferences prefs = getApplicationContext().getSharedPreferences("QUGO_APPLICATION_PREFS", 0);
		String maxDataIdKey = "MAX_DATA_ID";

		String maxDataId = "";

		synchronized (syncLock) {
			maxDataId = prefs.getString(maxDataIdKey, "");
		}
		if (maxDataId.isEmpty()) {
			if (contactLogEnabled) {
				Log.i("MessagingService", "No Data ID stored not found.");
			}
			long maxid = setMaxDataIdOfContact();
			maxDataId = String.valueOf(maxid);

		}

		long maxIdLong = Long.valueOf(maxDataId);

		if (contactLogEnabled) {
			Log.v("MessagingService", " checkAndSetMaxDataIDOfContact  MAX_DATA_ID = " + String.valueOf(maxIdLong));
		}

		return maxIdLong;
	}

	private void registerContentObservers() {

		unregisterContentObservers();

		if (logVerbose) {
			Log.v("MessagingService",
					"registerContentObservers --------------------------- ;");
		}

		getContentResolver().registerContentObserver(
				STATUS_UPDATE_URI, false,
				contactObserver);

		getContentResolver().registerContentObserver(
				CONTACT_INSERT_URI, false,
				contactInsertObserver);

		getContentResolver().registerContentObserver(
				CONVERSATION_INSERT_SEND_URI, false,
				conversationObserver);

		getContentResolver().registerContentObserver(
				BLOCK_CONTACT_URI, false,
				blockContactObserver);

		getContentResolver().registerContentObserver(
				DELETE_CONTACT_URI, false,
				deleteContactObserver);
		getContentResolver().registerContentObserver(
				TO_UNREGISTER_CONTACT_URI, false, blockObserver);

		getContentResolver().registerContentObserver(
				IMAGE_UPDATE_CONTACT_URI, false,
				dbChangeObserver);

		getContentResolver().registerContentObserver(
				NAME_UPDATE_CONTACT_URI, false,
				contactObserver2);

		getContentResolver().registerContentObserver(
				NOTIFICATION_UPDATE_CONTACT_URI, false,
				adminObserver);

		getContentResolver().registerContentObserver(
				PENDING_TASK_VERSION_SEND_URI, false,
				memberObserver);

		if (contactLogEnabled) {
			Log.v("MessagingService",
					"registerContentObservers contact --------------------------- ;");
		}

		long maxId = checkAndSetMaxDataIdOfContact();
		if (maxId > 0L) {

			if (activeUserObserver == null) {

				activeUserObserver = new ContactDataObserver(MessagingService.this, messageHandler);

				if (contactLogEnabled) {
					Log.v("MessagingService",
							"registerContentObservers contact --------------------------- ;");
				}

				getContentResolver().registerContentObserver(ContactsContract.Data.CONTENT_URI
						, true, activeUserObserver
				);
			}
		}
	}

	private void unregisterContentObservers() {
		// Unregisters the ten app observers and the phonebook observer when present, setting the
		// latter to null so the next registration creates it anew.
		if (logVerbose) {
			Log.v("MessagingService",
					"unregisterContentObservers --------------------------- ;");
		}
		getContentResolver().unregisterContentObserver(contactObserver);
		getContentResolver()
				.unregisterContentObserver(contactInsertObserver);
		getContentResolver().unregisterContentObserver(conversationObserver);
		getContentResolver().unregisterContentObserver(blockContactObserver);
		getContentResolver().unregisterContentObserver(deleteContactObserver);
		getContentResolver().unregisterContentObserver(blockObserver);
		getContentResolver().unregisterContentObserver(dbChangeObserver);
		getContentResolver().unregisterContentObserver(contactObserver2);
		getContentResolver().unregisterContentObserver(adminObserver);
		getContentResolver().unregisterContentObserver(memberObserver);
		if (activeUserObserver != null) {
			getContentResolver().unregisterContentObserver(activeUserObserver);
			activeUserObserver = null;
		}
	}

	public static boolean applyContactToTask(MessagingService ctx, int token, QugoContact contact) {
		return ctx.applyContactToTask(token, contact);
	}

	public static boolean checkAvatarHashChanged(MessagingService ctx, QugoUser qugoUser) {
		return ctx.checkIfAvatarHashChanged(qugoUser);
	}

	public static void runActiveUserServerQuery(MessagingService ctx) {
		ctx.postMessageToGetActiveUserAndServerDetails();
	}

	public static void runNewlyAddedContactQuery(MessagingService ctx) {
		ctx.postMessageToQueryNewlyAddedContact();
	}

	public static void runUnregisterContactQuery(MessagingService ctx) {
		ctx.postMessageToProcessUnregisterContact();
	}

	public static void runDeletedContactQuery(MessagingService ctx) {
		ctx.postMessageToProcessDeletedContact();
	}

	public static void runBlockedContactQuery(MessagingService ctx) {
		ctx.postMessageToProcessBlockedContact();
	}

	public static void runConversationMessagesQuery(MessagingService ctx) {
		ctx.queryConversationMessagesToSend();
	}

	public static List getConversations(MessagingService ctx) {
		return ctx.conversations2;
	}

	/**
	 * Can write MAX_DATA_ID when nothing is stored yet.
	 */
	public static long getMaxDataId(MessagingService ctx) {
		return ctx.checkAndSetMaxDataIdOfContact();
	}

	public static Handler getServiceHandler(MessagingService ctx) {
		return ctx.messageHandler;
	}

	/**
	 * Returns bindCount, 1 between onCreate and the first onStartCommand and 0 afterwards.
	 */
	public static int getPendingCount(MessagingService ctx) {
		return ctx.bindCount;
	}

	private void clearConversationCaches() {

		synchronized (blockedLock) {
			if (retryCounts != null) {
				retryCounts.clear();
				retryCounts = null;
			}
		}

		if (downloadTaskListeners != null) {
			downloadTaskListeners.clear();
			downloadTaskListeners = null;
		}
	}

	/**
	 * Returns whether the device has an active connected network.
	 */
	public static boolean isSyncing(MessagingService ctx) {
		return ctx.isOnline();
	}


	public static boolean isContactSyncRunning(MessagingService ctx) {
		return ctx.isContactSyncRunning();
	}

	/**
	 * Writes the current synced id whether or not one was stored.
	 */
	public static long getMaxDataIdOfContact(MessagingService ctx) {
		return ctx.setMaxDataIdOfContact();
	}

	public static void runCheckDisplayNameChange(MessagingService ctx) {
		ctx.checkDisplayNameChange();
	}

	public static void runContactNotificationModification(MessagingService ctx) {
		ctx.postMessageToPublishContactNotificationChange();
	}

	public static void runGroupImageChange(MessagingService ctx) {
		ctx.postMessageToPublishGroupContactImageChange();
	}

	public static void runVersionSendPendingTasks(MessagingService ctx) {
		ctx.postMessageToQueryVersionSendPendingTasks(0);
	}

	public static void runChannelDownload(MessagingService ctx) {
		ctx.postChannelDownload();
	}

	public static void runGroupNameChange(MessagingService ctx) {
		ctx.postMessageToPublishGroupContactNameChange();
	}

	/**
	 * Returns groupRefreshToken, which holds the unregister-contact query token.
	 */
	public static int getPendingSyncCount(MessagingService ctx) {
		return ctx.groupRefreshToken;
	}

	public static int setPendingCount(MessagingService ctx, int i) {
		ctx.groupRefreshToken = i;
		return i;
	}

	/**
	 * Replaces groupContacts without taking subscribeLock.
	 */
	public static SparseArray setSubscribingNewContacts(MessagingService ctx, SparseArray subcribingNewContacts) {
		 ctx.groupContacts = subcribingNewContacts;
		return subcribingNewContacts;
	}

	private QugoContact copyContact(QugoContact current) {
		// Copies id, name, group status, both topics, state and notification flag into a new
		// contact; fields not listed keep the defaults of a new QugoContact.
		QugoContact contact = new QugoContact();
		contact.set_id(current.get_id());
		contact.setContact_name(current.getContact_name());
		contact.setContact_group_status(current.getContact_group_status());
		contact.setContact_pub_topic(current.getContact_pub_topic());
		contact.setContact_sub_topic(current.getContact_sub_topic());
		contact.setContact_state(current.getContact_state());
		contact.setContactNotificationEnabled(current
				.isContactNotificationEnabled());
		return contact;
	}

	public static QugoContact copyContact(MessagingService ctx, QugoContact current) {
		return ctx.copyContact(current);
	}

    private QugoGroupContact findOtherGroupAdmin(String group_topic, String removed_admin) {
        // Returns the first member of the group with ADMIN status other than removed_admin, or
        // null when there is none or the query fails.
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

    public static QugoUser setActiveUser(MessagingService service, QugoUser activeUser) {
        service.activeUser = activeUser;
        return activeUser;
    }

    public static List setAutoSubscribedTopics(MessagingService service, List autoSubscribedTopics) {
        service.autoSubscribedTopics = autoSubscribedTopics;
        return autoSubscribedTopics;
    }

    private void processNewGroupAdmin(Header header, String group_topic) {
        // Handles GROUP_NEW_ADMIN for a group that is neither deleted nor blocked. The new admin's
        // membership becomes ADMIN or our own group status becomes GROUP_ADMIN, depending on who
        // held and who receives the role, and the group is evicted from contactCache except in the
        // first case.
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

                            // The recorded admin already equals the new admin, so only our group
                            // status is set to GROUP_ADMIN.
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

                                    this.setGroupContactState(group_topic_header, new_group_admin, GroupMemberStatus.ADMIN.ordinal());
                                    // A third party becomes admin; the group's admin topic changes
                                    // only when the old admin's membership is already
                                    // TO_BE_REMOVED.
                                    if (this.activeUser != null && current_group_admin != null
                                            && !this.activeUser.getUser_sub_topic().equals(current_group_admin)) {
                                        QugoGroupContact old_admin = this.findGroupContactByTopics(group_topic_header, current_group_admin);
                                        if (old_admin != null && old_admin.getGroup_contact_status() == GroupMemberStatus.TO_BE_REMOVED.ordinal()) {
                                            this.updateGroupAdminTopic(group_topic_header, new_group_admin);
                                        }
                                    }
                                }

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

    private void processTopicMessage(NormalMessage message, String topic) {
        // GROUP_MEMBER_ADDED only triggers a refresh of the group's admin and members.
        this.postMessageToRefreshGroupAdminAndMembers(topic);
    }

    private void processNormalMessage(NormalMessage message, String topic, int mid) {
        // A message on the user's own topic is filed under the header's conversation topic without
        // the contact update; on any other topic only messages from someone else are stored, so
        // the user's own messages echoed back by a group are ignored.
        if (logEnabled) {
            Log.v("MessagingService", "processNormalMessage Normal Message Received......... activeUser = " + this.activeUser);
        }

        if (logEnabled) {
            Log.v("MessagingService", "processNormalMessage Normal Message Received......... normalMessage = " + message);
        }

        if (topic.equals(this.activeUser.getUser_sub_topic())) {
            this.checkAndInsertIncomingNormalMessage(message, message.getHeader().getConversation_topic(), false);
        } else {
            Header header = message.getHeader();
            if (header != null) {
                String fromTopic = header.getFromTopic();
                if (fromTopic != null && !fromTopic.equals(this.activeUser.getUser_sub_topic())) {
                    if (logEnabled) {
                        Log.v("MessagingService", "processNormalMessage group  mid = " + mid + " topic = " + topic);
                    }

                    this.checkAndInsertIncomingNormalMessage(message, topic, true);
                }
            }
        }
    }

    private void scheduleDownloadTask(QugoPendingTask task) {
        // Tasks for auto-subscribed topics post DOWNLOAD_AUTO_SUBSCRIBED_CHANNELS after 3000 ms,
        // whose handler downloads all auto channels rather than this task; other tasks post
        // DOWNLOAD_NEW_CONTACT after 100 ms.
        if (this.autoSubscribedTopics != null && this.autoSubscribedTopics.size() > 0 && this.autoSubscribedTopics.contains(task.getContact_Pub_topic())) {
            this.postDownloadAutoSubscribedChannels(task, 3000);
        } else {
            this.postNewContactDownload(task, 100);
        }

    }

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

    /**
     * Starts the new-contact download for the task at once on the caller's thread.
     */
    public static void dispatchDownloadTask(MessagingService service, QugoPendingTask task) {
        service.startNewContactDownloadPendingTask(task);
    }

    public static void dispatchDownloadTaskDelayed(MessagingService service, QugoPendingTask task, int delayMsec) {
        service.postDownloadAutoSubscribedChannels(task, delayMsec);
    }

    /**
     * Starts an image and status download for the topic.
     */
    public static void clearTopicState(MessagingService service, String topic) {
        service.startContactImageStatusDownload(topic);
    }

    public static void updateTopicState(MessagingService service, String topic, int state) {
        service.setContactState(topic, state);
    }

    private void setContactState(String contact_topic, int state) {
        // Writes only the state of the contact with this pub topic, recycling the result when
        // there is one.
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

    private void setGroupContactState(String group_topic, String member_topic, int state) {
        // Writes only the membership status of one member in one group.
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

    private void requestGroupContactDetails(String group_topic, String admin_topic, String user_topic) {
        // Carries group topic, admin topic and user topic to startGroupContactDownload through
        // DOWNLOAD_GROUP_CONTACT_DETAILS.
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

        synchronized (this.syncLock) {
            this.contactSyncRunning = executing;
        }
    }

    public static boolean isDebugLogEnabled() {
        return logErrors;
    }

    private boolean isAvatarOrStatusChanged(QugoUser changedUser) {
        // Checks in order: image newly set, status newly set, image bytes differ, status text
        // differs ignoring case. Example: status "Hi" to "hi" or to "" gives false, and an image
        // appearing where none was gives true.
        boolean isChanged = false;
        if (logErrors) {
            Log.v("MessagingService", " checkIfActiveUserModifiedForAvatarImage activeUser = " + this.activeUser);
        }

        if (logErrors) {
            Log.v("MessagingService", " checkIfActiveUserModifiedForAvatarImage changedUser = " + changedUser);
        }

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

    private QugoGroupContact findGroupContactByTopics(String groupTopic, String userTopic) {
        // Returns the membership row only when exactly one matches, otherwise null.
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

    private void processNewGroupRemoveUserMessage(Header header, String USER_TOPIC) {
        // Handles GROUP_REMOVE_USER. An unknown group is ignored and a deleted or blocked group
        // only gets its details requested. Otherwise our outgoing messages still queued for the
        // group get status 0, the group is blocked, recording the new admin if we were admin, the
        // cache entry drops, a removed-you conversation is added, the group's push notifications
        // are deleted and its details requested.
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

                    if (this.activeUser != null && this.activeUser.getUser_sub_topic().equals(group_contact.getContact_group_admin_pub_topic())) {
                        if (logEnabled) {
                            Log.v("MessagingService", " processNewGroupRemoveUserMessage updateGroupStatusAndGroupAdminAndContactState  ");
                        }

                        this.updateContactStateAndAdmin(group_topic, QugoContactContract.CONTACT_STATES.CONTACT_BLOCKED.ordinal(), QugoContactContract.GROUP_CONTACT_STATES.IS_GROUP.ordinal(), new_group_admin);
                    } else {
                        this.setContactState(group_topic, QugoContactContract.CONTACT_STATES.CONTACT_BLOCKED.ordinal());
                    }

                    synchronized (this.contactCache) {
                        this.contactCache.remove(group_topic);
                    }

                    if (logEnabled) {
                        Log.v("MessagingService", " processNewGroupRemoveUserMessage BLOCKED group Contact");
                    }

                    QugoContact admin_contact = this.getContactByTopic(new_group_admin);
                    if (admin_contact != null) {
                        this.insertConversation(ConvertorUtils.buildAdminRemovedYouConversation(this.getApplicationContext(), group_topic, this.activeUser, admin_contact.getContact_name(), header.getMessageId()), false);
                    }

                    this.deletePushNotificationTopic(group_topic);
                    this.requestGroupContactDetails(group_topic, header.getMessageId(), null);
                }
            }
        }
    }

    private void processChannelMessages(NormalMessage message, String topic) {
        // Handles CHANNEL; unlike the normal path no contact or topic check is made before
        // storing, and a stored row posts ON_MESSAGE with flag 0.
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

        int conversationId = this.insertIncomingNormalMessageConversation(conversation);
        if (conversationId > 0) {
            this.postNewMessageInserted(conversationId, topic, null, 0);
        }
    }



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
            if (contact.getContact_state() < QugoContactContract.CONTACT_STATES.CONTACT_TO_UNREGISTER.ordinal())
            {
                if (debugMessages)
                {
                    Log.v(TAG, " processStatusMessage pub_topic = " + contact.getContact_pub_topic()
                            + " getContact_updated = " + contact.getContact_updated());
                }
                if (contact.getContact_updated() == QugoContactContract.CONTACT_UPDATED_STATE.CONTACT_NOT_UPDATED.ordinal())
                {

                    setContactUpdated(QugoContactContract.CONTACT_UPDATED_STATE.CONTACT_UPDATED.ordinal(), contact.getContact_pub_topic());
                }
                postMessageToDownloadContactDetails(contact.getContact_pub_topic());
                return;
            }
        }
    }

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

    /**
     * messageId becomes arg2, the token startSubscribingToNewlyAddedContactTopics uses to find the
     * prepared contacts.
     */
    public static void subscribeGroupTopic(MessagingService service, String registerTopic, int messageId)
    {
        service.postSubscribeNewContactMessage(registerTopic, messageId);
    }

    private void notifyTopicToken(String topic, int token)
    {
    }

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

    public static boolean checkUserValid(MessagingService service, QugoUser client)
    {
        return service.isUserValid(client);
    }

    /**
     * Returns true when a join publish for the topic is still waiting for its acknowledgment.
     */
    public static boolean isTopicBlocked(MessagingService service, String topic)
    {
        return service.hasSubscribedTopic(topic);
    }

    public static int getGroupAdminToken(MessagingService service)
    {
        return service.conversationToken;
    }

    public static int setGroupAdminToken(MessagingService service, int conversationToken)
    {
        service.conversationToken = conversationToken;
        return conversationToken;
    }

    private void processContactUnregisteredMessage(NormalMessage message, String sub_topic)
    {
        removeDownloadPendingTaskForTopic(sub_topic);
        if (debugEnabled)
        {
            Log.v(TAG, " processContactUnregisteredMessage sub_topic = " + sub_topic);
        }
        QugoContact contact = queryContactBySubTopic(sub_topic);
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
                    // The cache gets the updated copy so shouldProcessMessage sees the new state
                    // without another query.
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

    private void startNewContactDownloadPendingTask(QugoPendingTask mTask)
    {
        int requestToken = ApiClient.checkContactByTopic(this, dbCallback, mTask.getContact_Pub_topic(),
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

    public static void scheduleMemberJoinTask(MessagingService service, QugoPendingTask task)
    {
        service.queueDownloadTask(task);
    }

    /**
     * Adds the topic to the block list checked by shouldProcessMessage.
     */
    public static void blockContactTopic(MessagingService service, String contact_token)
    {
        service.updateToBlockContactList(contact_token);
    }

    /**
     * The second argument is used as the delay in milliseconds.
     */
    public static void notifyGroupImageChanged(MessagingService service, String group_topic, int messageId)
    {
        service.postGroupImageChangedMessage(group_topic, messageId);
    }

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
        return service.isUserValid(client);
    }

    private boolean isLaterVersion(String screnVersion, String serverver)
    {
        Long screenVar = Long.parseLong(screnVersion);
        Long serverversion = Long.parseLong(serverver);
        return serverversion > screenVar;
    }

    public static int getContactDownloadToken(MessagingService service)
    {
        return service.blockContactsToken;
    }

    public static int setContactDownloadToken(MessagingService service, int mToken)
    {
        service.blockContactsToken = mToken;
        return mToken;
    }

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
                postMessageToUnsubscribeOlderReleaseNames();
                resetCounter();
            }
        }
    }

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
                if (queryAndInsertDLAMessageIntoPushNotification(header.getMessageId()))
                {
                    createGCMNotification(header.getMessageId());
                }
            }
        }
    }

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
                    if (activeUser != null && activeUser.getUser_sub_topic().equals(addedMemberTopic))
                    {
                        if (logEnabled)
                        {
                            Log.v(TAG, " processedNewJoinMessage addedMemberTopic == activeUser subtopic");
                        }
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
                            // We added a known member, so only a self-added conversation is
                            // stored.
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
                                // Known member added by someone else. The membership is rewritten
                                // with these arguments by position: adminName goes in as the sub
                                // topic and the message id as the contact name, and the
                                // conversation is stored only when adminName is non-null.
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
                                    // Unknown member: the contact comes from the User JSON in the
                                    // header extras; nothing is stored when extras are missing or
                                    // do not decode.
                                    String content = joinMessage.getExtras();
                                    if (logEnabled)
                                    {
                                        Log.v(TAG, " processedNewJoinMessage added member = " + content);
                                    }
                                    if (content != null)
                                    {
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
                                                // insertPendingTask returned a task.
                                                QugoPendingTask task = insertPendingTask(newMember.getContact_pub_topic(), false,
                                                        QugoPendingTaskContract.PENDING_TASK_STATES.TO_DOWNLOAD_CONTACT_IMAGE.ordinal(), null, 0, joinMessage.getMessageId());
                                                if (task != null)
                                                {
                                                    postDownloadNewContactMessage(task, 100);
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

    private void startGroupAdminDownloadPendingTask(QugoPendingTask mTask)
    {
        int requestToken = ApiClient.fetchGroupInfo(getBaseContext(), dbCallback, null,
                activeUser, mTask.getContact_Pub_topic(), true, mTask.getMessage_id());
        if (debugMessages)
        {
            Log.v(TAG, " startGroupAdminDownloadPendingTask token = " + requestToken);
        }
        if (requestToken > 0)
        {
            contactNames3.put(requestToken, mTask.getContact_Pub_topic());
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

    /**
     * Posts an unsubscribe of the topic.
     */
    public static void unblockTopic(MessagingService service, String unblockedTopic)
    {
        service.postUnsubscribeTopicNow(unblockedTopic);
    }

    /**
     * Passes the second argument as the mid slot of ALL_CONTACT_RESUBSCRIPTION_REQUEST, which
     * startSubscribingToAllContactTopics only logs.
     */
    public static void handleContactTopic(MessagingService service, String mTopic, int qos)
    {
        service.postMessageToResubscribeAllContacts(mTopic, qos);
    }

    private void addToNewlyAddedList(String pubtopic)
    {
        if (deletedContacts == null)
        {
            deletedContacts = new ArrayList<String>(10);
        }
        deletedContacts.add(pubtopic);
    }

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

    private void ensureUserLoaded(int token)
    {
        if (activeUser == null)
        {
            sendStopServiceMessage();
        }
    }
	
	private void processGroupExitMessage(final NormalMessage normalMessage,final String group_sub_topic,final  int mid) {
		// Handles GROUP_LEFT for a stored group that is not deleted or blocked. When the admin
		// topic equals the leaving topic, the admin removed themselves; otherwise an admin removed
		// someone, and the branches below depend on whether that someone or the admin is us.
		if (logEnabled)
	    Log.v(TAG, " processNewGroupExitMessage group_sub_topic =  "+group_sub_topic);
		Header header = normalMessage.getHeader();
		if (header != null) {
			String groupTopic = header.getConversation_topic();
			String admintopic = header.getSubscribeTopic();
			String removedTopic = header.getFromTopic();
			if (groupTopic != null && group_sub_topic != null
					&& groupTopic.equals(group_sub_topic)) {
				if (logEnabled)
				Log.v(TAG, " processNewGroupExitMessage groupTopic = "
						+ groupTopic + " admintopic = " + admintopic
						+ " removed_user_topic = " + removedTopic);
				synchronized (contactCache) {
					contactCache.remove(groupTopic);
				}
				QugoContact group_contact = queryContactByTopic(group_sub_topic);
				if (logEnabled)
				Log.v(TAG, " processNewGroupExitMessage group_contact = "
						+ group_contact);
				if (group_contact != null) {
					if (!(group_contact.getContact_state() == QugoContactContract.CONTACT_STATES.CONTACT_TO_DELETE
							.ordinal() || group_contact.getContact_state() == QugoContactContract.CONTACT_STATES.CONTACT_BLOCKED
							.ordinal())) {
						if (admintopic != null) {
							// Self-exit: the member becomes TO_BE_REMOVED, an exited conversation
							// is added, and if the leaver was the group's admin and is not us, the
							// first other ADMIN member becomes the group's admin topic.
							if (admintopic.equals(removedTopic)) {
								if (logEnabled)
								Log.v(TAG,
										" processNewGroupExitMessage admin_topic.equals(removed_user_topic) D&E message");
								updateGroupContactState(groupTopic,
										removedTopic,
										GroupMemberStatus.TO_BE_REMOVED
												.ordinal());
								QugoContact removed_contact = getContactByTopic(removedTopic);
								if (logEnabled)
								Log.v(TAG,
										" processNewGroupExitMessage D&E  removed_contact = "
												+ removed_contact);
								if (removed_contact != null) {
									QugoConversation QugoConversation = ConvertorUtils
											.buildUserExitedConversation(getApplicationContext(), activeUser, groupTopic, removed_contact
													.getContact_name(),
													header.getMessageId());
									insertConversation(QugoConversation, false);
									if (logEnabled)
									Log.v(TAG,
											" processNewGroupExitMessage D&E inserted conversation ");
								}
								// if the admin exits..check if any other user qualifies for admin..
								if ((activeUser != null) && (removedTopic != null)
										&& !activeUser.getUser_sub_topic().equals(removedTopic)) {
									if (logEnabled)
									Log.v(TAG,
											" processNewGroupExitMessage D&E checking if any other user is admin ");
									if (group_contact.getContact_group_admin_pub_topic().equals(removedTopic)) {
										// find if another user is present to take admin rights
										QugoGroupContact newadmin = findOtherGroupAdmin(groupTopic, removedTopic);
										if (newadmin != null) {
											if (logEnabled)
											Log.v(TAG,
													" processNewGroupExitMessage D&E another admin is :  "
															+ newadmin.getContact_pub_topic());
											updateGroupAdminTopic(groupTopic, newadmin
													.getContact_pub_topic());
										}
									}
								}

							} else {
								// An User exits by an Admin
								if (logEnabled)
								Log.v(TAG,
										" processNewGroupExitMessage Admin removed some user  ");
								// We are the one removed, so nothing is recorded here;
								// processNewGroupRemoveUserMessage handles that case.
								if (activeUser != null
										&& activeUser.getUser_sub_topic()
												.equals(removedTopic)) {
									if (logEnabled)
									Log.v(TAG,
											" processNewGroupExitMessage Admin removed Active user US  ");
									return;
								} else if (activeUser != null
										&& activeUser.getUser_sub_topic()
												.equals(admintopic)) {
									// We removed someone: a you-removed conversation is stored and
									// the membership goes to TO_BE_REMOVED unless it already is.
									if (logEnabled)
									Log.v(TAG,
											" processNewGroupExitMessage Admin is ME rand I removed some user  ");

									QugoContact removed_contact = getContactByTopic(removedTopic);
									if (logEnabled)
									Log.v(TAG,
											" processNewGroupExitMessage Admin is ME rand I removed some user removed_contact =  "
													+ removed_contact);
									if (removed_contact != null) {
										QugoConversation QugoConversation = ConvertorUtils
												.buildYouRemovedConversation(getApplicationContext(), activeUser,
														groupTopic, removed_contact
																.getContact_name(),
														header.getMessageId());
										insertConversation(QugoConversation, true);
										
										QugoGroupContact groupcontact = findGroupContactByTopics(groupTopic,removedTopic);
										if (logEnabled)
										Log.v(TAG,
												" processNewGroupExitMessage Admin is ME rand I removed some user  group_contact_removed "
														+ groupcontact);
										if (groupcontact != null) {
											if (logEnabled)
											Log.v(TAG,
												" processNewGroupExitMessage Admin is ME rand I removed some user  group_contact_removed "
													+ groupcontact.toString());
										}
										if (groupcontact != null && groupcontact.getGroup_contact_status() !=  GroupMemberStatus.TO_BE_REMOVED.ordinal()) {
										
										updateGroupContactState(groupTopic,
												removedTopic,
												GroupMemberStatus.TO_BE_REMOVED
														.ordinal());
										}
									}
								} else {
									if (logEnabled)
									Log.v(TAG,
											" processNewGroupExitMessage Admin is Somebody and Admin removed some user  ");

									// change the contacts group status
									updateGroupContactState(groupTopic,
											removedTopic,
											GroupMemberStatus.TO_BE_REMOVED
													.ordinal());

									QugoContact admin_contact = getContactByTopic(admintopic);
									QugoContact removed_contact = getContactByTopic(removedTopic);
									if (logEnabled)
									Log.v(TAG,
											" processNewGroupExitMessage Admin is Somebody  admin_contact = "
													+ admin_contact);
									if (logEnabled)
									Log.v(TAG,
											" processNewGroupExitMessage Admin is Somebody  removed_contact = "
													+ removed_contact);
									if (admin_contact != null
											&& removed_contact != null) {
										QugoConversation QugoConversation = ConvertorUtils
												.buildAdminRemovedConversation(getApplicationContext(), activeUser,
														groupTopic, admin_contact
																.getContact_name(),
														removed_contact
																.getContact_name(),
														header.getMessageId());
										insertConversation(QugoConversation, false);
									}
								}
							}
							// The group is evicted again so the next read picks up the admin and
							// membership changes.
							synchronized (contactCache) {
								contactCache.remove(groupTopic);
							}
						}
						else {
							if (logEnabled)
							Log.v(TAG,
									" processNewGroupExitMessage PRE 2.0 user join message..Ignore!!!");
						}
					}
					else {
						if (logEnabled) {
							Log.v(TAG,
									" processNewGroupExitMessage group_contact.getContact_state() = "+group_contact.getContact_state()+" return");
						}
					}
				}
			}

		}
	}
	
	private void startGroupInviteDownload(final QugoPendingTask task) {
		
		if (logEnabled)
		Log.v(TAG, " startGroupInviteDownloadPendingTask task type = "
				+ task.getTask_type());

		int token = ApiClient.fetchGroupInfo(getBaseContext(), dbCallback,
				null, activeUser, task.getContact_Pub_topic(),
				true, 
				task.getMessage_id());
		if (logEnabled)
		Log.v(TAG, " startGroupContactDownload token = " + token);
		if (token > 0) {
			synchronized (cacheLock) {
				blockedTopicsByToken.put(token,
						task.getContact_Pub_topic());
				if (task.getExtras() != null) {
					if (task.getTask_type() == QugoPendingTaskContract.PENDING_TASK_TYPE.ADDED_TO_GROUP
							.ordinal()) {
						messageIds.put(token, task.getExtras());
				
					}
				}
				pendingTaskTypes.put(task.getContact_Pub_topic(),
						task.getTask_type());
			}
		}

	}


	
	private void postDownloadNewContactMessage(final QugoPendingTask task,
			final int delay) {
		if (debugEnabled) {
			Log.v(TAG, "postMessageToDownloadNewContact");
		}
		Message message = Message.obtain();
		message.arg1 = ClientEvent.DOWNLOAD_NEW_CONTACT_IMAGE.ordinal();
		message.obj = task;
		message.what = 1;
		messageHandler.sendMessageDelayed(message, delay);
	}

	/**
	 * Adds the topic to deletedContactList.
	 */
	public static void requestTopicProcessing(MessagingService messagingservice, String s) {
		messagingservice.processTopicRequest(s);
	}

	
	private void postPublishJoinedMessage(final String topic, final int delay) {
		// The handler runs publishGroupJoinedMessage for the topic after the delay.
		if (debugEnabled) {
			Log.v(TAG, "postMessageToPublishJoinedMessage");
		}
		Message message = Message.obtain();
		message.arg1 = ClientEvent.PUBLISH_GROUP_JOINED_MESSAGE.ordinal();
		message.obj = topic;
		message.what = 1;
		messageHandler.sendMessageDelayed(message, delay);
	}
	
	private boolean hasSubscribedTopic(String topic) {
		// Returns true when a join publish to the topic is waiting for its acknowledgment, found
		// by scanning the values of contactNames under blockedLock.
		if (contactNames != null) {
			synchronized (blockedLock) {
				int size = contactNames.size();
				for (int j = 0; j < size; j++) {
					int k = contactNames.keyAt(j);
					String topic1 = contactNames.get(k);
					if (topic1.equals(topic))
						return true;
				}
				return false;

			}
		}
		return false;
	}
	
	
	public static boolean isDebugEnabled() {
		return contactLogEnabled;
	}
	
	/**
	 * Returns the token from the query for conversations to send.
	 */
	public static int getSyncToken(MessagingService messagingservice) {
        return messagingservice.connectionAttempts;
    
	}
	
	public static int setSyncToken(MessagingService messagingservice, int i) {
        messagingservice.connectionAttempts = i;
        return i;
    }
	
	/**
	 * 
	 * Method to query all the user topics from the Database
	 * 
	 */
	// Query the topics
	final void queryActiveUserTopics() {
		// Reached through QUERY_ACTIVE_USER_SERVER. The token is kept for matching the reply; a
		// database error stops the service, since it cannot continue without its user.
		if (debugEnabled) {
			Log.v(TAG, "queryActiveUser....");
		}
		try {
			activeUserQueryToken = dbQueryHelper
					.getActiveUserTopicsServerInfo(accountInfo);
		} catch (QugoDbException e1) {
			stopSelf();
			if (debugEnabled) {
				e1.printStackTrace();
			}
		}

	}
	
	 private void onTopicSubscribed(int mid) {
		 // Reached through ON_SUBSCRIBE after onTopicRegistered. Contacts waiting on the mid get a
		 // joined publish 50 ms later for each group not already waiting on one, then the list is
		 // cleared and removed; otherwise a user-topic mid in pendingGroupNames sets READY and
		 // runs postProcessing. Nothing happens without a valid active user.
		 if (debugMessages) {
			Log.v(TAG, "subscribed mid=  " + mid);
		}
		if (activeUser != null && isUserValid(activeUser)) {
			synchronized (subscribeLock) {
				if (contactsByGroup != null) {
					if (contactsByGroup.size() > 0){
						if (debugMessages) {
							Log.v(TAG, "subscribed mid=  " + mid
								+ " startedSubcribingNewContactArray.size() = "
								+ contactsByGroup.size());
						}
						List<QugoContact> contacts = contactsByGroup
							.get(mid);
						if (contacts != null) {
							for (QugoContact contact : contacts) {
								if (debugEnabled) {
									Log.v(TAG,
										"subscribed contact.name = "
										+ contact.getContact_name());
									Log.v(TAG,
										"subscribed contact.sgetContact_pub_topic = "
												+ contact.getContact_pub_topic());
									Log.v(TAG,
										"subscribed contact.getContact_sub_topic = "
											+ contact.getContact_sub_topic());
									Log.v(TAG,
										"subscribed contact.getContact_group_status() = "
											+ contact.getContact_group_status());
								}
								// Only group contacts, whose group status lies from IS_GROUP up to
								// but not including SERVER_CONTACT, get a joined publish.
								if (contact.getContact_group_status() >= QugoContactContract.GROUP_CONTACT_STATES.IS_GROUP.ordinal()
									&& contact.getContact_group_status() < QugoContactContract.GROUP_CONTACT_STATES.SERVER_CONTACT.ordinal()) {
										if (!hasSubscribedTopic(contact.getContact_pub_topic())) {
											postPublishJoinedMessage(
												contact.getContact_pub_topic(),
												50);
										}
									}
	
							}
							contacts.clear();
							contactsByGroup.remove(mid);
							return;
						} else if (debugMessages) {
							Log.v(TAG, "contacts = null");
						} 
					}
				}
			}
			if (pendingGroupNames != null) {
				String topicName = pendingGroupNames.get(mid);
				if (topicName != null) {
					if (debugMessages) 
						Log.v(TAG, "subscribed mid=  " + mid
						+ " topicName = " + topicName);
					pendingGroupNames.remove(mid);
					
					if (debugMessages) 
						Log.v(TAG, "subscribed to user topics .. register content observers");
					synchronized (this) {
						serviceStatus = InitState.READY;
					}
					postProcessing();
				}
			}
		}
	}
	
	private void startContactImageDownload(final QugoPendingTask task) {

		
		if (debugMessages) {
			Log.v(TAG, " startContactImageDownloadPendingTask ");
		}
		startContactImageStatusDownload(task.getContact_Pub_topic());
	}
	
	 /**
	  * Posts a group contact-card download for the topic.
	  */
	 public static void refreshUserTopic(MessagingService messagingservice, String s)
	 {
        messagingservice.postMessageToDownloadGroupImageContactDetails(s);
       
	 }
	 
	 private void deletePushNotificationTopic(final String topic) {
			// Asks dbQueryHelper to delete the topic's push notifications; errors are printed
			// whatever the log flags say.
			if (debugEnabled) {
				Log.v(TAG, " deletePushNotification topic .... = "
						+ topic);
			}
			try {
				dbQueryHelper.deleteNotificationTopic(accountInfo,
						topic);
			} catch (QugoDbException e) {
				e.printStackTrace();
			}
		}
	
	private void postGroupImageChangedMessage(final String topic,final int delay) {
		// The handler runs sendImageChangeMessage for the topic after the delay.
		if (debugEnabled) {
			Log.v(TAG, "postImageChangedMessage");
		}
		Message message = Message.obtain();
		message.arg1 = ClientEvent.PUBLISH_GROUP_IMAGE_MODIFICATION
				.ordinal();
		message.obj = topic;
		message.what = 1;
		messageHandler.sendMessageDelayed(message, delay);
	}
	
	private boolean insertGroupImageNameChange(NormalMessage normalMessage, String group_sub_topic,int mid) {
		// Shared by image and name changes. A header subscribe topic that decrypts becomes the
		// group's new name, and a stored group not matching exactly once returns false. A change
		// from us returns false; any other is stored as a conversation, triggers a cache update
		// and returns true.
		boolean bSubscribe = false;
		if (debugMessages)
		Log.v(TAG,
				" insertGroupImageNameChangeConversationAndUpdateContactUpdatedStatus group_sub_topic = "
						+ group_sub_topic + " mid = " + mid);
		try {
			QugoDbManager dbManager = dbQueryHelper.getDBManager();
			Header header = normalMessage.getHeader();
			String imageName = header.getSubscribeTopic();
			String newName = null;
			if (imageName != null) {
				// Decryption failure is swallowed, which leaves newName null and skips the rename.
				try {
					newName = EncryptionUtils.decrypt(imageName);
					imageName = newName;

				} catch (Exception e) {

				}
			}
			if (debugMessages)
			Log.v(TAG,
					" insertGroupImageNameChangeConversationAndUpdateContactUpdatedStatus newName = "
							+ newName);
			if (newName != null) {
				QugoContact contact = new QugoContact();
				contact.setContact_pub_topic(group_sub_topic);
				QugoQueryResult queryresult = dbManager.querySync(
						contact,
						QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC);
				if (queryresult != null && queryresult.getDaoList() != null
						&& queryresult.getDaoList().size() == 1) {
					contact = (QugoContact) queryresult.getDaoList().get(
							0);
					dbManager.recycle(queryresult);
					contact.setContact_name(newName);
					contact.setContact_updated(QugoContactContract.CONTACT_UPDATED_STATE.CONTACT_NOT_UPDATED
									.ordinal());
					queryresult = dbManager
							.updateSync(
									contact,
									QugoContactContract.UPDATE_TYPES.CONTACT_NAME);
					if (queryresult != null
							&& queryresult.getRowsAffected() == 1) {
						dbManager.recycle(queryresult);
					}
				} else {
					return false;
				}
			}

			String fromTopic = header.getFromTopic();
			if (fromTopic != null
					&& fromTopic.equals(activeUser.getUser_sub_topic())) {
				bSubscribe = false;
			} else {
				QugoQueryResult insertresult = null;
				QugoConversation QugoConversation = ConvertorUtils
						.buildConversation(normalMessage, group_sub_topic);
				QugoConversation
						.setconversation_should_update_contact(true);
				synchronized (conversationLock) {
					if (debugMessages)
					Log.v(TAG,
							" insertGroupImageNameChangeConversationAndUpdateContactUpdatedStatus message inserting into db");
					insertresult = dbManager
							.insertSync(QugoConversation);
				}
				if (insertresult != null) {
					QugoConversation.set_id((int) insertresult
							.getId());
					dbManager.recycle(insertresult);
				}
				postMessageToUpdateCache(group_sub_topic);
				bSubscribe = true;
			}
		} catch (final QugoDbException e) {
			if (debugEnabled) {
				e.printStackTrace();
			}
			bSubscribe = false;
		}
		return bSubscribe;
	}

	public static int getContactsQueryToken(
            MessagingService messagingservice) {
        return messagingservice.contactUpdateToken;
        
    }
    
    public static int setContactsQueryToken(MessagingService messagingservice,
			int i) {
        messagingservice.contactUpdateToken = i;
        return i;
       
    }

	private int removePendingTaskType(final String topic) {
		// Returns the recorded type and removes it, or 0 when no type is recorded for the topic.
		Integer type = pendingTaskTypes.get(topic);
		if (logEnabled)
		Log.v(TAG, "removePendingTaskType type value = " + type);
		int task_type = 0;
		if (type != null) {
			task_type = type;
			pendingTaskTypes.remove(topic);
			if (logEnabled)
			Log.v(TAG, "removePendingTaskType type = " + task_type);
		}
		return task_type;
	}
	
	 final void queryBlockedContacts() {
		// Reached through QUERY_BLOCKED_CONTACT; a database error stops the service.
		try {
			 blockContactsToken = dbQueryHelper.queryToBlockContacts(accountInfo);
		} catch (final QugoDbException e) {
			stopSelf();
			if (debugEnabled) {
				e.printStackTrace();
			}
		}
	}

	private void processGroupImageChange(NormalMessage normalMessage,
			String group_sub_topic,int mid) {
		if (debugMessages)
		Log.v(TAG, " processGroupImageChangeStatus mid = " + mid);
		if (insertGroupImageNameChange(normalMessage, group_sub_topic,mid)) {
			try {
				insertPendingTask(
											group_sub_topic,
											true,
											QugoPendingTaskContract.PENDING_TASK_STATES.TO_BE_DOWNLOADED_GROUP_IMAGE
													.ordinal(), group_sub_topic);
				postMessageToDownloadGroupImageContactDetails(group_sub_topic);
			} catch (final QugoDbException e) {
				if (debugEnabled) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	
	private void startContactJoinDownload(final QugoPendingTask task) {

		if (debugMessages)
			Log.v(TAG, " startContactJoinDownloadPendingTask ");

		int token = ApiClient.checkContactByTopic(this,
				dbCallback, task.getContact_Pub_topic(), false, false, activeUser, true);
		if (debugMessages)
			Log.v(TAG, " startContactDownload token = " + token);
		if (token > 0) {
			synchronized (pendingTaskLock) {
				pendingTasks.put(token, task);
			}
		}

	}
	/**
	 * Marks the contact with this topic as not updated.
	 */
	public static void setContactNotUpdatedTopic(MessagingService messagingservice, String s) {
		messagingservice.setContactNotUpdated(s);
	}
	
	
	
	private void postSubscribeNewContactMessage(final String topic, final int sub_topic_status) {
		// The status argument travels in arg2 as the token that identifies the prepared contacts.
		if (debugEnabled) {
			Log.v(TAG, "postMessageToSubscribeToNewlyAddedContact");
		}
		Message message = Message.obtain();
		message.arg1 = ClientEvent.NEW_CONTACT_SUBSCRIPTION_REQUEST.ordinal();
		message.arg2 = sub_topic_status;
		message.obj = topic;
		message.what = 1;
		messageHandler.sendMessage(message);
	}
	
	
	private boolean resubscribePendingContacts(int messageid) {
		// Takes the topic recorded for this mid out of pendingContactNames. When one is found, a
		// RESUBSCRIBE_CONTACTS task is stored under the user's pub topic and the subscription is
		// requested again; the true result makes onTopicRegistered return before it posts
		// ON_SUBSCRIBE.
		boolean result = false;
		String pending_contacts_topics = null;
		synchronized (subscribeLock) {
			if (pendingContactNames != null) {
				if (pendingContactNames.size() > 0) {
					int index = messageid;
					pending_contacts_topics = pendingContactNames.get(index);
					pendingContactNames.delete(index);
				}
			}
		}

		if (pending_contacts_topics != null
				&& !pending_contacts_topics.isEmpty()) {

				String pendingContactsPendingTask = activeUser
						.getUser_pub_topic();
				addPendingTask(
						pendingContactsPendingTask,
						QugoPendingTaskContract.PENDING_TASK_STATES.RESUBSCRIBE_CONTACTS
								.ordinal());
				postSubscriptionRequest();
				result = true;
			
		}
		return result;
	}
	
	public static int getPendingSubscribeToken(MessagingService messagingservice) {
		return messagingservice.messageSendToken;
    }
    
    public static int setPendingSubscribeToken(MessagingService messagingservice, int i) {
        messagingservice.messageSendToken = i;
        return i;
    }
    
    /**
	 * 
	 * Method to query the contacts to be registered to subsribe
	 * 
	 */
	final void queryUnregisterContacts() {
		// Reached through QUERY_UNREGISTER_CONTACT; the token goes to groupRefreshToken and a
		// database error stops the service.
		if (debugMessages)
			Log.v(TAG, " queryUnregisterContacts invoked...");
		try {
			
			groupRefreshToken = dbQueryHelper
					.queryUnregisterContacts(accountInfo);
			if (debugMessages)
				Log.v(TAG,
						" queryUnregisterContacts queryUnregisterContactToken = "
								+ groupRefreshToken);

	
				} catch (final QugoDbException e) {
			stopSelf();
			if (debugEnabled) {
				e.printStackTrace();
			}
		}
	}

    private void updateNewlyAddedContactsToSubscribed(int mid)
    {
        List subscribedContacts;
        List<QugoContact> startedContacts;
        synchronized(subscribingContactsLock)
        {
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
                subscribedContacts.clear();
            }
            catch (QugoDbException e)
            {
                if(logErrors)
                {
                    e.printStackTrace();
                }
            }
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

    private void processGroupNameChangeStatus(NormalMessage msg, String topic, int messageId)
    {
        boolean namesInserted = insertGroupImageNameChange(msg, topic, messageId);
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
        msgService.deletePendingTaskForTopic(pubTopic);
    }

    public static void deletePendingTaskSyncForService(MessagingService mobiService, String topic, int state)
    {
        mobiService.deletePendingTaskSync(topic, state);
    }

    private void onTopicIgnored(String topic)
    {
    }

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

    /**
     * Returns and removes the recorded task type for the topic, 0 when none.
     */
    public static int getPendingTaskTypeForTopic(MessagingService msgService, String pubTopic)
    {
        return msgService.removePendingTaskType(pubTopic);
    }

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
            result = ((QugoContact) daoQueryResult.getDaoList().get(0)).copy();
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
                // The sent message becomes a stored event conversation with status 5, and the
                // group is marked not updated.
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
                    deletedContacts.remove(contactTopic);
                }

                // finishGroupContactRemoval has already run for this mid from
                // onMessageSendSuccess; here the removed-user conversation is stored and the exit
                // entries are removed.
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
                    // Acknowledged join: the group contact's state becomes CONTACT_GROUP_JOINED.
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

        int conversation_id;
        synchronized(blockedLock)
        {
            // SparseIntArray.get returns 0 for a missing key, so 0 means the mid was not a
            // conversation send. Example: mid 17 sent for conversation 42 gives 42; the
            // sent-status update starts, queryTokens keeps 42 under its token, and mid 17 is
            // deleted.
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
            // A mid equal to retryCount is the user-status publish; the stored and in-memory
            // modified flags are cleared.
            if(mid == retryCount)
            {
                if(logVerbose)
                {
                    Log.v("MessagingService", "published delivery message with id = " + mid +  " user status published message ");
                }
                try
                {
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

        MESSAGE_TYPE array[] = MESSAGE_TYPE.values();
        // A type at or beyond the number of MESSAGE_TYPE constants is dropped here instead of
        // indexing past the array.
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
                processTopicMessage(msg, topic);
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
            case SERVER_MESSAGE:
                processIncomingConversation(msg, topic, mid);
            break;
            case DLA_MESSAGE:
                processDlaMessage(msg, topic);
                break;
            case CHANNEL:
                processChannelMessages(msg, topic);
                break;
            case GROUP_NEW_INVITE:
                processNewGroupInvite(header, topic);
                break;
            case GROUP_NEW_ADMIN:
                processNewGroupAdmin(header, topic);
                break;
        }
    }

    /**
     * The second argument is the delay in milliseconds.
     */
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

    public static SparseArray<String> getTopicNames(MessagingService msgService)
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
                String priority_topic = conversation.getConversation_topic();
                // Set when the conversation has a sender topic; it decides which field is put back
                // after a failed send.
                boolean singleContactHack = false;
                if(topic == null || topic.length() <= 0)
                {
                    if(logVerbose)
                    {
                        Log.v("MessagingService", "sendMessageOut not group topic..ordinary message");
                    }
                    // Without a sender topic, the user's sub topic replaces the conversation topic
                    // before conversion; the broker topic is still priority_topic, read before the
                    // change.
                    conversation.setConversation_topic(activeUser.getUser_sub_topic());
                }
                else
                {
                    singleContactHack = true;
                }
                MobiMessage msg = ConvertorUtils.toNormalMessage(getApplicationContext(), conversation, activeUser);
                // The conversation id is passed as the first argument; a positive return is the
                // broker mid and anything else a failure code handled below.
                int mid = brokerClient.sendMessageOut(conversation_id, priority_topic, msg);
                if(logVerbose)
                {
                    Log.v("MessagingService", "sendMessageOut send message return value = " + mid);
                }
                if(mid <= 0)
                {
                    // -10000 removes the conversation from the queue and posts a stop request 250
                    // ms later through the handler.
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
                                sendStopServiceMessage();
                            }
                        }, 250);
                    }
                    else
                    {
                        // -1 removes the conversation from the queue; it stays in the database for
                        // the next query.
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
                                // Other codes keep the conversation queued so a repeated send can
                                // find it; startGroupUpdateThread acts only on -2 while online,
                                // and postByType turns NORMAL into a new send request after 2000
                                // ms.
                                startGroupUpdateThread(mid, null, GroupUpdateType.NORMAL, null, conversation_id);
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
                    // The mid goes into retryCounts so onMessagePublished can mark the
                    // conversation sent, and the conversation leaves the send queue.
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

    private void sendImageChangeMessage(String contactTopic)
    {
        NormalMessage normalMessage = (NormalMessage) ConvertorUtils.buildGroupImageMessage(getApplicationContext(), contactTopic, activeUser);
        int mid = brokerClient.sendMessageOut(1, contactTopic, normalMessage);
        if(mid <= 0)
        {
            if(mid == -1)
            {
                if(logVerbose)
                {
                    Log.v("MessagingService", "sendMessageOut connection lost so returning");
                }
            }
            else
            {
                startGroupUpdateThread(mid, contactTopic, GroupUpdateType.IMAGE_CHANGE, null, 0);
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
                pendingGroupNames.put(subscribeMid, contactNotificationTopic);
                mid = subscribeMid;
            }
        }
        return mid;
    }

    public static SparseArray<String> getGroupNames(MessagingService mobiService)
    {
        return mobiService.groupNames;
    }

	class MessageHandler extends Handler {
	}

	final void queryGroupImageUpdates() {
		
		if (logErrors)
			Log.v("MessagingService", "queryGroupContactImageModifications....");

		try {
			contactImageToken = dbQueryHelper.queryImageUpdatedContact(accountInfo);
		} catch (QugoDbException e) {

			stopSelf();
			if (logErrors)
				e.printStackTrace();
		}

	}

	private void postMessageToConnect(int retryCount) {
		// Posts ON_CONNECT 100 ms later with the connect answer in arg2; the handler runs
		// onBrokerConnected.
		Message message = Message.obtain();
		message.arg1 = ClientEvent.ON_CONNECT.ordinal();
		message.arg2 = retryCount ;
		message.what = 1;
		messageHandler.sendMessageDelayed(message, 100);
	}

	public static int setContactsStateToken(MessagingService service,
			int contactsStateToken) {
		service.contactsStateToken = contactsStateToken;
		return service.contactsStateToken;
	}

	final void queryContactNotificationUpdates() {
		
		if (logErrors)
			Log.v("MessagingService", "queryContactNotificationModifications....");

		try {
			contactNotificationToken = dbQueryHelper.queryNotificationUpdatedContact(accountInfo);
		} catch (QugoDbException e) {

			if (logErrors)
				e.printStackTrace();
		}

	}

	private void postMessageToQueryPendingTasks(int delay) {

		if (logErrors)
			Log.v("MessagingService", "postMessageToQueryPendingTasks");

		Message message = Message.obtain();
		message.arg1 = ClientEvent.QUERY_PENDING_TASKS.ordinal();
		message.what = 1;
		messageHandler.sendMessageDelayed(message, delay);
	}

	private void sendUnsubscribeFromBroker(String topic) {
		// Reached through UNSUBSCRIBE_TOPIC_REQUEST. Online, the mid is kept with the topic so
		// onTopicUnregistered can finish the contact behind it; a slash-joined string matches no
		// contact and only leads to ON_UNSUBSCRIBE. Offline nothing is sent.
		if (isOnline()) {
			int mid = brokerClient.unsubscribeFromTopic(topic, 2);
			
			if ( groupTopicNames == null ) {
				groupTopicNames = new SparseArray<String>();
			}
			if (logVerbose)
				Log.v("MessagingService", " send_unsubscribe_from_broker mid = " + mid + " topic = " + topic );
			synchronized (unsubscribeLock) {
				groupTopicNames.put(mid, topic);
			}
			
		}

	}

	public static int setAutoSubscribeToken(MessagingService service, int token) {
		service.autoSubscribeToken = token;
		return service.autoSubscribeToken;
	}

	public static SparseIntArray getGroupJoinTokens(MessagingService service) {
		return service.groupJoinTokens;
	}

	final void queryGroupContactNameUpdates() {
		
		if (logErrors)
			Log.v("MessagingService", "queryGroupContactNameModifications....");

		try {
			conversationToken = dbQueryHelper.queryNameUpdatedContact(accountInfo);

		} catch (QugoDbException e) {
			
			stopSelf();
			if (logErrors)
				e.printStackTrace();
		}

	}

	private void postMessageToQueryVersionSendPendingTasks(int delay) {
		
		if (logErrors)
			Log.v("MessagingService", "postMessageToQueryVersionSendPendingTasksWithDelay");

		Message message = Message.obtain();
		message.arg1 = ClientEvent.QUERY_VERSION_SEND_PENDING_TASKS.ordinal();
		message.what = 1;
		messageHandler.sendMessageDelayed(message, delay);
	}

	private void cacheContactIdByTopicQuietly(String topic) {
		// Reached through UPDATE_CONTACT_CACHE and after successful sends; database errors are
		// only logged.
		try {
			cacheContactIdByTopic(topic);
		} catch (QugoDbException e) {
			if (logErrors)
				e.printStackTrace();
		}
	}

	public static int setPendingTaskToken(MessagingService service, int token) {
		service.pendingTaskToken = token;
		return service.pendingTaskToken;
	}

	public static SparseIntArray getQueryTokens(MessagingService service) {
		return service.queryTokens;
	}

	final void queryInsertedContacts() {
		
		if (logVerbose)
			Log.v("MessagingService", "queryInsertedContacts....");

		try {
			contactMemberToken = dbQueryHelper.queryInsertedContacts(accountInfo);
			if (logVerbose)
				Log.v("MessagingService", "queryInsertedContacts.... queryInsertedContactToken = " + contactMemberToken);

		} catch (QugoDbException e) {

			stopSelf();
			if (logErrors)
				e.printStackTrace();
		}

	}

	private void postMessageToPublishUserChanges(int seconds) {

		if (logErrors)
			Log.v("MessagingService", "postMessageToPublishUserChanges");
		messageHandler.removeMessages(ClientEvent.PUBLISH_ACTIVE_USER_MODIFICATION.ordinal());
		Message message = Message.obtain();
		message.arg1 = ClientEvent.PUBLISH_ACTIVE_USER_MODIFICATION.ordinal();
		message.what = ClientEvent.PUBLISH_ACTIVE_USER_MODIFICATION.ordinal();
		messageHandler.sendMessageDelayed(message, seconds);
	}

	private void cacheContactIdByTopic(String topic) throws QugoDbException {
		// A contact found in the cache in an active state needs nothing; a missing or
		// unregistering one starts an asynchronous lookup whose token is stored with the topic in
		// contactTopics.
		int contactId = -1;
		QugoContact contact = null;
		synchronized (contactCache) {
			contact = contactCache.get(topic);
		}
		if (contact == null
				|| contact.getContact_state() >= QugoContactContract.CONTACT_STATES.CONTACT_TO_UNREGISTER.ordinal()) {
			contactId = dbQueryHelper.getContactByTopicForServiceCache(
					accountInfo, topic);
			contactTopics.put(contactId, topic);
		}
	}

	public static int setContactTopicToken(MessagingService service, int token) {
		service.contactTopicToken = token;
		return service.contactTopicToken;
	}

	public static Object getObjectLock(MessagingService service) {
		return service.blockedLock;
	}

	private synchronized ContactTopicEntry findTopicSubscription(String topic) {
		// Runs under the service monitor and walks downloadTaskListeners in index order.
		ContactTopicEntry retVal= null;
		for(int index = 0 ; index < downloadTaskListeners.size() ; index ++ ) {
			retVal = downloadTaskListeners.valueAt(index);
			if ( retVal.topic == topic )
				break ;
		}
		
		return retVal;
	}

	final void querySubscribedGroupContacts() {

		if (logErrors)
			Log.v("MessagingService", "querySubscribedContacts....");
		try {
			groupImageToken = dbQueryHelper.querySusbcribedGroupContacts(accountInfo );

		} catch (QugoDbException e) {

			stopSelf();
			if (logErrors)
				e.printStackTrace();
		}
	}

	// Handles the broker's subscribe confirmation for the contacts that were waiting on this message id.
	private void onContactsSubscribed(int mid) {
		// Runs on the broker callback thread from onTopicRegistered, before ON_SUBSCRIBE is
		// posted, so the joined conversations are stored before onTopicSubscribed publishes the
		// joins and removes the list.
		synchronized (subscribingContactsLock) {
			if (contactsByGroup != null && contactsByGroup.size() > 0) {
				if (logVerbose)
					Log.v("MessagingService", "subscribed mid=  " + mid
							+ " startedSubcribingNewContactArray.size() = " + contactsByGroup.size());
				List<QugoContact> contacts = contactsByGroup.get(mid);
				if (contacts != null) {
					for (QugoContact contact : contacts) {
						if (logErrors) {
							Log.v("MessagingService", "subscribed contact.name = " + contact.getContact_name());
							Log.v("MessagingService",
									"subscribed contact.sgetContact_pub_topic = " + contact.getContact_pub_topic());
							Log.v("MessagingService",
									"subscribed contact.getContact_sub_topic = " + contact.getContact_sub_topic());
							Log.v("MessagingService", "subscribed contact.getContact_group_status() = "
									+ contact.getContact_group_status());
						}
						if (contact.getContact_group_status() >= QugoContactContract.GROUP_CONTACT_STATES.IS_GROUP.ordinal()
								&& contact.getContact_group_status() < QugoContactContract.GROUP_CONTACT_STATES.SERVER_CONTACT.ordinal()) {
							processGroupJoinMessage(contact);
						}
					}
				} else if (logVerbose) {
					Log.v("MessagingService", "contacts = null");
				}
			}
		}
	}

	public static SparseIntArray getTaskIds(MessagingService service) {
		return service.conversationCounts;
	}

	private void querySubscribedContacts() {

		if (logErrors)
			Log.v("MessagingService", "querySubscribedContacts....");
		try {
			subscribedContactsToken = dbQueryHelper.querySubscribedContacts(accountInfo);
		} catch (QugoDbException e) {

			stopSelf();
			if (logErrors)
				e.printStackTrace();
		}
	}

	// Marks a blocked group contact as removed, or deletes a group contact waiting for deletion.
	private void finishGroupContactRemoval(int token) throws QugoDbException {
		// Runs for every acknowledged publish from onMessageSendSuccess but acts only on exit
		// publishes recorded in contactImages. Example: a blocked group becomes
		// CONTACT_WAS_REMOVED, a group in CONTACT_TO_DELETE is deleted, and any other state is
		// left as it is.
		if (contactImages != null) {
			String topic = contactImages.get(token);
			if (topic != null) {
				QugoDbManager dbManager = dbQueryHelper.getDBManager();
				QugoContact contact = new QugoContact();
				contact.setContact_pub_topic(topic);
				QugoQueryResult result = dbManager.querySync(contact,
						QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC);
				List<QugoDAO> contactList = result.getDaoList();
				if (contactList != null && contactList.size() == 1) {
					QugoContact storedContact = (QugoContact) contactList.get(0);
					if (storedContact.getContact_state() == QugoContactContract.CONTACT_STATES.CONTACT_BLOCKED.ordinal()
							&& storedContact.getContact_group_status() > QugoContactContract.GROUP_CONTACT_STATES.NOT_GROUP.ordinal()) {
						dbManager.recycle(result);
						storedContact.setContact_state(QugoContactContract.CONTACT_STATES.CONTACT_WAS_REMOVED.ordinal());
						result = dbManager.updateSync(storedContact,
								QugoContactContract.UPDATE_TYPES.CONTACT_STATE,
								QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC);
					} else if (storedContact.getContact_state() == QugoContactContract.CONTACT_STATES.CONTACT_TO_DELETE.ordinal()
							&& storedContact.getContact_group_status() > QugoContactContract.GROUP_CONTACT_STATES.NOT_GROUP.ordinal()) {
						dbManager.recycle(result);
						result = dbManager.deleteSync(storedContact, QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC);
					}
					if (result != null)
						dbManager.recycle(result);
				}
			}
		}
	}

	private void postMessageToRefreshGroupAdminAndMembers(String topic) {
		// The handler runs startGroupRefreshDownload 100 ms later.
		if (logErrors)
			Log.v("MessagingService", "postMessageToRefreshGroupAdminAndMembers");

		Message message = Message.obtain();
		message.arg1 = ClientEvent.REFRESH_GROUP_ADMIN_MEMBERS.ordinal();
		message.obj = topic;
		message.what = 1;
		messageHandler.sendMessageDelayed(message, 100);
	}

	public static SparseIntArray getPendingTokens(MessagingService service) {
		return service.pendingSubscribeIds;
	}

	private void resetCounter() {
		pendingCounter.set(0);
	}

	private void postMessageToUpdateCache(String topic) {
		// Queued without delay; the handler runs cacheContactIdByTopicQuietly for the topic.
		if (logErrors)
			Log.v("MessagingService", "postMessageToUpdateCache");

		Message message = Message.obtain();
		message.arg1 = ClientEvent.UPDATE_CONTACT_CACHE.ordinal();
		message.obj = topic;
		message.what = 1;
		messageHandler.sendMessage(message);
	}

	public static SparseArray getContactNameTokens(MessagingService service) {
		return service.contactNameTokens;
	}

	final void checkUserStatus() {
		// Reached through PUBLISH_ACTIVE_USER_MODIFICATION. Publishes a status message to the
		// user's pub topic with conversation id 0; a positive mid goes to retryCount for
		// onMessagePublished, -1 gives up, and other results go to startGroupUpdateThread with
		// USER_STATUS.
		MobiMessage message = ConvertorUtils.buildStatusMessage(
				activeUser.getUser_sub_topic(), activeUser.getUser_pub_topic());
		int rc = brokerClient.sendMessageOut(0, activeUser.getUser_pub_topic(), message );
		if (rc > 0) {
			retryCount = rc;
		} else if (rc != -1) {
			startGroupUpdateThread(rc, null, GroupUpdateType.USER_STATUS, null,0);
		}
	}

	private void postMessageToDownloadContactDetails(String topic) {
		// The handler runs startContactImageStatusDownload for the topic.
		Message message = Message.obtain();
		message.arg1 = ClientEvent.DOWNLOAD_CONTACT_DETAILS.ordinal();
		message.obj = topic;
		message.what = 1;
		messageHandler.sendMessage(message);
	}

	public static SparseArray<String> getContactImageStatusTokens(MessagingService service) {
		return service.contactImageStatusTokens;
	}

	private String getPreviousReleaseTopicsToUnsubscribe() {

		StringBuffer buffer = new StringBuffer();
		final int size = Constants.keywords.length;
		for (int i = 0; i < size; i++) {
			if (i > 0)
				buffer.append("/");
			buffer.append(Constants.keywords[i]);

		}
		if (logErrors)
			Log.v("MessagingService", " getPreviousReleaseTopicsToUnSubscribe release names = " + buffer.toString());
		return buffer.toString();

	}

	private void postMessageToDownloadGroupImageContactDetails(String topic) {
		Message message = Message.obtain();
		message.arg1 = ClientEvent.DOWNLOAD_GROUP_IMAGE_CONTACT_DETAILS.ordinal();
		message.obj = topic;
		message.what = 1;
		messageHandler.sendMessage(message);
	}

	private String getUserTopicsForSubscribe() {
		// Builds user sub topic, contact sub topic, cdlcupdates and BALBLAIR joined by slashes,
		// plus the country code when one is known; example: "u1/c1/cdlcupdates/BALBLAIR/xx".
		// activeUser and currentContact must both be set.
		StringBuffer buffer = new StringBuffer();
		String code = QugoApplication.getLocalCountryCode(this);
		
		if (logErrors)
			Log.v("MessagingService", " getUserTopicsForSubscribe code = " + code);
		
		
		buffer.append(activeUser.getUser_sub_topic()).append("/")
				.append(currentContact.getContact_sub_topic()).append("/")
					.append("cdlcupdates").append("/")
					.append("BALBLAIR");
		if (code != null && code.length() > 0) {
			buffer.append("/").append(code);
		}
		
		return buffer.toString();
	}

	public static List getPendingSubscribeTopics(MessagingService service) {
		return service.autoSubscribedTopics;
	}

	private void postUnsubscribeTopicNow(String topicName) {
		
		if (logVerbose)
			Log.v("MessagingService", "postUnsubscribeTopicNow topicName = " + topicName);
		Message message = Message.obtain();
		message.arg1 = ClientEvent.UNSUBSCRIBE_TOPIC_REQUEST.ordinal();
		message.what = 1;
		message.obj = topicName;
		messageHandler.sendMessage(message);
	}

	/**
	 * Stores and returns the bind counter.
	 */
	public static int setBindCount(MessagingService service, int count) {
		service.bindCount = count;
		return service.bindCount;
	}

	private int shouldProcessMessage(String contactTopic) {

		int ret;

		if (logEnabled)
			Log.v("MessagingService", " shouldProcessMessage topic = " + contactTopic);
		boolean found = false;
		
		if (blockedContactTopics != null) {
			synchronized (blockListLock) {

				if (blockedContactTopics.size() > 0 && blockedContactTopics.contains(contactTopic)) {
					if (logEnabled) {
						Log.v("MessagingService",
								" shouldProcessMessage toBlockContactList contains contactTopic = "
										+ contactTopic);
					}
					found = true;
				}
			}
		}

		if (found) {
			ret = ContactStatus.CONTACT_BLOCKED.ordinal();
		} else if (deletedContactList != null && deletedContactList.size() > 0
				&& deletedContactList.contains(contactTopic)) {
			if (logEnabled) {
				Log.v("MessagingService",
						" shouldProcessMessage deletedContactList contains contactTopic = "
								+ contactTopic);
			}
			ret = ContactStatus.CONTACT_DELETED.ordinal();
		} else {

			QugoContact c = null;
			if (contactCache != null) {
				synchronized (contactCache) {
					c = contactCache.get(contactTopic);
				}
				if (c != null) {
					if (logEnabled)
						Log.v("MessagingService",
								" shouldProcessMessage contactLRUCache contains contact = "
										+ c);
					if (c.getContact_state() == QugoContactContract.CONTACT_STATES.CONTACT_TO_BLOCK
							.ordinal()
							|| c.getContact_state() == QugoContactContract.CONTACT_STATES.CONTACT_BLOCKED
									.ordinal()) {
						return ContactStatus.CONTACT_BLOCKED.ordinal();
					}
					if (c.getContact_state() == QugoContactContract.CONTACT_STATES.CONTACT_TO_DELETE
							.ordinal()) {
						return ContactStatus.CONTACT_DELETED.ordinal();
					}
					// A contact at CONTACT_TO_UNREGISTER or later also has its TO_BE_UNREGISTERED
					// tasks removed when a message from it arrives.
					if (c.getContact_state() >= QugoContactContract.CONTACT_STATES.CONTACT_TO_UNREGISTER
							.ordinal()) {
						removeUnregisteredPendingTask(contactTopic);
						return ContactStatus.CONTACT_UNREGISTERED.ordinal();
					}
					return ContactStatus.CONTACT_PRESENT.ordinal();
				}
			}

			QugoQueryResult result = null;
			try {

				c = new QugoContact();
				c.setContact_pub_topic(contactTopic);
				QugoDbManager dbMgr = dbQueryHelper.getDBManager();
				result = dbMgr
						.querySync(
								c,
								QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC_CACHE);
				List<QugoDAO> contactList = result.getDaoList();
				if (contactList != null && contactList.size() == 1) {
					c = (QugoContact) contactList.get(0);

					if (c.getContact_state() == QugoContactContract.CONTACT_STATES.CONTACT_BLOCKED
							.ordinal()
							|| c.getContact_state() == QugoContactContract.CONTACT_STATES.CONTACT_TO_BLOCK
									.ordinal()) {

						dbMgr.recycle(result);
						ret = ContactStatus.CONTACT_BLOCKED.ordinal();
						
					} else if (c.getContact_state() == QugoContactContract.CONTACT_STATES.CONTACT_TO_DELETE
							.ordinal()) {

						dbMgr.recycle(result);
						ret = ContactStatus.CONTACT_DELETED.ordinal();
					}else if (c.getContact_state() >= QugoContactContract.CONTACT_STATES.CONTACT_TO_UNREGISTER
							.ordinal()) {
						removeUnregisteredPendingTask(contactTopic);
						ret = ContactStatus.CONTACT_UNREGISTERED.ordinal();	
					} else {

						// Only an active contact found in the database is added to the cache.
						synchronized (contactCache) {
							contactCache.put(contactTopic, c.copy());
						}
						dbMgr.recycle(result);
						ret = ContactStatus.CONTACT_PRESENT.ordinal();
					}

				} else if (contactList != null
						&& contactList.size() == 0) {
					dbMgr.recycle(result);
					ret = ContactStatus.CONTACT_NEW.ordinal();
				} else {
					dbMgr.recycle(result);
					ret = ContactStatus.CONTACT_ERROR.ordinal();
				}

			} catch (QugoDbException e) {
				e.printStackTrace();
				ret = ContactStatus.CONTACT_ERROR.ordinal();
			}
		}
		return ret;
	}

	public static SparseArray<String> getGroupImageTokens(MessagingService service) {
		return service.groupImageTokens;
	}

	private void registerBroadcastReceivers() {

		if (logErrors)
			Log.v("MessagingService", "registerBroadCastRecievers ......");
		if (sendMessageReceiver != null) {
			sendMessageReceiver = null;
		}
		IntentFilter intentFilter = new IntentFilter("com.welvatix.qugo.messaging.broker.SEND_MESSAGE");
		sendMessageReceiver = new SendMessageReceiver(this, null);
		registerReceiver(sendMessageReceiver, new IntentFilter(intentFilter));
		receiversRegistered = true;

	}

	public static int getConnectionState(MessagingService service) {
		return service.connectionState;
	}

	private String getContactNameByTopic(String topicName) {
		// Returns the name of the one contact with this pub topic, null when zero or several match
		// or the query fails; the query runs under conversationLock.
		String contactName = null;
		try {
			QugoDbManager dbMgr = dbQueryHelper.getDBManager();
			QugoQueryResult result = null;
			QugoContact c = new QugoContact();
			c.setContact_pub_topic(topicName);
			synchronized (conversationLock) {
				result = dbMgr
						.querySync(
								c,
								QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC_CACHE);
				List<QugoDAO> contactList = result.getDaoList();
				if (contactList != null) {
					if (contactList.size() == 1) {
						c = (QugoContact) contactList.get(0);
						c = c.copy();
						contactName = c.getContact_name();
					}
				}
			}

		} catch (QugoDbException e) {
			e.printStackTrace();
		}
		return contactName;
	}

	private void unregisterReceivers() {
		// Unregisters the start, send and sync receivers and sets each to null;
		// receiversRegistered is cleared whether or not an unregister call threw.
		try {

			if(pendingOperations != null){
				if(logErrors)Log.v(TAG, "unregisterReceiver onStartCommandBroadcastReciever ... ");
				unregisterReceiver(pendingOperations);
				pendingOperations = null;
			}

			if (sendMessageReceiver != null) {
				unregisterReceiver(sendMessageReceiver);
				sendMessageReceiver = null;
			}

			if (syncStartedReceiver != null) {
				unregisterReceiver(syncStartedReceiver);
				syncStartedReceiver = null;
			}

			if (syncFinishedReceiver != null) {
				unregisterReceiver(syncFinishedReceiver);
				syncFinishedReceiver = null;
			}

		} catch (Exception ex) {
			if (logVerbose) Log.e(TAG, "unregister failed", ex);
		}

		receiversRegistered = false;
	}

	/**
	 * Only checks that a user is loaded; the status is not read.
	 */
	public static void forwardStatus(MessagingService messagingService, int status) {
		messagingService.ensureUserLoaded(status);
	}

	public static QugoUser getActiveUser(MessagingService messagingService) {
		return messagingService.activeUser;
	}

	private boolean isOnline() {
		// True only when ConnectivityManager reports an active network that is both available and
		// connected; an exception from the lookup counts as offline.
		if(logErrors)Log.v(TAG, "isOnline ... ");

		boolean retVal = false;

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			try {
				NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
				retVal = (activeNetwork != null) && activeNetwork.isAvailable() && activeNetwork.isConnected();
			} catch (Exception e) {
				if(logErrors)e.printStackTrace();
			}
		}

		if(logErrors)Log.v(TAG, "isOnline ...retVal " + retVal);
		return retVal;
	}

	/**
	 * Checks if we are subscribed to the topic
	 * 
	 * @param topic
	 *            Publisher topic
	 * @return True means topic is subscribed
	 */
	private boolean isSubscribedTopic(String topic) {
		// Accepts the paired contact's sub topic, the local country code when one is known, and
		// BALBLAIR; topic must be non-null.
		boolean retval = false;
		if (currentContact != null) {
			if (currentContact.getContact_sub_topic() != null) {
				String countryCode = QugoApplication.getLocalCountryCode(this);
				if (topic.equals(currentContact.getContact_sub_topic()) || ((countryCode != null) && (countryCode.length() > 0) && topic.equals(countryCode)) || topic.equals("BALBLAIR"))
					retval = true;
			}
		}
		return retval;
	}

	public static QugoServerInfo getServerInfo(MessagingService messagingService) {
		return messagingService.serverInfo;
	}

	private void cleanupState() {
		// Used when the connect answer is 30: queued events are cleared, subscribed contacts are
		// queried again and the counter is reset.
		removePendingMessages();
		querySubscribedContacts();
		resetCounter();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
		throw (T) throwable;
	}
	/**
	 * Update the conversation state for corresponding msgId
	 * 
	 * @param msgId
	 *            Message ID for the conversation
	 */
	private void updateConversationStatus(String msgId) {
		// Sets status 3 on the conversation whose message id matches, from a delivery report on
		// the user's own topic.
		QugoDbManager dbManager = dbQueryHelper.getDBManager();
		QugoConversation convoDao = new QugoConversation();

		convoDao.setConversation_Message_id(msgId);
		convoDao.setConversation_status(3);
		try {
			dbManager.updateSync(convoDao, QugoConversationContract.UPDATE_TYPES.CONVERSATION_STATUS, QugoConversationContract.QUERY_TYPES.CONVERSATION_MESSAGE_ID);
		} catch (QugoDbException e) {
			if(logErrors)e.printStackTrace();
		}
	}

	@Override
	public void onNetworkDisconnected() {
		// Only drops contacts still waiting for subscribe acknowledgments.
		if (logVerbose) Log.v(TAG, "on_network_disconnected called");

		clearSubscriptionArrays();
	}

	/**
	 * Stops the service when there is no valid active user left
	 */
	public void onBrokerDisconnected(int rc) {
		// Queued send requests are removed, since what 2 matches them all; a missing or invalid
		// user is cleared and the service stopped, and the subscription maps are emptied.
		if (logInfo) Log.v(TAG, " broker_disconnected rc = " + rc);

		messageHandler.removeMessages(2);
		if ((activeUser == null || !isUserValid(activeUser))) {

			if (logInfo)Log.v(TAG, " broker_disconnected activeUser = " + activeUser);
			activeUser = null;
			sendStopServiceMessage();
		}
		clearSubscriptionArrays();
	}

	/**
	 * Handles notification after a topic is subscribed, a message callback will be posted to the handler
	 */
	@Override
	public void onTopicRegistered(int mid, int qos, int rc) {


		if (logErrors) Log.v(TAG, "on_topic_registered");

		// The mid > 0 guard keeps the -1 "nothing pending" marker from matching. The id is reset
		// afterwards so a repeated callback with the same mid does not mark the user subscribed
		// twice. The lock waits for subscribeToTopics to have stored the mid.
		boolean userTopics;
		synchronized (subscribeLock) {
			userTopics = mid > 0 && mid == pendingSubscribeId;
		}
		// A matching user-topic mid skips both contact paths below, since the user subscribe
		// covers no newly added contacts.
		if (userTopics) {
			setActiveUserSubscribed();
			pendingSubscribeId = -1;
		} else {
			if (resubscribePendingContacts(mid))
				return;
			updateNewlyAddedContactsToSubscribed(mid);
		}

		onContactsSubscribed(mid);

		if (messageHandler != null) {
			Message message = Message.obtain();
			message.arg1 = ClientEvent.ON_SUBSCRIBE.ordinal();
			message.what = 1;
			message.arg2 = mid;
			messageHandler.sendMessage(message);
		}
	}

	/**
	 * Hands a DLA message over to the push receiver
	 * 
	 * @param messageId
	 *            Unique message ID
	 */
	public void createGCMNotification(String messageId) {
		// Raises a DLA notification by broadcasting a push receive intent carrying the message id,
		// the DLA type ordinal as text and a flag marking it as sent from this service.
		if (logVerbose) Log.v(TAG, "createGCMNotification type is DLA ");
		if (logVerbose) Log.v(TAG, "createGCMNotification .messageId = " + messageId);

		Intent intent = new Intent();
		intent.putExtra("id", messageId);
		intent.putExtra("type", String.valueOf(MESSAGE_TYPE.DLA_MESSAGE.ordinal()));
		intent.putExtra("fromMessagingService", true);
		intent.setAction("com.google.android.c2dm.intent.RECEIVE");
		sendBroadcast(intent);
	}

	/**
	 * Decodes the received payload and processes it while holding a wake lock.
	 * 
	 * @param payload
	 *            Message payload string
	 * @param messageTopic
	 *            Topic which triggered the message callback
	 * @param messageId
	 *            Unique message ID
	 */
	@Override
	public void onMessageReceived(String payload, String messageTopic, int messageId) {

		// Runs on the broker callback thread. A partial wake lock keeps the CPU running while the
		// payload is decoded and processed; a payload that decodes to null is dropped.
		if (logVerbose)Log.v(TAG, "on_message_recieved mid = " + messageId + " topic = " + messageTopic);

		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MQTT");
		wl.acquire();

		synchronized (receiveLock) {

			NormalMessage receivedData = (NormalMessage)messageCodec.decode(payload, NormalMessage.class);
			if (receivedData != null) {
				processIncomingMessage(receivedData, messageTopic, messageId);
			}
		}
		wl.release();
	}

	/**
	 * Posts a follow-up task one second after a connection error
	 */
	@Override
	public void onError(ConnectionErrorType errorType, ClientOperation type) {

		// The error type and operation are only logged; the follow-up task is built with this
		// service and runs on the handler thread one second later.
		if(logErrors)Log.d(TAG, "on_error: " + type);

		messageHandler.postDelayed(new StopServiceOnErrorTask(this), 1 * 1000);
	}

	/**
	 * Updates contact information for corresponding publish topic
	 * 
	 * @param contactInfo
	 *            PhonebookContactInfo containing contact_id and contact display name
	 */

	void updateContactDisplayName(PhonebookContactInfo contactInfo) {
		// Contacts with id -1 are skipped; a null display name is replaced with the
		// unknown_display_name string before the name update matched by pub topic.
		if (contactInfo != null) {
			if (contactInfo.getContactId() != -1) {
				QugoDbManager dbManager = dbQueryHelper.getDBManager();
				QugoContact contactDAO = new QugoContact();
				contactDAO.setContact_pub_topic(contactInfo.getPubTopic());
				String displayName = contactInfo.getDisplayName();
				contactDAO.setContact_name(displayName == null ? getResources().getString(com.welvatix.qugo.R.string.unknown_display_name) : displayName);

				if (logFine)Log.d(TAG, "updateDisplayName: " + contactDAO);

				try {
					dbManager.updateSync(contactDAO, QugoContactContract.UPDATE_TYPES.CONTACT_NAME, QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC);
				} catch (QugoDbException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Called with the server's answer to the connect request
	 */
	@Override
	public void onServerConnected(int connack) {
		// Refused credentials delete the user data and schedule a stop task one second later. Any
		// other answer resets lastReconnectTime and posts ON_CONNECT; an answer of 30 also stores
		// a RESUBSCRIBE_CONTACTS task under the user's pub topic first.
		if (logInfo)Log.v(TAG, "on_server_connected connectionValue = " + connack);

		if (connack == ConnackCode.CONNACK_REFUSED_BAD_USERNAME_PASSWORD.ordinal()) {

			if(logErrors)Log.v(TAG, "on_server_connected connectionValue CONNACK_REFUSED_BAD_USERNAME_PASSWORD= ");

			resetActiveUser();

			messageHandler.postDelayed(new StopServiceOnAuthFailureTask(this), 1 * 1000);
		} else {
			if (connack == 30) {
				try {
					insertPendingTask(activeUser.getUser_pub_topic(), false, QugoPendingTaskContract.PENDING_TASK_STATES.RESUBSCRIBE_CONTACTS.ordinal(), null);
				} catch (QugoDbException e) {
					if (logFine)e.printStackTrace();
				}
			}

			synchronized (connectionLock) {
				lastReconnectTime = 0L;
			}

			if (messageHandler != null)
				postMessageToConnect(connack);
		}
	}

	/**
	 * This marks an animation config status code as updated
	 * 
	 * @param text
	 *            Config id
	 */
	void markAnimationPackUpdateAvailable(String text) {
		// Sets the config with this id to UPDATE_AVAILABLE, matched by config id.
		QugoAnimationPacksConfig animationPacksConfigConfig = new QugoAnimationPacksConfig();
		animationPacksConfigConfig.setConfig_state(QugoAnimationPacksConfigContract.ANIMANTION_CONFIG_STATES.UPDATE_AVAILABLE.ordinal());
		animationPacksConfigConfig.setConfig_id(text);

		QugoDbManager dbManager = dbQueryHelper.getDBManager();
		QugoQueryResult queryResult = null;
		if (logVerbose)Log.v(TAG, " updateAnimationPackConfig ");
		try {
			queryResult = dbManager.updateSync(animationPacksConfigConfig, QugoAnimationPacksConfigContract.UPDATE_TYPES.CONFIG_STATE, QugoAnimationPacksConfigContract.QUERY_TYPES.CONFIG_ID);
		} catch (QugoDbException e) {
			e.printStackTrace();
		}
		if (queryResult != null) {
			dbManager.recycle(queryResult);
		}
	}

	QugoAnimationPacksConfig queryAnimationPacksConfig(String text) {
		// Returns the copy of the one config row with this id, or null when zero or several match
		// or the query fails.
		QugoAnimationPacksConfig animationPacksConfig = null;
		if(logVerbose)Log.v(TAG, "queryAnimationPacksConfig config_id = " + text);

		QugoAnimationPacksConfig animationPacksConfigConfig = new QugoAnimationPacksConfig();
		animationPacksConfigConfig.setConfig_id(text);
		QugoDbManager dbManager = dbQueryHelper.getDBManager();
		QugoQueryResult result = null;
		try {
			result = dbManager.querySync(animationPacksConfigConfig, QugoAnimationPacksConfigContract.QUERY_TYPES.CONFIG_ID);
		} catch (QugoDbException e) {
			e.printStackTrace();
		}
		if (result != null) {
			List<QugoDAO> daoList = result.getDaoList();

			if(logVerbose) Log.v(TAG, "queryAnimationPacksConfig result != null  ");
			if (daoList != null) {
				if (daoList.size() == 1) {
					animationPacksConfig = (QugoAnimationPacksConfig)daoList.get(0);
					animationPacksConfig = animationPacksConfig.copy();
					if(logVerbose) Log.v(TAG, "queryAnimationPacksConfig animationPacksConfig = " + animationPacksConfig);
				}

			}
			dbManager.recycle(result);
		}

		if(logVerbose)  Log.v(TAG, "queryAnimationPacksConfig return animationPacksConfig = " + animationPacksConfig);
		return animationPacksConfig;
	}

	/**
	 * Called when a topic has been unsubscribed; finishes blocking, deleting or unregistering the contact that owns
	 * the topic.
	 */
	@Override
	public void onTopicUnregistered(int mid) {
		// Outcomes by contact state: CONTACT_TO_BLOCK becomes BLOCKED, leaves the block list, and
		// a group also publishes its exit with register 0. A group in CONTACT_TO_DELETE publishes
		// its exit with register 1. A non-group in CONTACT_TO_UNREGISTER becomes
		// CONTACT_WAS_UNREGISTERED in the database and the cache and gets a TO_BE_UNREGISTERED
		// task. ON_UNSUBSCRIBE is posted for every mid.
		QugoContact contact = null;
		String topic = null;
		if(logVerbose) Log.v(TAG, "on_topic_unregistered mid = " + mid);

		synchronized (topicNameLock) {
			topic = groupTopicNames.get(mid);
		}
		if(logVerbose) Log.v(TAG, "on_topic_unregistered topic = " + topic);

		if (topic != null) {
			contact = getContactByTopic(topic);
			if(logVerbose) Log.v(TAG, " on_topic_unregistered  contact = " + contact);
			if (contact != null) {
				if (contact.getContact_state() == QugoContactContract.CONTACT_STATES.CONTACT_TO_BLOCK.ordinal()) {
					if(logAny) Log.v(TAG, " on_topic_unregistered  CONTACT_TO_BLOCK topic = " + topic);
					setContactState(contact.getContact_pub_topic(), QugoContactContract.CONTACT_STATES.CONTACT_BLOCKED.ordinal());
					if (contact.getContact_group_status() > QugoContactContract.GROUP_CONTACT_STATES.NOT_GROUP.ordinal())
						postMessageToPublishExitedMessage(contact.getContact_pub_topic(), 0, 10);

					synchronized (blockListLock) {
						blockedContactTopics.remove(contact.getContact_pub_topic());
					}
				} else if (contact.getContact_state() == QugoContactContract.CONTACT_STATES.CONTACT_TO_DELETE.ordinal() && contact.getContact_group_status() > QugoContactContract.GROUP_CONTACT_STATES.NOT_GROUP.ordinal()) {
					setContactState(contact.getContact_pub_topic(), QugoContactContract.CONTACT_STATES.CONTACT_TO_DELETE.ordinal());
					if(logVerbose) Log.v(TAG, " on_topic_unregistered  CONTACT_TO_DELETE topic = " + topic);
					postMessageToPublishExitedMessage(contact.getContact_pub_topic(), 1, 10);
				} else if (contact.getContact_state() == QugoContactContract.CONTACT_STATES.CONTACT_TO_UNREGISTER.ordinal() && contact.getContact_group_status() == QugoContactContract.GROUP_CONTACT_STATES.NOT_GROUP.ordinal()) {
					if (autoSubscribedTopics != null && autoSubscribedTopics.size() > 0) {
						autoSubscribedTopics.remove(contact.getContact_pub_topic());
					}
					setContactState(contact.getContact_pub_topic(), QugoContactContract.CONTACT_STATES.CONTACT_WAS_UNREGISTERED.ordinal());
					contact.setContact_state(QugoContactContract.CONTACT_STATES.CONTACT_WAS_UNREGISTERED.ordinal());
					contactCache.put(contact.getContact_pub_topic(), contact);
					addPendingTask(contact.getContact_pub_topic(), QugoPendingTaskContract.PENDING_TASK_STATES.TO_BE_UNREGISTERED.ordinal());
				}
			}

			synchronized (topicNameLock) {
				groupTopicNames.delete(mid);
			}
		}
		if (messageHandler != null) {
			Message message = Message.obtain();
			message.arg1 = ClientEvent.ON_UNSUBSCRIBE.ordinal();
			message.arg2 = mid;
			message.what = 1;
			messageHandler.sendMessage(message);
		}

	}

	/**
	 * Handles publish success callback, if any message is sent.
	 */
	@Override
	public void onMessageSendSuccess(int mId) {

		// Exit publishes are finished on this callback thread first; ON_PUBLISH then hands the
		// same mid to onMessagePublished on the handler thread.
		if(logErrors) Log.v(TAG, "on_message_send_success mId = " + mId);

		try {
			finishGroupContactRemoval(mId);
		} catch (QugoDbException e) {
			if(logErrors)e.printStackTrace();
		}
		if (messageHandler != null) {
			Message message = Message.obtain();
			message.arg1 = ClientEvent.ON_PUBLISH.ordinal();
			message.arg2 = mId;
			message.what = 1;
			messageHandler.sendMessage(message);
		}
	}

	/**
	 * Dumps the internal state of the service to the given writer
	 */
	@Override
	protected void dump(FileDescriptor fd, PrintWriter pw, String[] args) {
		// Prints nothing unless debug logging is on; otherwise prints the lifecycle times,
		// serviceStatus and the handler's queued messages.
		if (logErrors) {
			pw.println("*******************MessagingService Dump*******************");
			pw.println("_serviceCreationTime :" + serviceCreationTime.format("%Y:%m:%d %H:%M:%S"));
			pw.println("_serviceDestroyTime :" + serviceDestroyTime.format("%Y:%m:%d %H:%M:%S"));
			pw.println("_serviceStartTime :" + serviceStartTime.format("%Y:%m:%d %H:%M:%S"));
			pw.println("_serviceTaskRemovedTime :" + serviceTaskRemovedTime.format("%Y:%m:%d %H:%M:%S"));
			pw.println("_serviceBindTime :" + serviceBindTime.format("%Y:%m:%d %H:%M:%S"));
			pw.println("_serviceUnBindTime :" + serviceUnbindTime.format("%Y:%m:%d %H:%M:%S"));
			pw.println("serviceStatus :" + serviceStatus);
			pw.println("Handler Queue:");
			messageHandler.dump(new PrintWriterPrinter(pw), "Messaging Service Handler");
		}
	}

	@Override
	public IBinder onBind(Intent intent) {

		// Returns the binder created in onCreate, or null after onDestroy.
		serviceBindTime.setToNow();
		return binder;
	}

	@Override
	public void onCreate() {

		// Order: bindCount becomes 1 until the first start, state INITIALIZING, the binder and
		// query listener are built, the database helper is fetched, the SEND_ONSTART receiver and
		// sync receivers are registered, and a 60-second start alarm is armed.
		if(logErrors)Log.v(TAG, "onCreate....");
		super.onCreate();

		if (bindCount == 0) {
			bindCount++;
		}

		serviceCreationTime.setToNow();
		serviceStatus = InitState.INITIALIZING;
		binder = new MessagingBinder<MessagingService>(this, this);
		accountInfo = queryListener = new MessagingQueryListener(this);

		if(logErrors) Log.v(TAG, " onCreate .. queryListener = " + queryListener);

		dbQueryHelper = QugoDbQueryHelper.getInstance(getBaseContext());

		if(logErrors)Log.v(TAG, "onCreate ... dbHelper = " + dbQueryHelper + " Service base context = " + getBaseContext());

		IntentFilter filter = new IntentFilter("com.welvatix.qugo.messaging.MessagingService.SEND_ONSTART");
		pendingOperations = new PendingOperationsReceiver(this, null);
		registerReceiver(pendingOperations, new IntentFilter(filter));

		registerContactSyncReceiver();

		scheduleOnStart();
	}

	@Override
	public void onDestroy() {
		// Order: queued events are removed, the conversation maps are set to null, receivers and
		// observers are unregistered and maps cleared, the broker client is shut down, and the
		// binder is released.
		serviceDestroyTime.setToNow();
		if(logErrors)Log.v(TAG," ON DESTROY ....*************************** Service");
		super.onDestroy();

		removePendingMessages();

		clearConversationCaches();

		stopMessagingClientAndUnregisterReceivers();

		if (brokerClient != null) {
			brokerClient.shutDown();
			brokerClient = null;
		}

		if (binder != null) {
			binder.release();
			binder = null;
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// The start alarm is cancelled and bindCount reset before handleServiceStart runs.
		// START_STICKY asks the system to restart the service after it is killed, delivering a
		// null intent.
		if(logErrors) Log.v(TAG, "onStartCommand....");

		serviceStartTime.setToNow();

		cancelOnStartIntent();

		if (bindCount > 0) {
			bindCount = 0;
		}
		handleServiceStart(intent, startId);
		return START_STICKY;
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {


		// A one-shot alarm on elapsed time restarts the service one second after its task is
		// swiped away; the ELAPSED_REALTIME type does not wake a sleeping device.
		if(logErrors)Log.v(TAG, " onTaskRemoved ...");
		Intent restartService = new Intent(getApplicationContext(), this.getClass());
		restartService.setPackage(getPackageName());
		PendingIntent restartServicePI = PendingIntent.getService(getApplicationContext(), 1, restartService, PendingIntent.FLAG_ONE_SHOT);
		AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
		alarmService.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1000, restartServicePI);
		super.onTaskRemoved(rootIntent);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Records the unbind time and keeps the default unbind result.
		serviceUnbindTime.setToNow();
		return super.onUnbind(intent);
	}

    public static int getChannelDownloadToken(MessagingService service) {
        return service.channelDownloadToken;
    }

    public static int setChannelDownloadToken(MessagingService service, int token) {
        service.channelDownloadToken = token;
        return token;
    }

    public static int getContactImageToken(MessagingService service) {
        return service.contactImageToken;
    }

    public static int getSubscribedContactsToken(MessagingService service) {
        return service.subscribedContactsToken;
    }

    public static int setSubscribedContactsToken(MessagingService service, int token) {
        service.subscribedContactsToken = token;
        return token;
    }

    public static int getContactNotificationToken(MessagingService service) {
        return service.contactNotificationToken;
    }

    public static int setContactNotificationToken(MessagingService service, int token) {
        service.contactNotificationToken = token;
        return token;
    }

    public static int getPendingTaskToken(MessagingService service) {
        return service.pendingTaskToken;
    }

    public static int getVersionPendingTaskToken(MessagingService service) {
        return service.versionPendingTaskToken;
    }

    public static int setVersionPendingTaskToken(MessagingService service, int token) {
        service.versionPendingTaskToken = token;
        return token;
    }

    public static int getContactTopicToken(MessagingService service) {
        return service.contactTopicToken;
    }

    public static int getAutoSubscribeToken(MessagingService service) {
        return service.autoSubscribeToken;
    }

    public static List getDeletedContacts(MessagingService service) {
        return service.deletedContacts;
    }

    public static List getDeletedContactList(MessagingService service) {
        return service.deletedContactList;
    }

    public static SparseArray getContactNames(MessagingService service) {
        return service.contactNames2;
    }

    public static SparseArray getContactPubTopics(MessagingService service) {
        return service.contactPubTopics;
    }

    public static Object getUpdateLock(MessagingService service) {
        return service.pendingTaskLock;
    }

    public static Object getContactLock(MessagingService service) {
        return service.cacheLock;
    }

    public static void notifyTopicFailed(MessagingService service, String topic) {
        service.onTopicIgnored(topic);
    }

    public static void callQuerySubscribedContacts(MessagingService service) {
        service.querySubscribedContacts();
    }

    public static void onQueryPendingConversations(MessagingService service, List<QugoConversation> conversations) {
        service.onQueryPendingConversations(conversations);
    }

    public static boolean isAvatarOrStatusChanged(MessagingService service, QugoUser changedUser) {
        return service.isAvatarOrStatusChanged(changedUser);
    }

    public static void scheduleGroupAdminDownload(MessagingService service, QugoPendingTask task) {
        service.postGroupAdminDownload(task, 100);
    }

    /**
     * Queues a pending task for the topic; a failed insert is only logged.
     */
    private void addPendingTask(String topic, int taskState) {
        // Used by onTopicUnregistered and resubscribePendingContacts.
        try {
            insertPendingTask(topic, false, taskState, null);
        } catch (QugoDbException e) {
            if (logErrors) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Keeps the topic of a contact being deleted, so that shouldProcessMessage drops its messages.
     */
    private void processTopicRequest(String topic) {
        // The list is created outside the lock on first use; inside the lock a topic already
        // present is not added again.
        if (deletedContactList == null) {
            deletedContactList = new ArrayList<String>(10);
        }
        synchronized (blockListLock) {
            if (!deletedContactList.contains(topic)) {
                deletedContactList.add(topic);
            }
        }
    }

    /**
     * A conversation that could not be taken from the send queue goes back to the ready state, so
     * the next query of messages to send picks it up again.
     */
    private void sendMessageFailedPublish(int conversation_id) {
        // Runs on the plain thread that sendConversationMessage starts, so this database write
        // stays off the handler thread.
        try {
            dbQueryHelper.setConversationStatus(accountInfo, conversation_id, QugoConversationContract.PUBLISH_READY);
        } catch (QugoDbException e) {
            if (logErrors) {
                e.printStackTrace();
            }
        }
    }

    private void postChannelDownload() {
        // The handler runs startAutoSubscribedChannelDownload.
        Message message = Message.obtain();
        message.arg1 = ClientEvent.DOWNLOAD_AUTO_SUBSCRIBED_CHANNELS.ordinal();
        message.what = 1;
        messageHandler.sendMessage(message);
    }

    /**
     * An unsubscribe ack can leave an unregister task queued by onTopicUnregistered, so the
     * pending tasks are queried again.
     */
    private void onUnsubscribed(int mid) {
        if (logVerbose) {
            Log.v("MessagingService", "unsubscribed mid = " + mid);
        }
        postMessageToQueryPendingTasks(100);
    }

    /**
     * Reached through SHOW_TOAST; it runs on the handler's thread, which has a Looper as Toast
     * needs.
     */
    private void showToast(String text) {
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * The header carries the combined version code, client id, type, group topic, the user's sub
     * topic as sender and a message id built from the user's name, sub topic and group topic; the
     * message body is null.
     */
    private NormalMessage buildGroupEventMessage(String groupTopic, MESSAGE_TYPE type) {
        Header header = new Header();
        header.setVersion("" + QugoApplication.getCombinedVersionCode(getApplicationContext()));
        header.setClientId(activeUser.getUser_clientid());
        header.setMessageType(type.ordinal());
        header.setConversation_topic(groupTopic);
        header.setFromTopic(activeUser.getUser_sub_topic());
        header.setMessageId(ConvertorUtils.buildMessageId(activeUser.getUser_name(), activeUser.getUser_sub_topic(), groupTopic));
        return new NormalMessage(header, null, null);
    }

    /**
     * Tells the group that the user joined. The mid is kept in contactNames, so that the publish
     * ack marks the group joined (onMessagePublished); -1 drops it, other failures retry it later.
     */
    private void publishGroupJoinedMessage(String groupTopic) {
        // The conversation id argument is 1; -2 while online hands the topic to
        // startGroupUpdateThread with JOIN.
        NormalMessage normalMessage = buildGroupEventMessage(groupTopic, MESSAGE_TYPE.GROUP_JOIN);
        int mid = brokerClient.sendMessageOut(1, groupTopic, normalMessage);
        if (mid > 0) {
            synchronized (blockedLock) {
                if (contactNames == null) {
                    contactNames = new SparseArray<String>();
                }
                contactNames.put(mid, groupTopic);
            }
        } else if (mid != -1) {
            startGroupUpdateThread(mid, groupTopic, GroupUpdateType.JOIN, null, 0);
        }
    }

    /**
     * Tells the group that the user left. The mid is kept in contactImages and failedMessages, so
     * that the publish ack finishes the removal (finishGroupContactRemoval, onMessagePublished).
     */
    private void publishGroupExitedMessage(String groupTopic, int register) {
        // The register value is forwarded as the value of startGroupUpdateThread with EXIT.
        NormalMessage normalMessage = buildGroupEventMessage(groupTopic, MESSAGE_TYPE.GROUP_LEFT);
        int mid = brokerClient.sendMessageOut(1, groupTopic, normalMessage);
        if (mid > 0) {
            synchronized (contactNotificationLock) {
                if (contactImages == null) {
                    contactImages = new SparseArray<String>();
                }
                contactImages.put(mid, groupTopic);
                if (failedMessages == null) {
                    failedMessages = new SparseArray<NormalMessage>();
                }
                failedMessages.put(mid, normalMessage);
            }
        } else if (mid != -1) {
            startGroupUpdateThread(mid, groupTopic, GroupUpdateType.EXIT, null, register);
        }
    }

/**
 * Turns posted Messages back into service calls on the handler's thread. Dispatch uses arg1 as a
 * ClientEvent ordinal; what only matters to removeMessages and, for ON_MESSAGE, as the flag passed
 * on. Being a static nested class it keeps no implicit reference to an outer instance, only the
 * explicit service field.
 */
public static class ClientEventHandler extends Handler {
    final MessagingService service;
    
    ClientEventHandler(MessagingService service) {
        // Handler's no-argument constructor binds this handler to the Looper of the thread that
        // creates it.
        super();
        this.service = service;
    }
    
    @Override
    public void handleMessage(Message msg) {
        if(MessagingService.isDebugLogEnabled()) {
            Log.v("MessagingService", " serviceHandler handleMessage status = " + msg.arg1);
        }
        ClientEvent[] eventArr = ClientEvent.values();
        // values()[arg1] throws for an arg1 outside the enum, so every post must set arg1 to a
        // ClientEvent ordinal.
        switch(eventArr[msg.arg1]) {
            case ON_CONNECT: {
                this.service.onBrokerConnected(msg.arg2);
                break;
            }
            case ON_DISCONNECT: {
                this.service.onBrokerDisconnected(msg.arg2);
                break;
            }
            case ON_SUBSCRIBE: {
                this.service.onTopicSubscribed(msg.arg2);
                break;
            }
            case ON_UNSUBSCRIBE: {
                this.service.onUnsubscribed(msg.arg2);
                break;
            }
            case ON_PUBLISH: {
                this.service.onMessagePublished(msg.arg2);
                break;
            }
            case ON_MESSAGE: {
                // The what value carries the 0 or 1 flag set by postNewMessageInserted.
                this.service.onMessageArrived(((ContactTopicEntry)msg.obj), msg.what);
                break;
            }
            case SHOW_TOAST: {
                this.service.showToast(((String)msg.obj));
                break;
            }
            case SUBSCRIPTION_REQUEST: {
                this.service.subscribeToTopics();
                break;
            }
            case UNSUBSCRIBE_TOPIC_REQUEST: {
                this.service.sendUnsubscribeFromBroker(((String)msg.obj));
                break;
            }
            case SEND_MESSAGE_REQUEST: {
                this.service.sendConversationMessage(msg.arg2);
                break;
            }
            case ON_START_COMMAND_REQUEST: {
                // Called with a null intent and start id 0, which handleServiceStart does not
                // read.
                this.service.handleServiceStart(null, 0);
                break;
            }
            case ON_STOP_SERVICE_REQUEST: {
                this.service.stopSelf();
                break;
            }
            case QUERY_ACTIVE_USER_SERVER: {
                this.service.queryActiveUserTopics();
                break;
            }
            case PUBLISH_ACTIVE_USER_MODIFICATION: {
                this.service.checkUserStatus();
                break;
            }
            case QUERY_GROUP_IMAGE_MODIFICATION: {
                this.service.queryGroupImageUpdates();
                break;
            }
            case QUERY_CONTACT_NOTIFICATION_MODIFICATION: {
                this.service.queryContactNotificationUpdates();
                break;
            }
            case QUERY_GROUP_NAME_MODIFICATION: {
                this.service.queryGroupContactNameUpdates();
                break;
            }
            case UNSUBSCRIBE_PREVIOUS_RELEASE_NAMES: {
                this.service.startUnsubscribePreviousReleaseNames();
                break;
            }
            case UNSUBSCRIBE_ALL: {
                this.service.unsubscribeCurrentTopics();
                break;
            }
            case QUERY_BLOCKED_CONTACT: {
                this.service.queryBlockedContacts();
                break;
            }
            case QUERY_UNREGISTER_CONTACT: {
                this.service.queryUnregisterContacts();
                break;
            }
            case QUERY_DELETED_CONTACT: {
                this.service.queryDeletedContacts();
                break;
            }
            case QUERY_PENDING_TASKS: {
                this.service.queryPendingTasks();
                break;
            }
            case QUERY_VERSION_SEND_PENDING_TASKS: {
                this.service.queryVersionSendingPendingTasks();
                break;
            }
            case QUERY_INSERTED_CONTACT: {
                this.service.queryInsertedContacts();
                break;
            }
            case QUERY_SUSBCRIBED_GROUP_CONTACT: {
                this.service.querySubscribedGroupContacts();
                break;
            }
            case NEW_CONTACT_SUBSCRIPTION_REQUEST: {
                this.service.startSubscribingToNewlyAddedContactTopics(((String)msg.obj), msg.arg2);
                break;
            }
            case ALL_CONTACT_RESUBSCRIPTION_REQUEST: {
                this.service.startSubscribingToAllContactTopics(((String)msg.obj), msg.arg2);
                break;
            }
            case DOWNLOAD_CONTACT_DETAILS: {
                this.service.startContactImageStatusDownload(((String)msg.obj));
                break;
            }
            case DOWNLOAD_GROUP_CONTACT_DETAILS: {
                this.service.startGroupContactDownload(((GroupInviteMessage)msg.obj));
                break;
            }
            case DOWNLOAD_GROUP_IMAGE_CONTACT_DETAILS: {
                this.service.startGroupContactImageDownload(((String)msg.obj));
                break;
            }
            case DOWNLOAD_GROUP_NAME_CONTACT_DETAILS: {
                this.service.startGroupContactNameDownload(((String)msg.obj));
                break;
            }
            case PUBLISH_GROUP_JOINED_MESSAGE: {
                this.service.publishGroupJoinedMessage(((String)msg.obj));
                break;
            }
            case PUBLISH_GROUP_IMAGE_MODIFICATION: {
                this.service.sendImageChangeMessage(((String)msg.obj));
                break;
            }
            case PUBLISH_GROUP_NAME_MODIFICATION: {
                this.service.sendGroupNameChanged(((ContactTopicName)msg.obj));
                break;
            }
            case PUBLISH_GROUP_EXITED_MESSAGE: {
                this.service.publishGroupExitedMessage(((String)msg.obj), msg.arg2);
                break;
            }
            case UPDATE_CONTACT_CACHE: {
                this.service.cacheContactIdByTopicQuietly(((String)msg.obj));
                break;
            }
            case DOWNLOAD_GROUP_INVITE: {
                this.service.startGroupInviteDownload(((QugoPendingTask)msg.obj));
                break;
            }
            case DOWNLOAD_AUTO_SUBSCRIBED_CHANNELS: {
                // The handler ignores any task carried in obj for this event.
                this.service.startAutoSubscribedChannelDownload();
                break;
            }
            case DOWNLOAD_NEW_GROUP_INVITE: {
                GroupInviteMessage inviteMessageObject = (GroupInviteMessage)msg.obj;
                this.service.startNewGroupContactDownload(inviteMessageObject.groupTopic, inviteMessageObject.subscribeTopic, inviteMessageObject.messageId);
                break;
            }
            case DOWNLOAD_GROUP_ADMIN_MEMBERS: {
                this.service.startGroupAdminDownloadPendingTask(((QugoPendingTask)msg.obj));
                break;
            }
            case REFRESH_GROUP_ADMIN_MEMBERS: {
                this.service.startGroupRefreshDownload(((String)msg.obj));
                break;
            }
            case DOWNLOAD_NEW_CONTACT_IMAGE: {
                this.service.startContactImageDownload(((QugoPendingTask)msg.obj));
                break;
            }
            case DOWNLOAD_GROUP_MEMBER_JOIN: {
                this.service.startContactJoinDownload(((QugoPendingTask)msg.obj));
                break;
            }
            case DOWNLOAD_NEW_CONTACT: {
                this.service.startNewContactDownloadPendingTask(((QugoPendingTask)msg.obj));
                break;
            }
        }
    }
}
}
