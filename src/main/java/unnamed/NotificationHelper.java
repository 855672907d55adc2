/*
 * Keeps a count of incoming messages per topic and shows one combined notification for them,
 * always under id 11115. processIntent counts one message from an intent's extras and posts a
 * custom RemoteViews notification. removeTopicAndRefresh drops a topic and rebuilds a text-only
 * notification from the remaining counts, or cancels it when none remain. A tap opens the main
 * display when several topics are pending, and otherwise the conversation of the single topic. The
 * counts live only in this instance's map.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.R;
import com.welvatix.qugo.conversation.ConversationActivity;
import com.welvatix.qugo.main.QugoMainDisplayActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NotificationHelper {

	/**
	 * Maps each topic to the number of messages counted since that topic was last removed. The sum
	 * of the values is the message total, and the number of keys is the conversation count. A
	 * missing topic extra arrives as null, which HashMap stores as an ordinary key.
	 */
	Map<String, Integer> topicCounts = new HashMap<String, Integer>();
	private final WeakReference<QugoApplication> applicationRef;

	public NotificationHelper(QugoApplication application) {
		applicationRef = new WeakReference<QugoApplication>(application);
	}

	/**
	 * Builds the text-only summary used after a removal, and returns null when no topics remain so
	 * the caller cancels instead. Example: {a=2, b=3} gives "5 <new_message_in> 2
	 * <conversations>", and a tap opens the main display.
	 */
	private Notification buildNotification(Context context) {

		Notification noti = null;
		Iterator<Integer> iter = topicCounts.values().iterator();
		int messageCount = 0;
		while (iter.hasNext()) {
			messageCount += iter.next();
		}
		String content = null;
		Intent resultIntent = null;

		// More than one topic: the tap opens the main display with REQUEST_FOCUS_STATE 1, and the
		// text uses the plural conversations string.
		if (topicCounts.size() > 1) {
			if (QugoApplication.isDebug()) {
				Log.v("QugoApplication", " createNotificationMessageAndSend alreadyPresentInNotification");
			}
			int convCount = topicCounts.size();
			String line1 = messageCount + " " + context.getResources().getString(R.string.new_message_in);
			String line2 = convCount + " " + context.getResources().getString(R.string.conversations);
			content = line1 + " " + line2;
			resultIntent = new Intent(context, QugoMainDisplayActivity.class);
			resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			resultIntent.putExtra("REQUEST_FOCUS_STATE", 1);
		} else if (topicCounts.size() == 1) {
			int convCount = topicCounts.size();
			String line1 = messageCount + " " + context.getResources().getString(R.string.new_message_in);
			String line2 = convCount + " " + context.getResources().getString(R.string.conversation);
			content = line1 + " " + line2;
			resultIntent = new Intent(context, ConversationActivity.class);
			resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			String topic = null;
			Iterator<String> topicIter = topicCounts.keySet().iterator();
			if (topicIter.hasNext()) {
				topic = topicIter.next();
			}
			if (QugoApplication.isDebug()) {
				Log.v("QugoApplication", " createNotificationMessageAndSend conversationactivity dest topic = " + topic);
			}
			resultIntent.putExtra("com.welvatix.qugo.conversation.ConversationActivity.CONV_TOPIC", topic);
		} else {
			return noti;
		}
		// Request code 0 with FLAG_UPDATE_CURRENT reuses the pending intent for the same target
		// activity and replaces its extras, so only the latest topic target survives.
		PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder notiB = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_start_qugo)
				.setContentTitle(context.getResources().getString(R.string.new_message_arrived)).setContentText(content)
				.setContentIntent(resultPendingIntent);
		noti = notiB.build();
		// Auto-cancel removes the notification when it is tapped, but that does not clear
		// topicCounts.
		noti.flags |= Notification.FLAG_AUTO_CANCEL;
		return noti;
	}

	/**
	 * Counts one new message from the intent extras and posts the notification again, and does
	 * nothing when the intent carries no extras. The application must still be alive, because
	 * applicationRef.get() is dereferenced directly.
	 */
	private void processIntent(Intent intent) {

		if (QugoApplication.isDebug()) {
			Log.d("QugoApplication", "processIntent");
		}
		Bundle extra = intent.getExtras();

		String topic = null;
		int increment = 0;
		String contactName = null;
		String msgString = null;
		boolean enableSound = false;
		boolean enableVibrate = false;
		int messageCount = 0;
		if (extra != null) {

			boolean alreadyPresentInNotification = false;
			topic = extra.getString("com.welvatix.qugo.conversation.Service.ConversationActivity.TO_CONV_TOPIC_NAME");
			contactName = extra.getString("com.welvatix.qugo.conversation.Service.ConversationActivity.CONTACT_NAME");
			msgString = extra.getString("com.welvatix.qugo.conversation.Service.ConversationActivity.MESSAGE_STRING");
			enableSound = extra.getBoolean("com.welvatix.qugo.conversation.Service.ConversationActivity.ENABLE_SOUND");
			enableVibrate = extra.getBoolean("com.welvatix.qugo.conversation.Service.ConversationActivity.ENABLE_VIBRATION");
			if (QugoApplication.isDebug()) {
				Log.v("QugoApplication", " createNotificationMessageAndSend onReceive topic = " + topic + " enable sound = " + enableSound);
			}
			if (QugoApplication.isDebug()) {
				Log.v("QugoApplication", " createNotificationMessageAndSend onReceive topic = " + topic + "  enableVibrate = " + enableVibrate);
			}
			// Increments a topic that is already counted and marks it as already shown. Example: a
			// topic at 2 becomes 3.
			if (topicCounts.containsKey(topic)) {
				alreadyPresentInNotification = true;
				if (QugoApplication.isDebug()) {
					Log.v("QugoApplication", " createNotificationMessageAndSend notificationMessagesMap contains topic = " + topic);
				}
				increment = topicCounts.get(topic);
				if (QugoApplication.isDebug()) {
					Log.v("QugoApplication", " createNotificationMessageAndSend notificationMessagesMap contains topic count = " + increment);
				}
				increment++;
				if (QugoApplication.isDebug()) {
					Log.v("QugoApplication", " createNotificationMessageAndSend notificationMessagesMap contains topic new count = "
							+ increment);
				}
				topicCounts.put(topic, increment);
			} else {
				// A topic that is not yet counted starts at 1.
				increment = 1;
				topicCounts.put(topic, 1);
				if (QugoApplication.isDebug()) {
					Log.v("QugoApplication", " createNotificationMessageAndSend notificationMessagesMap insert topic = " + topic);
				}
			}
			// The total over all topics after this increment, used for the multi-topic and
			// repeat-topic text.
			Iterator<Integer> iter = topicCounts.values().iterator();
			while (iter.hasNext()) {
				messageCount += iter.next();
			}

			// Only SDK_INT strictly above KITKAT picks the grey layout. KitKat itself gets the
			// default layout.
			boolean isAboveKitKat = Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT;
			int layout = isAboveKitKat ? R.layout.notification_layout_grey : R.layout.notification_layout;
			RemoteViews notificationView = new RemoteViews(applicationRef.get().getPackageName(), layout);
			Intent notificationIntent = null;
			// Several topics: the first line shows the total and the second the topic count with
			// the singular conversation string. Example: {a=1, b=2} shows "3 <new_message_in>" and
			// "2 <conversation>".
			if (topicCounts.size() > 1) {
				if (QugoApplication.isDebug()) {
					Log.v("QugoApplication", " createNotificationMessageAndSend alreadyPresentInNotification");
				}
				int convCount = topicCounts.size();
				String line1 = messageCount + " " + applicationRef.get().getResources().getString(R.string.new_message_in);
				String line2 = convCount + " " + applicationRef.get().getResources().getString(R.string.conversation);
				notificationIntent = new Intent(applicationRef.get(), QugoMainDisplayActivity.class);
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				notificationIntent.putExtra("REQUEST_FOCUS_STATE", 1);
				notificationView.setTextViewText(R.id.second_line, line2);
				notificationView.setTextViewText(R.id.first_line, line1);
			} else if ((alreadyPresentInNotification == true) && (topicCounts.size() == 1)) {
				String line2 = messageCount + " " + applicationRef.get().getResources().getString(R.string.new_messages);
				notificationIntent = new Intent(applicationRef.get(), ConversationActivity.class);
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				if (QugoApplication.isDebug()) {
					Log.v("QugoApplication", " createNotificationMessageAndSend conversationactivity dest topic = " + topic);
				}
				notificationIntent.putExtra("com.welvatix.qugo.conversation.ConversationActivity.CONV_TOPIC", topic);

				notificationView.setTextViewText(R.id.first_line, contactName);
				notificationView.setTextViewText(R.id.second_line, line2);
			} else {
				notificationIntent = new Intent(applicationRef.get(), ConversationActivity.class);
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				if (QugoApplication.isDebug()) {
					Log.v("QugoApplication", " createNotificationMessageAndSend conversationactivity dest topic = " + topic);
				}
				notificationIntent.putExtra("com.welvatix.qugo.conversation.ConversationActivity.CONV_TOPIC", topic);
				notificationView.setTextViewText(R.id.first_line, contactName);
				notificationView.setTextViewText(R.id.second_line, msgString);
			}

			PendingIntent pendingIntent = PendingIntent.getActivity(applicationRef.get(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			// Vibration is set to vibratePattern here and overridden after the build when
			// vibration is off.
			NotificationCompat.Builder builder = new NotificationCompat.Builder(applicationRef.get()).setSmallIcon(R.drawable.ic_start_qugo)
					.setContent(notificationView).setVibrate(QugoApplication.vibratePattern).setContentIntent(pendingIntent);
			Notification notify = builder.build();
			notify.flags |= Notification.FLAG_AUTO_CANCEL;
			// Extras that are missing read as false, so an intent without the sound and vibration
			// flags posts with no sound and with silentPattern.
			if (enableSound) {
				notify.defaults |= Notification.DEFAULT_SOUND;
			}
			if (!(enableVibrate)) {
				notify.vibrate = QugoApplication.silentPattern;
			}
			NotificationManager mNotificationManager = (NotificationManager) applicationRef.get().getSystemService(Context.NOTIFICATION_SERVICE);
			// The fixed id makes each call replace the previous notification instead of adding
			// another one.
			mNotificationManager.notify(11115, notify);
		}
	}

	/**
	 * Static wrapper around processIntent. The helper must not be null.
	 */
	public static void processIntentFor(NotificationHelper helper, Intent intent) {
		helper.processIntent(intent);

	}

	/**
	 * Static wrapper around removeTopicAndRefresh. The helper must not be null.
	 */
	public static void removeTopic(NotificationHelper helper, String topic) {
		helper.removeTopicAndRefresh(topic);
	}

	/**
	 * Removing a topic that is absent changes nothing in the map, but the notification is still
	 * rebuilt from the current counts.
	 */
	private void removeTopicAndRefresh(String topic) {
		if (topicCounts.containsKey(topic)) {
			topicCounts.remove(topic);
		}

		NotificationManager nm = (NotificationManager) applicationRef.get().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification noti = buildNotification(applicationRef.get());
		// Null means the map is now empty, so the notification is cancelled. Otherwise a text
		// summary replaces the custom layout that processIntent posted.
		if (noti == null) {
			nm.cancel(11115);
		}
		else {
			nm.notify(11115, noti);
		}

	}
}
