/*
 * Broadcast receiver tied to a conversation screen that swallows new-message broadcasts for the
 * conversation currently open. On each broadcast it reads the target topic from the extras. When
 * that topic matches the activity's contactTopic while the application is in the foreground, it
 * aborts the broadcast so later receivers do not get it.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.conversation.ConversationActivity;

import java.lang.ref.WeakReference;

public class ConversationMessageReceiver extends BroadcastReceiver 
{
	WeakReference<ConversationActivity> activityRef = null;

	public ConversationMessageReceiver(ConversationActivity activity) 
	{
		super();
		activityRef = new  WeakReference<ConversationActivity>(activity);
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if ( intent != null )
		{
			Bundle extras = intent.getExtras();
			if ( activityRef != null && activityRef.get() != null && extras != null )
			{
				QugoApplication application  = (QugoApplication) activityRef.get().getApplication();
				if ( ConversationActivity.isDebug() )
					Log.v ("ConversationActivity", " NewMessageInConversationArrivedIntentReceiver onReceive isScreenOn = "+application.isForeground());

				String topic = extras.getString("com.welvatix.qugo.conversation.Service.ConversationActivity.TO_CONV_TOPIC_NAME");
				// A null topic, another conversation's topic, or a backgrounded application lets
				// the broadcast continue unchanged.
				if ( topic != null && topic.equals(activityRef.get().contactTopic)  && application.isForeground() ) {
					if ( ConversationActivity.isDebug() ) Log.v ("ConversationActivity"," NewMessageArrivedIntentReceiver onReceive abortBroadcast ");
					abortBroadcast();
				}
			}
		}
	}
}
