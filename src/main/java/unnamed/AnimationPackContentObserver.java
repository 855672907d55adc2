/*
 * Resets the conversation screen's edit area and then reloads its recently used animations
 * whenever the observed content changes. The screen is held through a weak reference, so a
 * registered observer does not keep a closed screen in memory, and changes that arrive after it is
 * collected are dropped.
 */
package unnamed;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.welvatix.qugo.conversation.ConversationActivity;

import java.lang.ref.WeakReference;

public class AnimationPackContentObserver extends ContentObserver {

	private static final String TAG = "ConversationActivity";

	private final WeakReference<ConversationActivity> activityRef;
	
	public AnimationPackContentObserver(Handler handler,ConversationActivity activity) {
		super(handler);
		activityRef = new WeakReference<ConversationActivity>(activity);
	}

	@Override
	public void onChange(boolean selfChange) {
		// Sends the one-argument callback through the two-argument form so both run the same
		// refresh; the uri is never read.
		onChange(selfChange, null);
	}

	@Override
	public void onChange(boolean selfChange, Uri uri) {

		if(ConversationActivity.isDebug()) Log.v(TAG," AnimationPackHiddenContentObserver onChange ");		
		if(activityRef != null && activityRef.get() != null){
			if(activityRef != null && activityRef.get() != null){	
				ConversationActivity.resetEditArea(activityRef.get());
				ConversationActivity.loadRecentlyUsedAnimations(activityRef.get());				
			}
		}
	}
	
}
