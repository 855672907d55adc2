/*
 * Reads and trims a comma-separated queue of topics stored under one key in the active user's
 * preferences. Each entry is preceded by a comma, so a stored queue looks like ",a,b". peekTopic
 * returns the first entry, and removeTopic drops that entry only when it equals the given topic.
 */
package unnamed;

import android.text.TextUtils;

public class TopicOperationQueue {

    private final UserPreferences preferences;
    /**
     * The lock is static, so all instances share it, even when they use different preference
     * objects.
     */
    private static final Object lock = new Object();

    public TopicOperationQueue(UserPreferences preference){
        preferences = preference;
    }

    public String peekTopic() {
        synchronized (lock) {
            String operationQueue = preferences.getActiveUserPreferences().getString("topic_operaion_queue", null);
            if (operationQueue != null) {
                String[] operationTopics = operationQueue.split(",");
                // Splitting ",a,b" gives an empty string, "a" and "b", so index 1 is the head; a
                // missing or empty head returns null.
                if (operationTopics.length > 1 && !TextUtils.isEmpty(operationTopics[1])) {
                    return operationTopics[1];
                }
            }
            return null;
        }
    }

    public boolean removeTopic(String topic) {
        synchronized (lock) {
            String operationQueue = preferences.getActiveUserPreferences().getString("topic_operaion_queue", "");
            // Only the head can match: with topic "a", the queue ",a" becomes "" and ",a,b"
            // becomes ",b", while ",ab" does not match.
            if (operationQueue.equals("," + topic) || operationQueue.startsWith("," + topic + ",")) {
                int index = operationQueue.indexOf("," + topic);
                operationQueue = operationQueue.substring(index + ("," + topic).length());
                // apply updates the preferences in memory at once and writes them to disk in the
                // background; the lock covers the read and the update.
                preferences.getActiveUserPreferences().edit().putString("topic_operaion_queue", operationQueue).apply();
                return true;
            }
            return false;
        }
    }
}
