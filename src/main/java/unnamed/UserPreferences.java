/*
 * A single accessor that returns the SharedPreferences of the currently active user.
 */
package unnamed;

import android.content.SharedPreferences;

/**
 * Gives the shared preferences of the active user, where TopicOperationQueue keeps its queue.
 */
public interface UserPreferences {
    SharedPreferences getActiveUserPreferences();
}
