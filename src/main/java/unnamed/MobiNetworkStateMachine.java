/*
 * Keeps one process-wide broker connection for the messaging client, moving between
 * ConnectionState values as the MqttListener callbacks arrive and passing each result on to a
 * MessagingCallback. Broadcast receivers, the client callbacks and delayed work all feed into it.
 * Delayed work is queued on clientHandler as messages tagged ID_CONNECTION, so
 * removePendingConnectionMessages can drop all of it at once. The handler turns these messages
 * into connect, reinitialize, disconnect or database-check requests on an NsmThreadTask. The
 * connection state, the retry counters and the shutDown flag are shared between threads and read
 * and written under stateLock. getInstance builds the single object; shutDown unregisters
 * everything and clears it, after which sendMessageOut returns -10000 and the next getInstance
 * builds a fresh one.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.welvatix.common.messages.MobiMessage;
import com.welvatix.qugo.db.QugoDbManager;
import com.welvatix.qugo.db.QugoQueryResult;
import com.welvatix.qugo.db.contract.QugoConversationContract;
import com.welvatix.qugo.db.dao.QugoConversation;
import com.welvatix.qugo.db.dao.QugoDAO;
import com.welvatix.qugo.db.dao.QugoServerInfo;
import com.welvatix.qugo.db.dao.QugoUser;
import com.welvatix.qugo.db.exception.QugoDbException;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.List;

public class MobiNetworkStateMachine implements MqttListener {
	
	static final boolean debugEnabled = FeatureFlags.isFlagJ();
	/**
	 * Verbose logging prints message bodies and topics; it is on when any one of the three feature
	 * flags is set.
	 */
	private static final boolean verboseLogging = FeatureFlags.isFlagP() ||
		FeatureFlags.isToggleV() || FeatureFlags.isFlagJ();
	
	private static final boolean toggleV = FeatureFlags.isToggleV();
	
	private static final String TAG = "MobiNetworkStateMachine";
	private static final String KEEPALIVE_INTENT_ACTION = "com.welvatix.qugo.messaging.broker.PING";
	private static final String PUSH_INTENT_ACTION =
			"com.welvatix.qugo.messaging.push.NOTIFICATION_RECEIVED";
	/**
	 * Set by the first getInstance call and reset to null by shutDown; sendMessageOut checks it to
	 * refuse work after shutdown.
	 */
	private static MobiNetworkStateMachine instance = null;
	private WeakReference<Context> contextRef = null;
	private QugoUser user = null;
	private QugoServerInfo serverInfo = null;
	/**
	 * Supplies the directory handed to MqttClientFactory.createClient, so it must be set before
	 * initializeMessagingClient runs.
	 */
	private AvatarCustomizer networkHelper = null;
	private MessagingClient messagingClient = null;
	/**
	 * Receives every forwarded callback (messages, publish results, topic changes, connect results
	 * and errors).
	 */
	MessagingCallback listener = null;
	private QugoDbManager dbManager = null;
	private NetworkScreenStatusReceiver screenReceiver;
	
	private NetworkStatusChangeReceiver networkReceiver;
	
	private KeepAlivePingReceiver keepAliveReceiver;
	private PushNotificationInternalReceiver pushReceiver;
	
	/* 
	 * State will be shared between threads. like main thread, reciever threads and other
	 * therefore any access to state needs to be guarded with mutual exclusion.
	 */
	
	private ConnectionState state = null;
	Object stateLock = new Object(); //Lock for mutual exclusion
	
	/**
	 * Incremented on each connect attempt in connectToBroker and only ever logged.
	 */
	int reconnectTries = 0;
	int pendingCount = 0; //not being used currently.
	/**
	 * Counts the 60-second reconnects started from onReconnected; it stops at 3 until an accepted
	 * connect clears it, or resetRetryConnection does so after the server reports itself
	 * unavailable.
	 */
	int reconnectFailedRetries = 0;
	/**
	 * Incremented on every connect attempt and cleared on an accepted connect, so it counts
	 * attempts made since the last success; onDisconnected reads it to choose a 1 s or 300 s
	 * reconnect delay.
	 */
	int serverDownRetries = 0; //for server Down cases.
	/**
	 * Worker that receives the connect, reinitialize, disconnect and database-lookup requests
	 * built in this class.
	 */
	private NsmThreadTask messageScheduler = null;
	PushNotificationManager connectionWatcher = null;
	/**
	 * Raised by destroyMessagingClient so that the disconnect caused by a deliberate teardown does
	 * not trigger a reconnect; onDisconnected lowers it the first time it sees it, and
	 * reinitializeMessagingClient lowers it as well.
	 */
	private boolean shutDown = false;
	
	private MobiNetworkStateMachine(Context context,QugoUser user,QugoServerInfo serverInfo,
			MessagingCallback listener,QugoDbManager dbManager) {
		
		// The context is held weakly. If it is collected, contextRef.get() returns null, and
		// isOnline then reports offline.
		contextRef = new WeakReference<Context>(context);
		this.user = user;
		this.serverInfo = serverInfo;
		this.dbManager = dbManager;
		// Must run before initializeMessagingClient, which calls networkHelper.getAvatarDirectory.
		networkHelper = AvatarCustomizers.getService(contextRef.get());
		state = ConnectionState.INITIAL; //begin with INITIAL
		// clientHandler and stateLock are field initializers, so they already exist when the
		// receivers are registered here.
		registerBroadCastReceivers();
		initializeMessagingClient(context, user, serverInfo);
		this.listener = listener;
		messageScheduler = new NsmThreadTask(this);
		connectionWatcher = new PushNotificationManager(context, user);
		
	}
	
	/**
	 * Only the first call's arguments are used; later calls return the existing object unchanged
	 * until shutDown resets instance.
	 */
	public static MobiNetworkStateMachine getInstance(Context context,QugoUser user,
			QugoServerInfo serverInfo,MessagingCallback listener,QugoDbManager dbManager) {
		
		if (instance == null) {
			instance = new MobiNetworkStateMachine(context,user,serverInfo,listener,
					dbManager);
		}
		return instance;
	}
	
	private void initializeMessagingClient(Context context, QugoUser user, QugoServerInfo serverInfo) {
		// Does nothing while a client exists, so a new client is created only after
		// destroyMessagingClient has set messagingClient to null.
		if (messagingClient == null) {
			
			if (debugEnabled)
				Log.v(TAG, "initializeMessagingClient ......");
			
			messagingClient = MqttClientFactory.createClient(1, user,
					serverInfo, networkHelper.getAvatarDirectory(context));
			
			// Routes all client callbacks (connect, disconnect, publish, subscribe, message) into
			// this object.
			messagingClient.setListener(this);
		}
	}
	
	@Override
	public void onMessageReceived(String msg, String topic, int mid) {
		if (verboseLogging) {
			Log.v(TAG, " on_message_recieved message = " + msg + " topic = " + topic);
		}
		// Any broker traffic posts SCHEDULE_KEEPALIVE, which resets the wake-up alarm to 600 s
		// from now, so the keepalive fires only after ten minutes without traffic.
		scheduleKeepAliveMessage();
		listener.onMessageReceived(msg, topic, mid);
	}
	
	@Override
	public void onPublished(int mid) {
		scheduleKeepAliveMessage();
		listener.onMessageSendSuccess(mid);
	}
	
	@Override
	public void onConnected(int connectionValue) {
		if (debugEnabled)
			Log.v(TAG, " on_server_connected connectionValue = " + connectionValue);
		// The server is unavailable: the retry cap is released if it was reached, queued
		// connection work is dropped, and one reconnect is planned 300 s (five minutes) later.
		if (connectionValue == ConnackCode.CONNACK_REFUSED_SERVER_UNAVAILABLE.ordinal()) {
			if (debugEnabled)
				Log.v(
						TAG,
						" on_server_connected NetworkConstants."
								+ "MQTT_CONNECTION_ERROR_CODES."
								+ "CONNACK_REFUSED_SERVER_UNAVAILABLE");
			
			resetRetryConnection();
			setState(ConnectionState.BROKER_DISCONNECTED);
			removePendingConnectionMessages();
			postReconnectWithDelay(300);
		}
		else if (connectionValue == ConnackCode.CONNACK_REFUSED_BAD_USERNAME_PASSWORD.ordinal()) {
			if (debugEnabled)
				Log.v(
						TAG,
						" on_server_connected NetworkConstants."
								+ "MQTT_CONNECTION_ERROR_CODES."
								+ "CONNACK_REFUSED_BAD_USERNAME_PASSWORD");
			
			listener.onServerConnected(connectionValue);
		}
		else if (connectionValue == ConnackCode.CONNACK_ACCEPTED.ordinal() ||
				 connectionValue == 30) {
			//reset state for retry ie. reconnectFailedRetries = 0;serverDownTries = 0;
			synchronized (stateLock) {
				reconnectFailedRetries = 0;
				serverDownRetries = 0;
			}
			
			if (debugEnabled)
				Log.v(
						TAG,
						" on_server_connected NetworkConstants."
								+ "MQTT_CONNECTION_ERROR_CODES."
								+ "CONNACK_ACCEPTED "
								+ "||connectionValue == "
								+ "NetworkConstants.CONNECTION_RESUBSCRIBE");
			
			setState(ConnectionState.BROKER_CONNECTED);
			
			scheduleKeepAliveMessage();
			listener.onServerConnected(connectionValue);
		}
	}
	
	@Override
	public void onDisconnected(int connectionValue) {
		
		Log.v(TAG, " on_server_disconnected connectionValue = " + connectionValue);
		// Values of zero or below are ignored.
		if (connectionValue > 0) {
			ConnectionState currentstate = getState();
			Log.v(TAG, " on_server_disconnected state = " + currentstate);
			/*
			 * for not to process Broker disconnections if inital connection to server
			 * was not made.
			 */
			if (currentstate.ordinal() != ConnectionState.INITIAL.ordinal() &&
				currentstate.ordinal() <= ConnectionState.BROKER_CONNECTED.ordinal()) {
				// The state test just above relies on enum order: only states from after INITIAL
				// up to BROKER_CONNECTED are treated as a lost connection; later states such as
				// disconnecting are left alone.
				setState(ConnectionState.BROKER_DISCONNECTED);
				removePendingConnectionMessages();
				if (isOnline()) {
					
					// A disconnect caused by destroyMessagingClient is swallowed once here and no
					// reconnect is posted; the flag is cleared so later disconnects are handled
					// again.
					boolean isShutDown = false;
					synchronized (stateLock) {
						isShutDown = shutDown;
					}
					if (isShutDown) {
						Log.v(TAG, " on_server_disconnected isShutDown true");
						synchronized (stateLock) {
							shutDown = false;
						}
						return;
					}
					
					// Example: after three failed connect attempts serverDownRetries is 3, so this
					// loss waits 300 s and the counter restarts at 0; with 0 to 2 attempts it
					// retries after 1 s.
					if (connectionValue == MqttErrorCode.MOSQ_ERR_CONN_LOST.ordinal()) {
						Log.v(TAG, " on_server_disconnected "
								+ "NetworkConstants.MQTT_SERVER_CONNECTION_STATUS."
								+ "MOSQ_ERR_CONN_LOST");
						
						int retryCount = 0;
						synchronized (stateLock) {
							retryCount = serverDownRetries;
						}
						Log.v(TAG, " on_server_disconnected retryCount = " + retryCount);
						if (retryCount < 3) {
							postReconnectWithDelay(1);
						}
						else {
							postReconnectWithDelay(300);
							synchronized (stateLock) {
								serverDownRetries = 0;
							}
						}
						
						Log.v(TAG, " on_server_disconnected reconnectServerDownTries = " +
								   serverDownRetries);
					}
					else if (connectionValue ==
							ConnackCode.CONNACK_REFUSED_SERVER_UNAVAILABLE.
							ordinal()) {
						// The server is unavailable here, so the retry waits a long 300 s.
						postReconnectWithDelay(300);
						
					}
					else if (connectionValue == MqttErrorCode.MOSQ_ERR_NOT_FOUND.ordinal()) {
						if (debugEnabled)
							Log.v(TAG, " on_server_disconnected "
									+ "reinitializeMessagingClient as some issues "
									+ "with messages state");
						// This posts REINITILIZE_MESSAGING_CLIENT two seconds later, which ends in
						// sendReinitializeRequest on the scheduler.
						postReinitializeMessagingClient(2);
					}
					
				}
			}
		}
		
	}
	
	@Override
	public void onUnsubscribed(int mid) {
		if (debugEnabled)
			Log.v(TAG, " on_topic_unsubscribed mid = " + mid);
		scheduleKeepAliveMessage();
		listener.onTopicUnregistered(mid);
		
	}
	
	@Override
	public void onSubscribed(int mid, int qos, int messageId) {
		if (debugEnabled)
			Log.v(TAG, " on_topic_subscribed mid = " + mid);
		scheduleKeepAliveMessage();
		listener.onTopicRegistered(mid, qos, messageId);
		
	}
	
	@Override
	public void onReconnected(int connectionValue) {
		
		if (debugEnabled)
			Log.v(TAG, " on_server_reconnect connectionValue = " + connectionValue);
		// Any state other than INITIAL or BROKER_DISCONNECTED is forced to BROKER_DISCONNECTED
		// before the retry decision is made.
		ConnectionState currentState = getState();
		if (currentState.ordinal() != ConnectionState.INITIAL.ordinal() &&
			currentState.ordinal() != ConnectionState.BROKER_DISCONNECTED.ordinal()) {
			setState(ConnectionState.BROKER_DISCONNECTED);
		}
		if (connectionValue == MqttErrorCode.MOSQ_ERR_EAI.ordinal()) {
			if (debugEnabled)
				Log.v(TAG, " on_server_reconnect reinitializeMessagingClient ..");
			postReinitializeMessagingClient(5);
		}
		else if (isOnline()) {
			// Retries after 60 s, capped by checkAndRetryConnectionWithDelay at three tries until
			// the counter is reset.
			checkAndRetryConnectionWithDelay(60);
		}
	}
	
	/**
	 * Tears down receivers, client and push watcher before the listener hears about the error, so
	 * the listener sees a fully stopped object.
	 */
	private void onError(ConnectionErrorType error, ClientOperation operation) {
		/* Destroy itself */
		shutDown();
		listener.onError(error, operation);
		
	}
	
	/**
	 * Lets the client push state changes directly, for example into a disconnecting state.
	 */
	@Override
	public void onStateChanged(ConnectionState newState) {
		setState(newState);
	}
	
	
	///////////////////////////////////////////////////////////////////////////////////////
	/////////////////Handlers ////////////////////////////////////////////////////////////
	
	private class ClientHandler extends Handler {
		/**
		 * The no-argument Handler constructor binds to the Looper of the thread that builds this
		 * object, so getInstance must be called on a thread that has a Looper.
		 */
		final MobiNetworkStateMachine owner;
		
		ClientHandler(MobiNetworkStateMachine owner) {
			super();
			this.owner = owner;
		}
		
		@Override
		public void handleMessage(Message msg) {
			if (debugEnabled)
				Log.v(TAG, " clientHandler msg.arg1 =" + msg.arg1);
			
			// arg1 must hold a BrokerTaskType ordinal; every message posted in this class sets
			// one.
			BrokerTaskType task = BrokerTaskType.values()[msg.arg1];
			switch (task) {
				case SCHEDULE_KEEPALIVE:
					owner.scheduleNextKeepAlivePing();
					break;
				// RECONNECT_TO_BROKER goes to requestReinitialize, which clears queued work and
				// sends a connect request to the scheduler.
				case RECONNECT_TO_BROKER:
					owner.requestReinitialize();
					break;
				// REINITILIZE_MESSAGING_CLIENT goes to reconnectToBroker, which sends a
				// reinitialize request when a client exists.
				case REINITILIZE_MESSAGING_CLIENT:
					owner.reconnectToBroker();
					break;
				case RETRY_PUSH_CHECK:
					String mid = (String) msg.obj;
					int val = msg.arg2;
					boolean requestDbQuery = true;
					// arg2 carries the flag from postPushCheckWithDelay; only Confirmation.YES
					// leads to a database lookup, and any other value leads to a delayed ping.
					if (val == Confirmation.YES.ordinal()) {
						requestDbQuery = true;
					}
					else {
						requestDbQuery = false;
					}
					owner.processPushMessage(mid, requestDbQuery);
					break;
				
				case DISCONNECT_BROKER:
					int reason = msg.arg2;
					owner.scheduleDisconnect(reason);
					break;
				
				default:
					break;
			}
			
		}
	}

	
	/**
	 * Every delayed task in this class goes through this handler, so its messages run on the
	 * thread it was built on.
	 */
	private Handler clientHandler = new ClientHandler(this);
	
	private void registerBroadCastReceivers() {
		
		if (debugEnabled)
			Log.v(TAG, "registerBroadCastRecievers ......");
		Context context = contextRef.get();
		// Each receiver is registered only if its field is still null, so repeated calls never
		// register the same receiver twice.
		if (pushReceiver == null) {
			pushReceiver = new PushNotificationInternalReceiver(this);
			context.registerReceiver(pushReceiver, new IntentFilter(PUSH_INTENT_ACTION));
		}
		if (networkReceiver == null) {
			if (debugEnabled)
				Log.v(TAG, "registerBroadCastRecievers NetworkStatusChangeIntentReceiver ......");
			networkReceiver = new NetworkStatusChangeReceiver(this);
			context.registerReceiver(networkReceiver,
					new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
		
		if (screenReceiver == null) {
			screenReceiver = new NetworkScreenStatusReceiver(this);
			// One receiver is registered with two filters; the single unregisterReceiver call in
			// unregisterBroadCastReceivers removes both.
			context.registerReceiver(screenReceiver, new IntentFilter(
					Intent.ACTION_SCREEN_ON));
			context.registerReceiver(screenReceiver, new IntentFilter(
					Intent.ACTION_SCREEN_OFF));
		}
		
		if (keepAliveReceiver == null) {
			keepAliveReceiver = new KeepAlivePingReceiver(this);
			context.registerReceiver(keepAliveReceiver,
					new IntentFilter(KEEPALIVE_INTENT_ACTION));
		}
		
	}
	
	/**
	 * Posts a delayed request to reinitialize the messaging client.
	 */
	private void postReinitializeMessagingClient(int delay) {
		if (debugEnabled)
			Log.v(TAG, "postMessageToReinitializeMessagingClient");
		// Delay is in seconds and is converted to milliseconds; ID_CONNECTION as what lets
		// removePendingConnectionMessages cancel it.
		Message msg = Message.obtain();
		msg.arg1 = BrokerTaskType.REINITILIZE_MESSAGING_CLIENT.ordinal();
		msg.what = ConnectionEventType.ID_CONNECTION.ordinal();
		clientHandler.sendMessageDelayed(msg, delay * 1000);
	}
	
	public void shutDown() {
		
		// A second call after teardown does nothing, because instance is already null.
		if (instance != null) {
			// Receivers go first, so network, screen, push and keepalive events stop arriving
			// before the client is destroyed.
			unregisterBroadCastReceivers();
			destroyMessagingClient();
			if (connectionWatcher != null) {
				// a retry still pending would post the push token with no listener for its reply
				connectionWatcher.cancelRetry();
				connectionWatcher.clearListener();
				connectionWatcher = null;
			}
			instance = null;
		}
	}
	
	final void destroyMessagingClient() {
		if (messagingClient != null) {
			if (debugEnabled)
				Log.v(TAG, "destroyMessagingClient ......");
			synchronized (stateLock) {
				// The flag is raised before the client shuts down, so the disconnect callback this
				// may produce is ignored by onDisconnected.
				shutDown = true;
			}
			MqttClientFactory.shutdownClient();
			if (debugEnabled)
				Log.v(TAG, "destroyMessagingClient shutDownMobiMessagingClientInstance over ......");
			// Clearing the field lets a later initializeMessagingClient build a new client.
			messagingClient = null;
		}
	}
	
	private void unregisterBroadCastReceivers() {
		
		if (debugEnabled)
			Log.v(TAG, "unregisterBroadCastRecievers ......");
		// Any failure here, including one from a context that has already been collected, is
		// caught and logged only when debugEnabled, so shutDown continues to destroy the client.
		try {
			Context context = contextRef.get();
			
			if (pushReceiver != null) {
				context.unregisterReceiver(pushReceiver);
				pushReceiver = null;
			}
			
			if (networkReceiver != null) {
				if (debugEnabled)
					Log.v(TAG, "unregisterReceiver NetworkStatusChangeIntentReceiver ... ");
				context.unregisterReceiver(networkReceiver);
				networkReceiver = null;
			}
			
			if (screenReceiver != null) {
				if (debugEnabled)
					Log.v(TAG, "unregisterReceiver screenStatusIntentReceiver ... ");
				context.unregisterReceiver(screenReceiver);
				screenReceiver = null;
			}
			
			if (keepAliveReceiver != null) {
				if (debugEnabled)
					Log.v(TAG, "unregisterReceiver keepAlivePingRequestIntentReciever ... ");
				context.unregisterReceiver(keepAliveReceiver);
				keepAliveReceiver = null;
			}
			
		}
		catch (Exception e) {
			if (debugEnabled)
				Log.e(TAG, "unregister failed", e);
		}
	}
	
	//////////////////////////////////////////////////////////////////////////////////

	/*
	 * Broker connectivity stuff.
	 */
	
	final void postReconnectWithDelay(int delay) {
		if (debugEnabled)
			Log.v(TAG, "postMessageToReconnectWithDelay");
		
		Message msg = Message.obtain();
		msg.arg1 = BrokerTaskType.RECONNECT_TO_BROKER.ordinal();
		msg.what = ConnectionEventType.ID_CONNECTION.ordinal();
		
		// Delay is in seconds, so 300 becomes 300000 ms; the task ends up in requestReinitialize
		// through the handler.
		clientHandler.sendMessageDelayed(msg, delay * 1000);
		
	}
	
	/**
	 * All state reads and writes go through these two methods so threads see a consistent value.
	 */
	final void setState(ConnectionState newState) {
		synchronized (stateLock) {
			state = newState;
		}
	}
	
	final ConnectionState getState() {
		synchronized (stateLock) {
			return state;
		}
	}
	
	/**
	 * True only in BROKER_CONNECTED; sendMessageOut and the topic methods also require isOnline.
	 */
	final boolean isReadyToSend() {
		ConnectionState state = getState();
		boolean readyToSend = false;
		if (debugEnabled)
			Log.v(TAG, "isReadyToSend state = " + state);
		if (state == ConnectionState.BROKER_CONNECTED) {
			readyToSend = true;
		}
		return readyToSend;
	}
	
	private void checkAndRetryConnectionWithDelay(int retryDelay) {
		int retryCount = 0;
		synchronized (stateLock) {
			retryCount = reconnectFailedRetries;
		}
		if (debugEnabled)
			Log.v(TAG, " checkAndRetryConnectionWithDelay retry = " + retryCount);
		// Example: starting at 0, three calls post reconnects and raise the counter to 3; a fourth
		// call posts nothing until an accepted connect or resetRetryConnection sets it back to 0.
		if (retryCount < 3) {
			synchronized (stateLock) {
				reconnectFailedRetries++;
			}
			postReconnectWithDelay(retryDelay);
		}
		
	}
	
	private void resetRetryConnection() {
		
		int retryConnectTries = 0;
		synchronized (stateLock) {
			retryConnectTries = reconnectFailedRetries;
		}
		// Only a counter that has reached the cap of 3 is cleared, so after the server reports
		// itself unavailable the 60-second retries can start again.
		if (retryConnectTries >= 3) {
			if (debugEnabled)
				Log.v(TAG, " resetRetryConnection " + "resetting reconnectFailedRetries = 0 ");
			synchronized (stateLock) {
				reconnectFailedRetries = 0;
			}
		}
		
	}
	
	/**
	 * Online only if the active network exists and is both available and connected; a collected
	 * context or any exception gives false.
	 */
	final boolean isOnline() {
		boolean isOnline = false;
		if (debugEnabled)
			Log.v(TAG, "isOnline ... ");
		if (contextRef != null) {
			Context context = contextRef.get();
			if (context == null) {
				return isOnline;
			}
			try {
				ConnectivityManager conn =
						(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (conn != null) {
					NetworkInfo info = conn.getActiveNetworkInfo();
					if (debugEnabled)
						Log.v(TAG, "isOnline ...info " + info);
					
					look_up_for_connected_network:
					
					if (info != null && info.isAvailable() && info.isConnected()) {
						isOnline = true;
						break look_up_for_connected_network;
					}
				}
			}
			catch (Exception e) {
				if (debugEnabled)
					e.printStackTrace();
			}
		}
		return isOnline;
	}
	
	private int checkPingNetwork() {
		if (debugEnabled)
			Log.v(TAG, "checkPingNetwork ......");
		// Requires a live messagingClient. ACTIVE maps to SEND_MESSAGE_NOW, -1 or MOSQ_ERR_INVAL
		// to DO_NOT_SEND_MESSAGE, and every other status to SEND_MESSAGE_LATER.
		int mId = messagingClient.checkNetworkStatus();
		if (debugEnabled)
			Log.v(TAG, "checkPingNetwork ......mId = " + mId);
		if (mId == PingStatus.NETWORK_PING_STATUS_ACTIVE.ordinal()) {
			return SendMessageMode.SEND_MESSAGE_NOW.ordinal();
		}
		if (mId == -1 || mId == MqttErrorCode.MOSQ_ERR_INVAL.ordinal()) {
			return SendMessageMode.DO_NOT_SEND_MESSAGE.ordinal();
		}
		else {
			return SendMessageMode.SEND_MESSAGE_LATER.ordinal();
		}
		
	}
	
	final void reconnectToBroker() {
		if (messagingClient != null) {
			// The int cast happens before widening, so time and id both hold the low 32 bits of
			// the current millisecond clock.
			long time = (int) System.currentTimeMillis();

			int id = (int) time;
			messageScheduler.sendReinitializeRequest(id, time);
			
		}
	}
	
	final void requestReinitialize() {
		// Dropping all queued ID_CONNECTION work first leaves this connect request as the only
		// pending connection task.
		removePendingConnectionMessages();
		long time = (int) System.currentTimeMillis();
		int id = (int) time;
		messageScheduler.sendConnectRequest(id, time);
	}
	
	final void removePendingConnectionMessages() {
		clientHandler.removeMessages(ConnectionEventType.ID_CONNECTION.ordinal());
	}
	
	/**
	 * Attempts a connect only from INITIAL, RECONNECT_FAILED or BROKER_DISCONNECTED; any other
	 * state returns -1 without contacting the client.
	 */
	final int connectToBroker() {
		ConnectionState currentState = getState();
		int errorCode = -1;
		if (debugEnabled)
			Log.v(TAG, "connectToBroker .............state = " + currentState);
		if (currentState == ConnectionState.INITIAL ||
			currentState == ConnectionState.RECONNECT_FAILED ||
			currentState == ConnectionState.BROKER_DISCONNECTED) {
			
			// A new client session is requested only from INITIAL, that is, after construction or
			// after reinitializeMessagingClient.
			boolean clientSession = currentState == ConnectionState.INITIAL;
			synchronized (stateLock) {
				// Both counters rise even when messagingClient is null and no connect is made.
				reconnectTries++;
				serverDownRetries++;
			}
			
			if (debugEnabled)
				Log.v(TAG, "connectToBroker .............reconnectTries = " + reconnectTries);
			if (messagingClient != null) {
				errorCode = messagingClient.connectBroker(clientSession);
			}
		}
		return errorCode;
	}
	
	final void scheduleDisconnect(int reason) {
		
		// The keepalive alarm is cancelled before the disconnect request is queued, so no ping
		// wakes the device while it disconnects.
		cancelKeepAlive();
		
		long time = (int) System.currentTimeMillis();
		int id = (int) time;
		Integer code = Integer.valueOf(reason);
		messageScheduler.sendDisconnectRequest(id, code);
		
	}
	
	final int disconnectFromBroker() {
		Log.v(TAG, "disconnectFromBroker .............");
		// Returns -1 for INITIAL or for any state ordered at or after BROKER_DISCONNECTING, so a
		// disconnect already under way is not repeated.
		ConnectionState currentState = getState();
		int errorCode = -1;
		if (currentState.ordinal() == ConnectionState.INITIAL.ordinal() ||
			currentState.ordinal() >= ConnectionState.BROKER_DISCONNECTING.ordinal()) {
			return errorCode;
		}
		else {
			errorCode = messagingClient.disconnectBroker();
		}
		return errorCode;
	}
	
	final int sendPingToBroker() {
		Log.v(TAG, "sendPingToBroker .............");
		ConnectionState currentState = getState();
		int errorCode = -1;
		// Pings only while connected; pingNetwork also requires the device to be online and a
		// client to exist, returning -1 otherwise.
		if (currentState == ConnectionState.BROKER_CONNECTED) {
			errorCode = pingNetwork();
		}
		return errorCode;
	}
	
	final void reinitializeMessagingClient() {
		if (debugEnabled)
			Log.v(TAG, "reinitializeMessagingClient ......");
		if (debugEnabled)
			Log.v(TAG, "reinitializeMessagingClient destroyMessagingClient over ......");
		
		// Builds a client only if messagingClient is null; an existing client is kept as it is.
		initializeMessagingClient(contextRef.get(), user, serverInfo);
		// The new client's disconnects are not the teardown's: lower the flag destroyMessagingClient raised.
		synchronized (stateLock) {
			shutDown = false;
		}
		
		if (debugEnabled)
			Log.v(TAG, "reinitializeMessagingClient destroyMessagingClient over ......");
		// Back in INITIAL, the reconnect posted one second later makes connectToBroker request a
		// new client session.
		setState(ConnectionState.INITIAL);
		if (debugEnabled)
			Log.v(TAG,
					"reinitializeMessagingClient MessagingNetworkConnectionStates."
							+ "INITIAL ...... = " + getState());
		postReconnectWithDelay(1);
	}
	
	/**
	 * The ping runs 2.5 s later on the handler thread, and its result is ignored.
	 */
	private void postDelayedPing() {
		Runnable runnable = new Runnable() {
			public void run() {
				if (debugEnabled)
					Log.v(TAG, "sendDelayedPingScreen ON sending ping for reconnect check");
				pingNetwork();
			}
		};
		clientHandler.postDelayed(runnable, 2500);
	}
	
	final int pingNetwork() {
		int id = -1;
		// Returns the client's ping id, or -1 when offline, not connected or without a client.
		if (isOnline() && getState() == ConnectionState.BROKER_CONNECTED) {
			if (messagingClient != null)
				id = messagingClient.pingBroker();
		}
		return id;
	}
	
	private boolean sendPingAndWait() {
		boolean sendMessageAfterPing = false;
		int id = messagingClient.pingBroker();
		if (debugEnabled)
			Log.v(TAG, "sendPingAndWait ping result = " + id);
		// Returns immediately with no waiting; a ping result of exactly 0 is taken as success.
		if (id == 0) {
			sendMessageAfterPing = true;
		}
		return sendMessageAfterPing;
	}
	
	final void scheduleNextKeepAlivePing() {
		
		if (debugEnabled)
			Log.v(TAG, " scheduleNextKeepAlivePing ");
		Context context = contextRef.get();
		// Request code 0 with the same action builds a matching PendingIntent in cancelKeepAlive,
		// so cancel finds this alarm.
		PendingIntent pendingIntentForKeepAlivePing = PendingIntent.getBroadcast(context, 0,
				new Intent(KEEPALIVE_INTENT_ACTION), PendingIntent.FLAG_UPDATE_CURRENT);
		
		Calendar calendarObj = Calendar.getInstance();
		//next ping in 10 min.
		calendarObj.add(Calendar.SECOND, 600);
		
		AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Setting an alarm for the same PendingIntent replaces the earlier one, so only one
		// keepalive is ever pending.
		alarm.set(AlarmManager.RTC_WAKEUP, calendarObj.getTimeInMillis(),
				pendingIntentForKeepAlivePing);
	}
	
	private void scheduleKeepAliveMessage() {
		if (debugEnabled)
			Log.v(TAG, "postMessageToScheduleKeepAlive");
		Message msg = Message.obtain();
		msg.arg1 = BrokerTaskType.SCHEDULE_KEEPALIVE.ordinal();
		msg.what = ConnectionEventType.ID_CONNECTION.ordinal();
		// The 100 ms delay moves the alarm work onto the handler thread, away from the client
		// callback thread.
		clientHandler.sendMessageDelayed(msg, 100);
	}
	
	private void cancelKeepAlive() {
		if (debugEnabled)
			Log.v(TAG, " cancelKeepAlive ");
		Context context = contextRef.get();
		PendingIntent pendingIntentForKeepAlivePing = PendingIntent.getBroadcast(context, 0,
				new Intent(KEEPALIVE_INTENT_ACTION), PendingIntent.FLAG_UPDATE_CURRENT);
		
		AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarm.cancel(pendingIntentForKeepAlivePing);
	}
	
	/*
	 * Handles a push notification: a real message id leads to a ping check of the broker
	 * connection, otherwise the network status is checked and pinged.
	 */
	private void processPushMessage(String msg,boolean queryDb) {
		if (debugEnabled)
			Log.v(TAG, "processPushMessage message = " + msg);
		boolean isOnline = false;
		isOnline = isOnline();
		ConnectionState currentState = null;
		// Nothing happens while offline; the push is dropped rather than queued.
		if (isOnline) {
			// A null or empty string, or the literal MESSAGE_ID in any case, counts as no real id
			// and goes to the plain status check below.
			if (msg != null && !msg.isEmpty() && !msg.equalsIgnoreCase("MESSAGE_ID")) {
				if (debugEnabled)
					Log.v(TAG, "processPushMessage ....mid = " + msg);
				
				currentState = getState();
				if (currentState == ConnectionState.BROKER_DISCONNECTED) {
					postReconnectWithDelay(1);
				}
				else if (currentState == ConnectionState.BROKER_CONNECTED) {
					int pingStatus = checkPingNetwork();
					if (debugEnabled)
						Log.v(TAG, "processPushMessage ....pingStatus = " + pingStatus);
					
					// Only SEND_MESSAGE_LATER leads to an extra ping; SEND_MESSAGE_NOW and
					// DO_NOT_SEND_MESSAGE end the handling here.
					if (pingStatus == SendMessageMode.SEND_MESSAGE_LATER.ordinal()) {
						boolean processAfterPing = sendPingAndWait();
						if (processAfterPing) {
							// queryDb selects between a database check for the id through the
							// scheduler and a delayed ping 2.5 s later.
							if (queryDb) {
								//checks presence of messsage on db
								scheduleMessageIdCheck(msg);
							}
							else {
								postDelayedPing();
							}
						}
						
					}
					
				}
			}
			else {
				if (debugEnabled)
					Log.v(TAG, "processPushMessage MESSAGE_ID ....mid = " + msg);
				checkNetworkStatusAndPing();
			}
		}
	}
	
	
	final void checkNetworkStatusAndPing() {
		if (debugEnabled)
			Log.v(TAG, "checkNetworkStatusAndPing ....");
		ConnectionState currentState = getState();
		if (debugEnabled)
			Log.v(TAG, "checkNetworkStatusAndPing .... state = " + currentState);
		
		// A disconnected broker is reconnected after 1 s; a connected one whose status calls for a
		// later send is pinged now and again 2.5 s later if the first ping returns 0.
		if (currentState == ConnectionState.BROKER_DISCONNECTED) {
			postReconnectWithDelay(1);
		}
		else if (currentState == ConnectionState.BROKER_CONNECTED) {
			int pingStatus = checkPingNetwork();
			if (debugEnabled)
				Log.v(TAG, "checkNetworkStatusAndPing ....pingStatus = " + pingStatus);
			if (pingStatus == SendMessageMode.SEND_MESSAGE_LATER.ordinal()) {
				boolean processAfterPing = sendPingAndWait();
				if (processAfterPing) {
					if (debugEnabled)
						Log.v(TAG, "checkNetworkStatusAndPing ....sendDelayedPing ");
					postDelayedPing();
				}
			}
		}
	}
	
	private void postPushCheckWithDelay(String messageId,int delay,int flag) {
		if (debugEnabled)
			Log.v(TAG, "postMessageToReconnectWithDelay");
		
		Message msg = Message.obtain();
		msg.arg1 = BrokerTaskType.RETRY_PUSH_CHECK.ordinal();
		msg.what = ConnectionEventType.ID_CONNECTION.ordinal();
		msg.obj  = messageId;
		// flag goes through unchanged in arg2 and is read by the RETRY_PUSH_CHECK case; delay is
		// in seconds.
		msg.arg2 = flag;
		
		clientHandler.sendMessageDelayed(msg, delay * 1000);
		
	}
	
	private void scheduleMessageIdCheck(String mid) {
		
		long time = (int) System.currentTimeMillis();
		
		int id = (int) time;
		// The id-presence check runs on the scheduler thread rather than the caller's.
		messageScheduler.sendDbQueryRequest(id, mid);
	}
	
	private int queryDbForMessageId(String mid) {
		boolean archive = false;
		if (debugEnabled)
			Log.v(TAG, "queryDbForMessageId .............messageId = " + mid);
		int result = -1;
		ConnectionState currentState = getState();
		
		// Returns -1 unless connected. Otherwise it returns 0 only when exactly one row comes back
		// and its message id equals mid; no rows, several rows, a different id or a
		// QugoDbException all give 1.
		if (currentState == ConnectionState.BROKER_CONNECTED) {
			QugoConversation qugo = new QugoConversation();
			qugo.setConversation_Message_id(mid);
			QugoQueryResult queryResult = null;
			try {
				queryResult = dbManager.querySync(qugo,
						QugoConversationContract.QUERY_TYPES.CONVERSATION_MESSAGE_ID);
				
				List<QugoDAO> clientList = queryResult.getDaoList();
				if (clientList != null && clientList.size() == 1) {
					QugoConversation dbQugo = (QugoConversation) clientList.get(0);
					if (dbQugo.getConversation_Message_id().equals(mid)) {
						archive = true;
						result = 0;
					}
					else {
						result = 1;
					}
					
				}
				
			}
			catch (QugoDbException e) {
				if (debugEnabled)
					e.printStackTrace();
			}
			finally {
				// The query result is handed back to the manager whether or not the lookup
				// succeeded.
				if (queryResult != null) {
					dbManager.recycle(queryResult);
				}
			}
			if (!archive)
				result = 1;
			
		}
		return result;
	}
	
	public int sendMessageOut(int messageId,String destination,MobiMessage message) {
		// -10000 means the machine has been shut down; -1 means offline, not connected,
		// DO_NOT_SEND_MESSAGE, or a ping that found the connection lost.
		if(instance == null) return -10000;
		int resultCode = -1;
		if(debugEnabled)Log.v(TAG, "brokerSendMessageOut invoked topic = "+ destination);
		if(isOnline() && isReadyToSend() ){
			if(debugEnabled)Log.v(TAG, "brokerSendMessageOut isOnline() && isReadyToSend() ");
			int pingStatus = checkPingNetwork();
			if(debugEnabled)Log.v(TAG, "brokerSendMessageOut checkPingNetwork pingStatus = "+ pingStatus);
			// When the status is SEND_MESSAGE_LATER the message is not sent here; the broker is
			// pinged instead.
			if (pingStatus == SendMessageMode.SEND_MESSAGE_LATER.ordinal()) {
				int statusCode = messagingClient.pingBroker();
				if(debugEnabled)Log.v(TAG, "brokerSendMessageOut ping result = "+ statusCode);
				if (statusCode == MqttErrorCode.MOSQ_ERR_CONN_LOST.ordinal()) {
					return resultCode;
				}else{
					// Example: status SEND_MESSAGE_LATER and a ping result other than
					// MOSQ_ERR_CONN_LOST gives -2, meaning the ping went out but the message did
					// not.
					resultCode = -2;
				}
			} else if (pingStatus == SendMessageMode.SEND_MESSAGE_NOW
					.ordinal()) {
				// Only SEND_MESSAGE_NOW sends, and the client's own result code is returned as it
				// is.
				resultCode = messagingClient.sendMessage(messageId,destination, message);
			}
				
		}
		if(debugEnabled)Log.v(TAG, "brokerSendMessageOut invoked " +
				"screenStatusIntentReceiver = "+screenReceiver+
				" netConnIntentReceiver = "+networkReceiver);
		return resultCode;
	}
	
	/**
	 * These static helpers let other classes in the package reach the private methods of a given
	 * instance.
	 */
	static int queryDbForMessageId(MobiNetworkStateMachine client, String mid) {
		return client.queryDbForMessageId(mid);
	}
	
	static void postPushCheckWithDelay(MobiNetworkStateMachine client, String messageId, int delay, int flag) {
		client.postPushCheckWithDelay(messageId, delay, flag);
	}
	
	/**
	 * Routes an error into onError, which shuts the whole machine down before notifying the
	 * listener.
	 */
	static void relayMessage(MobiNetworkStateMachine client, ConnectionErrorType error, ClientOperation operation) {
		client.onError(error, operation);
	}
	
	static void processPushMessage(MobiNetworkStateMachine client, String msg, boolean queryDb) {
		client.processPushMessage(msg, queryDb);
	}
	
	public int subscribeToTopic(String topic,int flags){
		int confirmationCode = -1;
		// Returns -1 unless online and connected; otherwise the client's code is returned.
		if(isOnline() && isReadyToSend()){
			confirmationCode = messagingClient.subscribeTopic(topic, flags);
		}
		return confirmationCode;
	}
	
	public int unsubscribeFromTopic(String topic,int flags){
		int confirmationCode = -1;
		if(isOnline() && isReadyToSend()){
			// flags is accepted for symmetry with subscribeToTopic but is not passed on.
			confirmationCode = messagingClient.unsubscribeTopic(topic);
		}
		return confirmationCode;
	}
	
}
