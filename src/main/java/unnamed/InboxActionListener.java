/*
 * Callback contract for start and stop events and for topics being added or removed.
 */
package unnamed;

public interface InboxActionListener {
    void onStart2();

    void onStop();

    void onTopicAdded(String topic);
    void onTopicRemoved(String topic);
}
