/*
 * Builds the messaging client for a numeric type. Type 1 yields the shared MQTT client with a
 * keep-alive of 10 * 60 = 600; any other type yields null.
 */
package unnamed;

import com.welvatix.qugo.db.dao.QugoServerInfo;
import com.welvatix.qugo.db.dao.QugoUser;

class MqttClientFactory {
	static MessagingClient createClient(int clientType, QugoUser user, QugoServerInfo serverInfo, String cert) {
		if (clientType == 1) {
			return MqttMessagingClient.getInstance(user, serverInfo, cert, 10 * 60);
		} else {
			return null;
		}
	}
	
	static void shutdownClient() {
		MqttMessagingClient.resetInstance();
    }
}
