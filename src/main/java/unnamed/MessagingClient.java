/*
 * Operations a messaging transport offers. Most return an int result code, and setListener
 * registers the target for asynchronous events.
 */
package unnamed;

import com.welvatix.common.messages.MobiMessage;

public interface MessagingClient {
	int sendMessage(int mId, String topic, MobiMessage modelObj);
	int unsubscribeTopic(String topic);
	int subscribeTopic(String topic, int qos);
	int connectBroker(boolean isConnect);
	void setListener(MqttListener mqttListener);
	int pingBroker();
	int disconnectBroker();
	int checkNetworkStatus();
}
