/*
 * Singleton MQTT client built on a native mosquitto wrapper. It encodes outgoing model objects as
 * UTF-8 text and publishes them, and forwards native callbacks such as on_connect and on_message
 * to one MqttListener. getInstance is the only way to obtain an instance, and each call reloads
 * the static key map that connectBroker reads for the certificate checksum. setListener must run
 * before connecting, because notifyState and the callbacks use the listener without a null check.
 * resetInstance stops the loop, frees the native object and clears the singleton.
 */
package unnamed;

import android.util.Log;

import com.welvatix.common.messages.MobiMessage;
import com.welvatix.qugo.db.dao.QugoServerInfo;
import com.welvatix.qugo.db.dao.QugoUser;
import com.welvatix.qugo.messaging.mqtt.wrapper.SWIGTYPE_p_int;
import com.welvatix.qugo.messaging.mqtt.wrapper.mobimosquitto;
import com.welvatix.qugo.messaging.mqtt.wrapper.mobimosquittopp;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class MqttMessagingClient extends mobimosquittopp implements MessagingClient{
	private final static boolean debugLogging = FeatureFlags.isDebugLoggingEnabled();
	static {
		// The native libraries load once, at class initialization, before any instance touches the
		// native wrapper.
		try {
			System.loadLibrary("crypto_1_0_0");
			System.loadLibrary("ssl_1_0_0");
			System.loadLibrary("Mosquitto");
			if (debugLogging) Log.v("MobiMqttMessagingClient", "finished loading so files....");
		} catch (Exception localException) {
			localException.printStackTrace();
			if (debugLogging) Log.e("MobiMqttMessagingClient", "Error loading libMosquitto.so");
		}
	}
	/**
	 * Shared codec, created by CodecFactory with type 1, that sendMessage uses to turn model
	 * objects into text.
	 */
	private static MessageCodec messageSerializer = CodecFactory.create(1);
	private MqttListener listener = null;
	/**
	 * The single shared client. getInstance creates it lazily, and resetInstance and shutDown set
	 * it back to null.
	 */
	private static MessagingClient instance = null;
	private int port = 0;
	private int keepAlive = 0;
	private String host = null;
	private String userId = null;
	private String password = null;
	private String certificatePath = null;
	
	/**
	 * Copies the connection settings from the user and server info and hands the client id to the
	 * native constructor. lib_init runs before any connect.
	 */
	private MqttMessagingClient(QugoUser user, QugoServerInfo serverInfo, String cert, int keepAlive) {
		super(user.getUser_clientid(), false);
		this.port = serverInfo.getMessaging_port();
		this.keepAlive = keepAlive;
		this.host = serverInfo.getMessaging_host();
		this.userId=user.getUser_id();
		this.password = user.getUser_passwd();
		this.certificatePath = cert;
		mobimosquitto.lib_init();
	}

	/**
	 * Returns null only if UTF-8 were unsupported, and Java guarantees UTF-8, so in practice this
	 * returns the decoded text.
	 */
	private synchronized static String decodeUtf8(byte[] contents) {
		String decodedString = null;
		try {
			decodedString = new String(contents, "UTF-8");
			if (debugLogging) Log.v("MobiMqttMessagingClient", " on_message  received message string = " + decodedString);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return decodedString;
	}
	
	/**
	 * Later calls return the existing instance and ignore their new user, server, certificate and
	 * keep-alive arguments, but every call still reloads the key map.
	 */
	public static MessagingClient getInstance(QugoUser user, QugoServerInfo serverInfo, String cert, int keepAlive) {
		if (debugLogging) Log.v("MobiMqttMessagingClient", " certificatePath = " + cert);
		if (instance == null) {
			instance = new MqttMessagingClient(user, serverInfo, cert, keepAlive);
		}
		loadKeys();
		return instance;
	}
	
	public static void resetInstance() {
		if (debugLogging) Log.v("MobiMqttMessagingClient", " shutDownInstance  ");
		if (null != instance) {
			((MqttMessagingClient)instance).shutDown();
		}
		instance = null;
	}
	/**
	 * Requires setListener to have run first, since the listener is dereferenced directly.
	 */
	private void notifyState(ConnectionState connectionState) {
		listener.onStateChanged(connectionState);
	}
	/**
	 * Hashes the uid plus the current milliseconds, inserting module_private only when it is
	 * positive. For example, uid "a" with 3 hashes "a_3_<millis>", while uid "a" with -1 hashes
	 * "a_<millis>".
	 */
	private static int generateClientId(String uid, int module_private) {
		return (module_private > 0 ? uid + "_" + module_private + "_"+ System.currentTimeMillis() : uid + "_" + System.currentTimeMillis()).hashCode();
	}
	/**
	 * Filled by loadKeys; getKey triggers a load when the map is still null.
	 */
	private static Map<String, String> keyMap = null;
	public static String getKey(String key) {
		if (null == keyMap) {	
			loadKeys();
		}
		return keyMap.get(key);
	}
	/**
	 * Trims surrounding whitespace before encoding, so the published length counts only the
	 * trimmed bytes.
	 */
	private synchronized static byte[] toUtf8Bytes(final String contents) {
		if (debugLogging) Log.v("MobiMqttMessagingClient", "convertUTFByte message to convert is = " + contents);
		byte[] encodeData = null;
		try {
			encodeData = contents.trim().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return encodeData;
	}
	
	// -1 is reserved, so retry until the hash differs from it
	private synchronized int generateMessageId(String topic) {
		int mId = -1;
		while (mId == -1) {
			// A private_key of -1 makes generateClientId skip the middle part, so the id is the
			// hash of the topic, an underscore and the current milliseconds.
			int private_key = -1;
			mId = generateClientId(topic, private_key);
		}
		return mId;
	}
	/**
	 * After this runs the object has been deleted natively and must not be used again.
	 */
	private void shutDown() {
		if (debugLogging) Log.v("MobiMqttMessagingClient", " shutDown  ");
		loop_stop(true);
		mobimosquitto.lib_init();
		delete();
		instance = null;
		if (debugLogging) Log.v("MobiMqttMessagingClient", " shutDown  over");
	}
	/**
	 * Creates the map on first use, then overwrites each entry on every call with values from the
	 * native getters plus a freshly generated key.
	 */
	private static void loadKeys() {
		if (null == keyMap) {	
			keyMap = new HashMap<String, String>();
		}
		keyMap.put("idn", get_http_idn());
		keyMap.put("http_val", get_http_val());
		keyMap.put("http_val_lnx", get_http_val_linux());
		keyMap.put("mq_val", get_mq_val());
		keyMap.put("mq_val_lnx", get_mq_val_linux());
		String  key = generateKey();
		if (debugLogging) Log.v("MobiMqttMessagingClient", " loadKeys");
		keyMap.put("key", key);
	}
	@Override
	public int sendMessage(int mId, String topic, MobiMessage modelObj) {
		// The native int carries the caller's id in and the id the library assigned out; it is
		// freed before returning.
		SWIGTYPE_p_int mE = mobimosquitto.new_intp();
		mobimosquitto.intp_assign(mE, mId);
		String contents = messageSerializer.encode(modelObj, modelObj.getClass());
		byte[] encodeData  = toUtf8Bytes(contents);
		int rc;
		if (encodeData != null) {
			if (debugLogging) Log.v("MobiMqttMessagingClient", "publish calling jni  = " + contents);
			// QoS 2 requests exactly-once delivery, and retain false means the broker keeps no
			// copy for later subscribers.
			int QOS = 2;
			rc = publish(mE, topic.trim(), encodeData.length, encodeData, QOS, false);
			if (debugLogging) Log.v("MobiMqttMessagingClient", "publish over  rc = " + rc);
			if (debugLogging) Log.v("MobiMqttMessagingClient", "publish calling jni  length = " + contents.length());
			// On success rc becomes the message id read back from mE; any nonzero publish result
			// collapses to -3, so the native error code is not passed on.
			if (rc == 0) 
			{
				rc = mobimosquitto.intp_value(mE);
				if (debugLogging) Log.v("MobiMqttMessagingClient", "publish over mId set by mosquitto = " + rc);
			} else {
				rc = -3;
			}
		} else {
			// A result of -1 marks a payload that could not be encoded to UTF-8.
			rc = -1;
		}
		mobimosquitto.delete_intp(mE);
		return rc;
	}
	@Override
	public int unsubscribeTopic(String topic) {
		if (debugLogging) Log.v("MobiMqttMessagingClient", " unsubscribe is called topic ="+topic);
		// Seeds the native id with a time-based hash. On success the method returns the id left in
		// mE after the call; otherwise it returns the nonzero native error code.
		int  mId = generateMessageId(topic);
		SWIGTYPE_p_int mE = mobimosquitto.new_intp();
		mobimosquitto.intp_assign(mE, mId);
		int rc = unsubscribe(mE, topic);
		if (rc == 0) {
			rc = mobimosquitto.intp_value(mE);
		}
		return rc;
	}
	@Override
	public int subscribeTopic(String topic, int qos) {
		if (debugLogging) Log.v("MobiMqttMessagingClient", " subscribe is called topic ="+topic);
		// The id handling matches unsubscribeTopic: the id is returned on success, and the native
		// error code otherwise.
		int  mId = generateMessageId(topic);
		SWIGTYPE_p_int mE = mobimosquitto.new_intp();
		mobimosquitto.intp_assign(mE, mId);
		int rc = subscribe(mE, topic, qos);
		if (rc == 0) {
			rc = mobimosquitto.intp_value(mE);
		}	
		return rc;
	}
	@Override
	public int connectBroker(boolean isConnect) {
		int connect_rc = -1;
		if (debugLogging) Log.v("MobiMqttMessagingClient", " server_connect invoked  isConnect = "+isConnect);
		if (isConnect) {
			// If the checksum check fails, nothing is sent and no state is notified; the return
			// value is 8.
			boolean checkPassed = EncryptionUtils.checkMd5(certificatePath, keyMap.get("mq_val"), keyMap.get("mq_val_lnx"));
			if (checkPassed) {
				username_pw_set(userId, password);
				tls_set(certificatePath);
				tls_opts_set(1);
				if (debugLogging) Log.v("MobiMqttMessagingClient", " server_connect invoked  isConnect = "+isConnect + " connect called ");
				connect_rc = connect(host, port, keepAlive);
				if (debugLogging) Log.v("MobiMqttMessagingClient", " server_connect invoked  isConnect = "+isConnect + " connect called rc = " + connect_rc);
				// A nonzero connect result sets the listener's state back to INITIAL.
				if (connect_rc != 0) {
					notifyState(ConnectionState.INITIAL);
				} else {
					notifyState(ConnectionState.ON_BROKER_CONNECT_CALLBACK_WAITING);
				}
			} else {
				if (debugLogging) Log.v("MobiMqttMessagingClient", "connecting to broker checksum failed  ");
				connect_rc = MqttErrorCode.MOSQ_ERR_TLS.ordinal();
			}
		} else {
			if (debugLogging) Log.v("MobiMqttMessagingClient", " server_connect invoked  isConnect = "+isConnect + " reconnect called ");
			connect_rc = reconnect();
			if (debugLogging) Log.v("MobiMqttMessagingClient", " server_connect invoked  isConnect = "+isConnect + " connect called rc = " + connect_rc);
			// A failed reconnect reports RECONNECT_FAILED rather than INITIAL, so the listener can
			// tell the two paths apart.
			if (connect_rc != 0) {
				notifyState(ConnectionState.RECONNECT_FAILED);
			} else {
				notifyState(ConnectionState.ON_BROKER_CONNECT_CALLBACK_WAITING);
			}
		}
		return connect_rc;
	}

	@Override
	public void setListener(MqttListener connectionListener) {
		this.listener = connectionListener;
	}

	@Override
	public int pingBroker() {
		if (debugLogging) Log.v("MobiMqttMessagingClient", " ping invoked  ");
		int rc = loop_misc();
		if (debugLogging) Log.v("MobiMqttMessagingClient", " ping invoked response rc = " + rc);
		return rc;
	}

	@Override
	public int disconnectBroker() {
		if (debugLogging) Log.v("MobiMqttMessagingClient", " server_disconnect invoked  ");
		return super.disconnect();
	}

	@Override
	public int checkNetworkStatus() {
		if (debugLogging) Log.v("MobiMqttMessagingClient", " check_network_status_with_ping invoked  ");
		return check_network_status();
	}

	@Override
	public void on_connect(int rc) {
		if (debugLogging) Log.v("MobiMqttMessagingClient", " on_connect rc  ="+rc);
		listener.onConnected(rc);
	}

	@Override
	public void on_disconnect(int rc) {
		if (debugLogging) Log.v("MobiMqttMessagingClient", " on_disconnect rc  ="+rc);
		listener.onDisconnected(rc);
	}

	@Override
	public void on_error() {
		if (debugLogging) Log.v("MobiMqttMessagingClient", " on_error");
	}

	@Override
	public void on_log(int level, byte[] logMsg) {
		if (debugLogging) Log.v("MobiMqttMessagingClient", " on_log str ="+new String(logMsg));
	}

	@Override
	public void on_message(int mid, String topic, byte[] message, int qos, boolean retain) {
		if (debugLogging) Log.v("MobiMqttMessagingClient", " on_message mid  ="+mid +" topic = " + topic);
		String data = null;
		if (message != null) {
			data = decodeUtf8(message);
		}
		listener.onMessageReceived(data, topic, mid);
	}

	@Override
	public void on_publish(int mid) {
		if (debugLogging) Log.v("MobiMqttMessagingClient", " on_publish mid  ="+mid);
		listener.onPublished(mid);
	}

	@Override
	public void on_reconnect(int rc) {
		if (debugLogging) Log.v("MobiMqttMessagingClient", " on_reconnect rc  ="+rc);
		listener.onReconnected(rc);
	}
	@Override
	public void on_subscribe(int mid, int qos_count, SWIGTYPE_p_int granted_qos) {
		if (debugLogging) Log.v("MobiMqttMessagingClient", " on_subscribe mid  ="+mid);
		// Only the first granted QoS value is read from the native pointer and passed on, together
		// with qos_count.
		listener.onSubscribed(mid, qos_count, mobimosquitto.intp_value(granted_qos));
	}
	@Override
	public void on_unsubscribe(int mid) {
		if (debugLogging) Log.v("MobiMqttMessagingClient", " on_unsubscribe mid ="+mid);
		listener.onUnsubscribed(mid);
	}
}
