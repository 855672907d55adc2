/*
 * A callback that receives a topic name together with a long timestamp.
 */
package unnamed;

public interface TopicTimestampListener {

	public void onTopicTimestamp(String topic, long timestamp);
}
