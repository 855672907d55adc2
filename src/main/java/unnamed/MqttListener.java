/*
 * Callbacks the MQTT client forwards broker events to: connection changes, subscribe, unsubscribe
 * and publish acknowledgements, and incoming messages with their topic and id.
 */
package unnamed;

public interface MqttListener {
	
	void onDisconnected(int rc);
	
	void onSubscribed(int mid, int qos_count, int grantedQos);
	
	void onMessageReceived(String message, String topic, int mid);
	
	void onStateChanged(ConnectionState connectionState);
	
	void onReconnected(int rc);
	
	void onConnected(int rc);

	void onUnsubscribed(int mid);

	void onPublished(int mid);

}
