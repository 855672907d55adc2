/*
 * Callback contract for removing or selecting a topic and for reporting a count.
 */
package unnamed;

public interface TopicChangeListener {
    void onTopicRemoved(String topic);
    void selectTopic(String topic);
    int getCount();
}
