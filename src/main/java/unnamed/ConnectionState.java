package unnamed;

/**
 * connectBroker reports INITIAL or RECONNECT_FAILED on failure, else
 * ON_BROKER_CONNECT_CALLBACK_WAITING.
 */
public enum ConnectionState {
	INITIAL, /** not connected to the broker. **/ 
	ON_BROKER_CONNECT_CALLBACK_WAITING,
	BROKER_CONNECTED,
	BROKER_DISCONNECTING,
	BROKER_DISCONNECTED, 
	RECONNECT_FAILED
}
