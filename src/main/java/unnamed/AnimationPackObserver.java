/*
 * Listens for content changes and, on each notification, has the conversation screen reload all
 * its cursors, reset its edit area and reload its recently used animations. The screen is held
 * only through a weak reference, so this observer does not keep it alive.
 */
package unnamed;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.welvatix.qugo.conversation.ConversationActivity;

import java.lang.ref.WeakReference;

public class AnimationPackObserver extends ContentObserver {
    private final WeakReference<ConversationActivity> activityRef;

    public AnimationPackObserver(Handler handler, ConversationActivity ref) {
        super(handler);
        activityRef = new WeakReference<ConversationActivity>(ref);
    }

    @Override
    public void onChange(boolean selfChange) {
        // Delegates with a null Uri so both callback forms share a single handler.
        this.onChange(selfChange, null);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        if(ConversationActivity.isDebug())
            Log.v("ConversationActivity", " AnimationPackDeletedContentObserver onChange ");
        // Once the activity has been garbage-collected, get() returns null and the notification is
        // ignored.
        if (activityRef != null && activityRef.get() != null) {
            if (activityRef != null && activityRef.get() != null) {
                ConversationActivity.postReloadAllCursors(activityRef.get());
                ConversationActivity.resetEditArea(activityRef.get());
                ConversationActivity.loadRecentlyUsedAnimations(activityRef.get());
            }
        }
    }
}
