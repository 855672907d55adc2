/*
 * Re-checks the conversation's contact on each observed content change while the screen is alive.
 * A contact that ContactTypes marks as a group member is verified again by its pub topic. Any
 * other case, including no contact loaded yet, asks the activity for contact details with the
 * argument 50.
 */
package unnamed;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.welvatix.qugo.conversation.ConversationActivity;

import java.lang.ref.WeakReference;

public class GroupMemberContentObserver extends ContentObserver {

	private static final String TAG = "ConversationActivity";

	private final WeakReference<ConversationActivity> activityRef;	

	public GroupMemberContentObserver(Handler handler,ConversationActivity activity) {
		super(handler);
		activityRef = new WeakReference<ConversationActivity>(activity);
	}

	@Override
	public void onChange(boolean selfChange) {
		// Both callback forms share one path; the uri is never read.
		onChange(selfChange, null);
	}

	@Override
	public void onChange(boolean selfChange, Uri uri) {

		if(ConversationActivity.isDebug()) Log.v(TAG," GroupMemberChangedContentObserver onChange ");		
		if(activityRef != null && activityRef.get() != null){
			if(activityRef.get().contact != null && ContactTypes.isGroupMember(activityRef.get().contact))
				ConversationActivity.postVerifyContact(activityRef.get(), activityRef.get().contact.getContact_pub_topic());
			else
				ConversationActivity.postGetContactDetails(activityRef.get(), 50);
			
		}
	}
	
}
