/*
 * Receives subscribe and unsubscribe requests, each carrying a row's sub-topic.
 */
package unnamed;

public interface SubscriptionListener {
	void subscribe(String channelContactSubTopic);
	void unsubscribe(String channelContactSubTopic);
}
