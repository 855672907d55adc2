package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.util.LruCache;
import android.util.Log;

import com.welvatix.common.messages.enums.MESSAGE_TYPE;
import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.R;
import com.welvatix.qugo.conversation.ConversationActivity;
import com.welvatix.qugo.db.QugoDbManager;
import com.welvatix.qugo.db.QugoQueryResult;
import com.welvatix.qugo.db.contract.QugoContactContract;
import com.welvatix.qugo.db.contract.QugoConversationContract;
import com.welvatix.qugo.db.contract.QugoConversationDeletedMetadataContract;
import com.welvatix.qugo.db.contract.QugoPushNotificationContract;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoConversation;
import com.welvatix.qugo.db.dao.QugoConversationDeletedMetadata;
import com.welvatix.qugo.db.dao.QugoDAO;
import com.welvatix.qugo.db.dao.QugoPushNotification;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.db.helper.QugoDbQueryHelper;
import com.welvatix.qugo.downloadablecontent.DownloadableAnimActivity;
import com.welvatix.qugo.main.QugoMainDisplayActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class PushNotificationHandler {
	/**
	 * Static initializers run in textual order, so this map exists before the static block below
	 * fills it. Moving the block above this line would hit a null map.
	 */
	static HashMap<String, String> messageTypeLabels = new HashMap<String, String>();
	private static final boolean DEBUG = FeatureFlags.isDebugEnabled();
	private static PushNotificationHandler sInstance = new PushNotificationHandler();
	private static MessageCodec executor = CodecFactory.create(1);
	private static ConversationMessageUtils decoder = new ConversationMessageUtils(executor);
	private QugoDbManager dbManager;
	private LruCache<String, QugoContact> contactCache = new LruCache<String, QugoContact>(
			10);
	private String lastShownMessageId = null;
	private long lastNotificationTime = 0;
	private QugoDbQueryHelper queryHelper = null;
	static {
		initTypeLabels();
	}
	/**
	 * Android pattern of wait 0 ms, vibrate 500 ms, pause 1000 ms. The all-zero pattern gives no
	 * vibration.
	 */
	static final long[] VIBRATE_PATTERN = new long[] { 0, 500, 1000 };
	static final long[] NO_VIBRATE_PATTERN = new long[] { 0, 0, 0 };

	private PushNotificationHandler() {

	}

	private PendingIntent createPendingIntent(Context context, String topic,
			int totalConversations, boolean animationConfigUpdate) {

		if (DEBUG) {
			Log.v("PushNotificationHandler", " createPendingIntent totalConversations = "
					+ totalConversations);
		}
		Intent showIntent;
		if (DEBUG) {
			Log.v("PushNotificationHandler", " createPendingIntent single topic = " + topic);
		}
		// Several conversations take precedence over the animation flag, and the animation flag
		// takes precedence over a single topic. Request code 0 with FLAG_UPDATE_CURRENT reuses one
		// PendingIntent and replaces its extras on every call.
		if (totalConversations > 1) {
			showIntent = new Intent(context, QugoMainDisplayActivity.class);
			showIntent.putExtra("REQUEST_FOCUS_STATE", 1);
		} else if (animationConfigUpdate) {
			showIntent = new Intent(context, DownloadableAnimActivity.class);
			showIntent.putExtra("AnimationConfigUpdate", true);
		} else {
			showIntent = new Intent(context, ConversationActivity.class);
			showIntent.putExtra(
					"com.welvatix.qugo.conversation.ConversationActivity.CONV_TOPIC",
					topic);

		}
		showIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent showPendingIntent = PendingIntent.getActivity(context, 0,
				showIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		return showPendingIntent;
	}

	private QugoPushNotification buildPushNotificationFromConversation(
			QugoConversation conv) {
		QugoPushNotification notify = new QugoPushNotification();
		notify.setMid(conv.getConversation_Message_id());
		notify.setConversation_topic(conv.getConversation_topic());
		notify.setFrom_topic(conv.getSender_topic());
		notify.setTime(conv.getConversation_time().getTime());
		byte[] messageBlob = conv.getConversation_message();
		String conversationText = null;
		if (messageBlob != null) {
			try {
				conversationText = decoder.describeMessage(messageBlob);
			} catch (Exception e) {
				if (DEBUG) {
					Log.e("PushNotificationHandler", "getDAOFromConversation exception " + e);
				}
			}
		}
		if (DEBUG) {
			Log.d("PushNotificationHandler", "getLatestMessages msg " + conversationText);
		}
		notify.setMessage(conversationText);
		notify.setType(String.valueOf(conv.getConversation_type()));
		notify.setConversation_topic_contact_name(conv
				.getConversation_Contact_Name());
		notify.setFrom_topic_contact_name(conv.getConversation_SenderName());
		notify.setIs_large_msg(false);
		notify.setVersion(conv.getConversation_version());
		if (DEBUG) {
			Log.d("PushNotificationHandler", "getDAOForLatestMessage notification = " + notify);
		}

		return notify;
	}

	/**
	 * A large message wins over every type check, then DLA. The remaining tests split on whether a
	 * sender topic is present: group normal needs one, normal needs none. Returns null when
	 * nothing matches.
	 */
	private String getNotificationMessage(Context context,
			QugoPushNotification notify) {
		String string = null;
		if (notify != null) {
			if (notify.is_large_msg()) {
				string = context.getResources().getString(
						R.string.new_message_arrived);
			} else if (notify.getType() != null) {
				// Types are stored as the decimal string of a MESSAGE_TYPE ordinal, or as one of
				// the short label codes in messageTypeLabels.
				if (notify.getType().equals(
						String.valueOf(MESSAGE_TYPE.DLA_MESSAGE.ordinal()))) {
					string = context.getResources().getString(
							R.string.dla_message);
				} else if (isGroupControlMessage(notify)) {
					string = getGroupMessageString(notify);
				} else if (isGroupNormalMessage(notify)) {
					string = getGroupControlMessageString(notify);
				} else if (isNormalMessage(notify)) {
					string = getNormalMessageString(notify);
				} else if (isChannelMessage(notify)) {
					string = getNormalMessageString(notify);
				}
			}

		}
		return string;
	}

	private String getGroupContactName(Context context, String topic,
			String defaultNumber) {
		if (DEBUG) {
			Log.v("PushNotificationHandler", " getGroupContactName topic = " + topic
					+ " defaultName = " + defaultNumber);
		}
		// A null topic yields null. A contact stored under the self_contact name is shown as
		// "you". A topic with no contact falls back to the decrypted number.
		String contactName = null;
		if (topic != null) {
			QugoContact grpContact = getContact(topic);
			if (grpContact != null) {
				contactName = grpContact.getContact_name();
				if (contactName != null
						&& contactName.equals(context.getResources().getString(
								R.string.self_contact))) {
					contactName = context.getResources().getString(R.string.you);
				}
			} else {
				contactName = getGroupMemberName(defaultNumber);
			}
		}
		return contactName;
	}

	private Set<QugoPushNotification> getConversationSet(
			QugoConversation conversation, QugoConversationContract.JOIN_TYPES type) {

		QugoQueryResult queryResult = null;
		List<QugoDAO> daos = null;
		QugoConversation getConversation = null;
		Set<QugoPushNotification> queriedSet = null;
		try {

			queryResult = dbManager.joinQuerySync(conversation, type);

			if (DEBUG) {
				Log.d("PushNotificationHandler", "getConversationSet result = " + queryResult);
			}
			if (queryResult != null) {
				daos = queryResult.getDaoList();
				if (DEBUG) {
					Log.d("PushNotificationHandler", "getConversationSet daos = " + daos);
				}
				if (daos != null) {
					queriedSet = new TreeSet<QugoPushNotification>();
					for (QugoDAO dao : daos) {
						getConversation = (QugoConversation) dao;
						// A copy is kept because the query result is handed to dbManager.recycle
						// in the finally block.
						getConversation = getConversation.copy();
						queriedSet
								.add(buildPushNotificationFromConversation(getConversation));

						if (DEBUG) {
							Log.d("PushNotificationHandler", "getConversationSet daos getConversation  = "
									+ getConversation);
						}
					}

					if (DEBUG) {
						Log.d("PushNotificationHandler", "getConversationSet queriedSet size  = "
								+ queriedSet.size());
					}
				}
			}

		} catch (QugoDbException e) {
			if (DEBUG) {
				e.printStackTrace();
			}
		} finally {
			if (queryResult != null) {
				dbManager.recycle(queryResult);
			}
		}
		// Returns null on a database error or a null row list. Zero rows give an empty set.
		return queriedSet;
	}

	private IncomingPushMessage extractPushMessage(Intent intent) {

		// Returns null when the intent carries no extras.
		Bundle extras = intent.getExtras();
		if (extras == null) {
			return null;
		}
		IncomingPushMessage pushMessage = new IncomingPushMessage();
		pushMessage.mid = extras.getString("id");
		pushMessage.conversationTopic = extras.getString("ct");
		pushMessage.fromTopic = extras.getString("ft");
		pushMessage.subscribeTopic = extras.getString("st");
		pushMessage.message = extras.getString("msg");
		pushMessage.isLargeMsg = extras.getBoolean("largeMessage", false);
		pushMessage.type = extras.getString("type");
		pushMessage.version = extras.getString("vr");
		pushMessage.fromMessagingService = extras.getBoolean(
				"fromMessagingService", false);
		pushMessage.groupName = extras.getString("gn");
		pushMessage.memberName = extras.getString("mn");
		pushMessage.adminName = extras.getString("an");
		pushMessage.phoneNumber = extras.getString("ph");
		pushMessage.stPhoneNumber = extras.getString("adPh");
		// A missing or empty "ts" leaves the timestamp unset. A non-numeric value throws
		// NumberFormatException out of this method.
		String timeStamp = extras.getString("ts");
		if (timeStamp != null && !timeStamp.isEmpty()) {
			pushMessage.timestamp = Long.parseLong(timeStamp);
		}

		return pushMessage;

	}

	static void initTypeLabels() {
		messageTypeLabels.put("a", "Animation");
		messageTypeLabels.put("av", "Animation");
		messageTypeLabels.put("avt", "Animation");
		messageTypeLabels.put("at", "Animation");
		messageTypeLabels.put("co", "Contact");
		messageTypeLabels.put("im", "Image");
		messageTypeLabels.put("vi", "Video");
		messageTypeLabels.put("t", "Text");

	}

	/**
	 * The query helper is created once from the application context. The db manager and the
	 * contact cache are refreshed on every notification, so contact changes made since the last
	 * push are seen.
	 */
	private void initDbManager(Context context) {

		if (queryHelper == null) {
			queryHelper = QugoDbQueryHelper.getInstance(context
					.getApplicationContext());
		}
		dbManager = queryHelper.getDBManager();
		contactCache.evictAll();
	}

	private void sendNotificationToShow(Context context,
			PendingIntent showPendingIntent, List<String> messageStringList,
			int totalCount, int totalConversations, boolean isSoundEnabled) {
		if (DEBUG) {
			Log.v("PushNotificationHandler", " sendNotificationToShow  showPendingIntent = "
					+ showPendingIntent + " messageStringList = "
					+ messageStringList);
		}
		if (messageStringList != null && messageStringList.size() != 0) {
			if (DEBUG) {
				Log.v("PushNotificationHandler", " sendNotificationToShow  totalCount = "
						+ totalCount + " totalConversations = "
						+ totalConversations);
			}
			PendingIntent dismissIntent = PendingIntent.getBroadcast(context,
					0, new Intent("com.welvatix.qugo.messaging.push.NOTIFICATION_DISMISSED"), 0);
			String totalCountMessage = messageStringList.get(0);
			// Summary text for several messages, e.g. 5 unread across 2 chats gives "5
			// <new_message_from> 2 <new_chats>". With one message, the first line is shown as is.
			if (totalCount > 1) {
				totalCountMessage = totalCount
						+ " "
						+ context.getResources().getString(
								R.string.new_message_from)
						+ " "
						+ totalConversations
						+ " "
						+ context.getResources().getString(R.string.new_chats);
			}
			if (DEBUG) {
				Log.v("PushNotificationHandler", " sendNotificationToShow  totalCountMessage = "
						+ totalCountMessage);
			}

			NotificationCompat.Builder builder = new NotificationCompat.Builder(
					context).setSmallIcon(
					com.welvatix.qugo.R.drawable.ic_start_qugo).setVibrate(
					VIBRATE_PATTERN)
					.setContentIntent(showPendingIntent)
					.setContentTitle(
							context.getResources().getString(R.string.app_name))
					.setContentText(totalCountMessage)
					.setDeleteIntent(dismissIntent);

			// The expanded inbox view and the count badge are added only when more than one
			// message is unread.
			if (totalCount > 1) {

				NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
				// Moves events into the big view
				for (int i = 0; i < messageStringList.size(); i++) {
					inboxStyle.addLine(messageStringList.get(i));
				}
				String multi = context.getResources().getString(
						R.string.app_name);
				inboxStyle.setBigContentTitle(multi);
				inboxStyle.setSummaryText(totalCountMessage);
				builder.setStyle(inboxStyle);
				builder.setNumber(totalConversations);
			}
			// This empties the caller's list once its lines are copied into the inbox style.
			messageStringList.clear();
			if (DEBUG) {
				Log.v("PushNotificationHandler",
						"createNotificationOrderedIntentAndSend isNotificationEnabled = "
								+ isSoundEnabled);
			}
			boolean soundStatus = false;
			boolean vibrateStatus = false;
			// isRateLimitPassed() runs before isSoundEnabled is tested, so a post for a muted
			// contact still moves the rate-limit timer. Swapping the operands would change which
			// later notifications get sound.
			if (isRateLimitPassed() && isSoundEnabled) { // rate limiting of sound and vibration
				soundStatus = isSoundEnabled(context);
				vibrateStatus = isVibrationEnabled(context);
				if (DEBUG) {
					Log.v("PushNotificationHandler",
							"createNotificationOrderedIntentAndSend soundStatus = "
									+ soundStatus);
				}
				if (DEBUG) {
					Log.v("PushNotificationHandler",
							"createNotificationOrderedIntentAndSend vibrateStatus = "
									+ vibrateStatus);
				}
			}
			Notification n = builder.build();
			n.flags |= Notification.FLAG_AUTO_CANCEL;
			if (soundStatus) {
				n.defaults |= Notification.DEFAULT_SOUND;
			}
			// The builder always sets VIBRATE_PATTERN. When vibration is off, the all-zero pattern
			// overrides it after build.
			if (!vibrateStatus) {
				n.vibrate = NO_VIBRATE_PATTERN;
			}
			NotificationManager manager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);

			QugoApplication application = ((QugoApplication) context
					.getApplicationContext());
			// The dismissed flag is cleared before posting, so the app sees a visible notification
			// again.
			if (application.isNotificationDismissed()) {
				application.saveNotificationDismiss(false);
			}
			// A fixed id means each post replaces the previous notification instead of stacking a
			// new one.
			manager.notify(11115, n);

		}
	}

	private void createAndSendNotification(Context context,
			Set<QugoPushNotification> notificationMessageSet,
			RetryCounters retryCount, boolean isSoundEnabled, int limit) {
		boolean isAnimationTypeFirstNotification = false;
		String topic = null;
		if (DEBUG) {
			Log.v("PushNotificationHandler",
					" createAndSendNotificationToShow notificationMessageSet = "
							+ notificationMessageSet + " limit = " + limit);
		}

		if (notificationMessageSet != null && notificationMessageSet.size() > 0) {
			Iterator<QugoPushNotification> iterator = notificationMessageSet
					.iterator();
			QugoPushNotification notify = null;
			int comesInLoop = 0;
			int size = notificationMessageSet.size();
			if (iterator != null) {

				List<String> messageStringList = new ArrayList<String>();
				// At most limit entries are rendered, in the set's iteration order. Entries whose
				// text resolves to null are skipped, so the list can be shorter than limit.
				while (iterator.hasNext() && comesInLoop < limit) {
					comesInLoop++;
					notify = iterator.next();
					if (DEBUG) {
						Log.v("PushNotificationHandler",
								" createAndSendNotificationToShow iterating notification = "
										+ notify);
					}

					String messageString = getNotificationMessage(context,
							notify);
					if (messageString != null) {
						if (DEBUG) {
							Log.v("PushNotificationHandler",
									" createAndSendNotificationToShow messageString = "
											+ messageString);
						}
						messageStringList.add(messageString);
					}
					// The open-conversation target is taken only when there is exactly one unread
					// conversation, and only from the first entry. A DLA first entry routes to the
					// animation screen instead.
					if (retryCount.limit == 1 && comesInLoop == 1) { // single
																					// conversation
						if (notify.getType().equals(
								String.valueOf(MESSAGE_TYPE.DLA_MESSAGE
										.ordinal()))) {
							isAnimationTypeFirstNotification = true;
						} else {
							topic = notify.getConversation_topic();
						}
					}
				}
				if (messageStringList != null) {
					if (DEBUG) {
						Log.v("PushNotificationHandler",
								" createAndSendNotificationToShow messageStringList size = "
										+ messageStringList.size());
					}
					sendNotificationToShow(
							context,
							createPendingIntent(context, topic, retryCount.limit,
									isAnimationTypeFirstNotification),
							messageStringList, retryCount.attempts,
							retryCount.limit, isSoundEnabled);
				}

			}
		}
	}

	private void queryLimitedLatestNotifications(
			Set<QugoPushNotification> queriedSet, String activeConversation,
			int limit) {
		if (DEBUG) {
			Log.d("PushNotificationHandler",
					"queryLimitedLatestNotificationAndUpdateConversationNotificationSet ");
		}
		QugoQueryResult queryResult = null;
		QugoPushNotification pushNotify = new QugoPushNotification();
		pushNotify.setLimit(limit);
		pushNotify.setConversation_topic(activeConversation);
		try {

			queryResult = dbManager.joinQuerySync(pushNotify,
					QugoPushNotificationContract.JOIN_TYPES.LATEST_PUSH_NOTIFICATION_CONTACT_NAMES);

			if (DEBUG) {
				Log.d("PushNotificationHandler",
						"queryLimitedLatestNotificationAndUpdateConversationNotificationSet result "
								+ queryResult);
			}
			if (queryResult != null) {
				List<QugoDAO> daos = queryResult.getDaoList();
				QugoPushNotification getPushNotification = null;
				if (daos != null && daos.size() > 0) {
					if (queriedSet == null) {
						queriedSet = new TreeSet<QugoPushNotification>();
					}
					for (QugoDAO qugoDAO : daos) {

						getPushNotification = (QugoPushNotification) qugoDAO;
						// A copy is stored because the result object is recycled in the finally
						// block.
						getPushNotification = getPushNotification.copy();
						if (DEBUG) {
							Log.d("PushNotificationHandler",
									"queryLimitedLatestNotificationAndUpdateConversationNotificationSet adding to set notification = "
											+ getPushNotification);
						}
						queriedSet.add(getPushNotification);
						if (DEBUG) {
							Log.d("PushNotificationHandler",
									"queryLimitedLatestNotificationAndUpdateConversationNotificationSet combined set size  = "
											+ queriedSet.size());
						}
					}
				}
			}

		} catch (QugoDbException e) {
			e.printStackTrace();
		} finally {
			if (queryResult != null) {
				dbManager.recycle(queryResult);
			}
		}

	}

	private boolean isChannelMessage(QugoPushNotification notify) {
		if (DEBUG) {
			Log.v("PushNotificationHandler", " isChannelMessage notify.getConversation_topic() = "
					+ notify.getConversation_topic()
					+ " notify.getType() = " + notify.getType());
		}
		if (notify.getConversation_topic() != null) {

			String type = notify.getType();
			if (type != null) {
				if (type.equals(String.valueOf(MESSAGE_TYPE.CHANNEL.ordinal()))) {

					return true;
				}
			}
		}
		return false;
	}

	private boolean isIncomingPushDeletedInConversation(
			IncomingPushMessage pushMessage) {
		if (DEBUG) {
			Log.d("PushNotificationHandler",
					"isIncommingPushDeletedInConversation ********** ");
		}
		// A push without a conversation topic or a positive timestamp is never treated as deleted.
		// The deletion record is consumed in two cases: when the push carries the exact message id
		// it records, and when the push is newer than the recorded deletion time. A push at or
		// before that time is dropped and the record is kept.
		if (pushMessage.conversationTopic != null && pushMessage.timestamp > 0) {
			QugoConversationDeletedMetadata deletedMetadata = getConversationDeletedMetadata(pushMessage.conversationTopic);
			if (deletedMetadata != null) {
				if (deletedMetadata.get_message_id() != null
						&& pushMessage.mid != null
						&& deletedMetadata.get_message_id().equals(
								pushMessage.mid)) {

					deleteConversationDeletedMetadata(pushMessage.conversationTopic);
					return true;
				}
				if (pushMessage.timestamp <= deletedMetadata
						.get_last_conversation_time()) {
					return true;
				} else {
					deleteConversationDeletedMetadata(pushMessage.conversationTopic);
				}
			}
		}
		return false;
	}

	/**
	 * Unread conversation rows and stored push rows are merged in one pass, each queried with the
	 * same limit.
	 */
	private Set<QugoPushNotification> getLimitedNotifications(
			String activeConversation, int limit) {
		Set<QugoPushNotification> set = getUnreadConversation(
				activeConversation, limit);

		queryLimitedLatestNotifications(set, activeConversation, limit);

		return set;
	}

	public static PushNotificationHandler getInstance() {
		return sInstance;
	}

	private boolean isSoundEnabled(Context context) {
		boolean defaultSound = context.getSharedPreferences("QUGO_APPLICATION_PREFS", 0)
				.getBoolean("GLOBAL_SOUND_NOTIFICATION", true);
		return defaultSound;
	}

	private boolean processIncomingPushMessage(Context context,
			IncomingPushMessage pushMessage) {
		String mid = pushMessage.mid;
		String topic = pushMessage.conversationTopic;

		// Three sources are told apart here. A notification-only push is filtered and stored. A
		// service message drops its earlier notification row. Any other push clears notification
		// rows whose messages already reached the conversation table.
		if (pushMessage.isNotificationOnly()) { // GCM MESSAGE
			if (DEBUG) {
				Log.d("PushNotificationHandler", "processIncommingPushMessage push from GCM ");
			}
			// Checks run in order from cheapest rejection to insert: already delivered, deleted
			// conversation, unknown group, unsubscribed channel, duplicate DLA. Only a push that
			// passes all of them is inserted.
			if (isMessageExistsInConversationDB(mid)) {
				return false;
			}
			if (isIncomingPushDeletedInConversation(pushMessage)) {
				if (DEBUG) {
					Log.d("PushNotificationHandler",
							"processIncommingPushMessage GCM message returned false ..");
				}

				return false;
			}
			if (pushMessage.isChatMessage() && !isGroupContact(topic)) {
				if (DEBUG) {
					Log.d("PushNotificationHandler",
							"processIncommingPushMessage GCM Group Normal Message but Group Not Present in db..so returning.");
				}
				return false;
			}
			if (pushMessage.isChannelMessage() && !isChannelSubscribed(topic)) {
				if (DEBUG) {
					Log.d("PushNotificationHandler",
							"processIncommingPushMessage GCM Channel Message but Channel Not Subscribed in db..so returning.");
				}
				return false;
			}
			if (pushMessage.isDlaMessage()
					&& isDLAMessageExistInNotificationTable(pushMessage.type)) {
				if (DEBUG) {
					Log.d("PushNotificationHandler",
							"processIncommingPushMessage  isDLAMessageExistInNotificationTable true so returning..");
				}
				return false;
			}
			boolean isInserted = insertPushNotification(context, pushMessage);
			if (!isInserted) {
				if (DEBUG) {
					Log.d("PushNotificationHandler",
							"processIncommingPushMessage GCM Inserting into Push Table failed so returning..");
				}
				return false;
			} else {
				lastShownMessageId = mid;
			}
		}

		else if (pushMessage.isServiceMessage()) { // MESSAGING SERVICE
													// MESSAGE

			if (DEBUG) {
				Log.d("PushNotificationHandler", "processIncommingPushMessage push from Service ");
			}

			// A matching non-DLA notification row is removed and no notification is raised.
			// isMessageExistsInNotificationDB returns false for DLA rows, so DLA rows are never
			// removed here.
			if (isMessageExistsInNotificationDB(mid)) {

				deleteFromNotification(mid);
				if (DEBUG) {
					Log.d("PushNotificationHandler",
							"processIncommingPushMessage Service isMessageExistsInNotificationDB true so returning..");
				}

				return false;
			}

			lastShownMessageId = mid;
		}

		else { // APP GCM MESSAGE
			if (DEBUG) {
				Log.d("PushNotificationHandler", "processIncommingPushMessage push from APP ");
			}
			deletePushMessageIdsPresentInConversation();

		}
		return true;
	}

	private boolean isNormalMessage(QugoPushNotification notify) {
		if (DEBUG) {
			Log.v("PushNotificationHandler", " isNormalMessage notify.getConversation_topic() = "
					+ notify.getConversation_topic()
					+ " notify.getFrom_topic() = " + notify.getFrom_topic()
					+ " notify.getType() = " + notify.getType());
		}
		if (notify.getConversation_topic() != null
				&& notify.getFrom_topic() == null) {
			String type = notify.getType();
			if (type != null) { // TYPE CAN BE NORMAL OR ONE OF THE LABELLED TYPES
				if (type.equals(String.valueOf(MESSAGE_TYPE.NORMAL.ordinal()))
						|| messageTypeLabels.containsKey(type)) {
					return true;
				}
			}

		}
		return false;
	}

	private String createGroupControlMessage(Context context,
			IncomingPushMessage pushMessage) {
		StringBuffer sb = new StringBuffer();
		String push_type = pushMessage.type;
		String subscribe_topic = pushMessage.subscribeTopic;
		String from_topic = pushMessage.fromTopic;
		String phone_number = pushMessage.phoneNumber;
		String subscribe_phone_number = pushMessage.stPhoneNumber;

		if (DEBUG) {
			Log.v("PushNotificationHandler", " createGroupControlMessage push_type = " + push_type);
		}

		// push_type must be non-null here. Types other than the four group control types return
		// null, and the stored message is then left unset.
		if (push_type.equalsIgnoreCase(String
				.valueOf(MESSAGE_TYPE.GROUP_NEW_INVITE.ordinal()))) {
			String subscribe_topic_name = getGroupContactName(context,
					subscribe_topic, subscribe_phone_number);
			sb.append(subscribe_topic_name)
					.append(" ")
					.append(context.getResources().getString(
							R.string.gcm_group_created));
		} else if (push_type.equalsIgnoreCase(String
				.valueOf(MESSAGE_TYPE.GROUP_JOIN.ordinal()))) {
			String subscribe_name = getGroupContactName(context,
					subscribe_topic, subscribe_phone_number);
			String from_name = getGroupContactName(context, from_topic,
					phone_number);
			sb.append(subscribe_name)
					.append(" ")
					.append(context.getResources().getString(
							R.string.gcm_added_to_group)).append(" ")
					.append(from_name);
		} else if (push_type.equalsIgnoreCase(String
				.valueOf(MESSAGE_TYPE.GROUP_LEFT.ordinal()))) {

			// When either topic is missing, the push is shown as the sender leaving. Equal topics
			// also mean the sender left. Different topics mean one member removed another.
			if (from_topic == null || subscribe_topic == null) { // a missing topic is
																	// shown as a member
																	// left message
				String from_name = getGroupContactName(context, from_topic,
						phone_number);
				sb.append(from_name).append(" ")
						.append(context.getResources().getString(R.string.gcm_left_group));
			} else if (from_topic.equals(subscribe_topic)) { // MEMBER LEFT
																// GROUP
				String from_name = getGroupContactName(context, from_topic,
						phone_number);
				sb.append(from_name).append(" ")
						.append(context.getResources().getString(R.string.gcm_left_group));

			} else { // ONE MEMBER REMOVED ANOTHER MEMBER
				String subscribe_name = getGroupContactName(context,
						subscribe_topic, subscribe_phone_number);
				String from_name = getGroupContactName(context, from_topic,
						phone_number);
				sb.append(subscribe_name)
						.append(" ")
						.append(context.getResources().getString(
								R.string.gcm_removed_from_group))
						.append(" ").append(from_name);
			}

		} else if (push_type.equalsIgnoreCase(String
				.valueOf(MESSAGE_TYPE.GROUP_REMOVE_USER.ordinal()))) {
			String subscribe_name = getGroupContactName(context,
					subscribe_topic, subscribe_phone_number);
			// Without a sender topic, the remover is shown as the local user.
			String from_name = from_topic != null ? getGroupContactName(
					context, from_topic, phone_number) : context.getResources()
					.getString(R.string.you);
			sb.append(subscribe_name)
					.append(" ")
					.append(context.getResources().getString(
							R.string.gcm_removed_from_group)).append(" ")
					.append(from_name);
		} else {
			return null;
		}

		if (DEBUG) {
			Log.d("PushNotificationHandler", "createGroupControlMessage message  = " + sb.toString());
		}
		return sb.toString();
	}

	/**
	 * Format is "conversation name: snippet". Without a contact name, the decrypted phone number
	 * is used.
	 */
	private String getNormalMessageString(QugoPushNotification notify) {
		String message = getConversationTopicName(notify)
				+ ": "
				+ getMessageSnippet(notify);
		if (DEBUG) {
			Log.v("PushNotificationHandler", " getNormalMessageString message = " + message);
		}
		return message;
	}

	private boolean isVibrationEnabled(Context context) {
		boolean defaultVibrate = context.getSharedPreferences("QUGO_APPLICATION_PREFS", 0)
				.getBoolean("NOTIFICATION_VIBRATION", true);
		return defaultVibrate;
	}

	/**
	 * Passes only when more than 5000 ms have gone by since the previous call, and every call
	 * resets the timer. Calls at t=0, 3000 and 6000 ms pass, fail and fail: each gap is 3000 ms,
	 * because the 3000 ms call moved the mark. The first call after start always passes.
	 */
	private boolean isRateLimitPassed() {
		if (lastNotificationTime == 0) {
			lastNotificationTime = System.currentTimeMillis();
			return true;
		}

		long currentTime = System.currentTimeMillis();
		long diff = currentTime - lastNotificationTime;

		lastNotificationTime = currentTime;
		if (diff <= 5000L) {
			return false;
		} else {
			return true;
		}
	}

	private boolean isGroupNormalMessage(QugoPushNotification notify) {
		if (DEBUG) {
			Log.v("PushNotificationHandler",
					" isGroupNormalMessage notify.getConversation_topic() = "
							+ notify.getConversation_topic()
							+ " notify.getFrom_topic() = " + notify.getFrom_topic()
							+ " notify.getType() = " + notify.getType());
		}
		if (notify.getConversation_topic() != null
				&& notify.getFrom_topic() != null) { // NORMAL GROUP MESSAGE
			String type = notify.getType();
			if (type != null) { // TYPE CAN BE NORMAL OR ONE OF THE LABELLED TYPES
				if (type.equals(String.valueOf(MESSAGE_TYPE.NORMAL.ordinal()))
						|| messageTypeLabels.containsKey(type)) {
					return true;
				}
			}

		}
		return false;
	}

	private String getMessageSnippet(QugoPushNotification notify) {
		String message = notify.getMessage();

		String type = notify.getType();
		if (message != null) {

			// Text of 20 characters or more is cut to its first 20 and ".." is added. A
			// 25-character message becomes 22 characters, and one of exactly 20 becomes 22.
			// Without text, the type label is used, which is null for an unlabelled type.
			if (message.length() >= 20) {

				message = message.substring(0, 20)
						+ "..";
			}
		} else {
			message = messageTypeLabels.get(type);
		}
		return message;
	}

	private void deletePushMessageIdsPresentInConversation() {
		if (DEBUG) {
			Log.d("PushNotificationHandler", " deletePushMessageIdsPresentInConversation ");
		}
		QugoQueryResult queryResult = null;
		QugoPushNotification pushNoti = new QugoPushNotification();
		try {
			queryResult = dbManager
					.deleteSync(
							pushNoti,
							QugoPushNotificationContract.QUERY_TYPES.DELETE_NOTIFICATIONS_IN_CONVERSATION);
			if (queryResult != null) {
				if (DEBUG) {
					Log.d("PushNotificationHandler",
							" deletePushMessageIdsPresentInConversation  getRowsAffected  = "
									+ queryResult.getRowsAffected());
				}
			}
		} catch (QugoDbException e) {
			e.printStackTrace();
		} finally {
			if (queryResult != null) {
				dbManager.recycle(queryResult);
			}
		}

	}

	/**
	 * Format is "sender@ group: snippet".
	 */
	private String getGroupControlMessageString(QugoPushNotification notify) {
		String groupName = getGroupName(notify);
		String groupMessage = getFromTopicName(notify) + "@ " + groupName + ": "
				+ getMessageSnippet(notify);
		if (DEBUG) {
			Log.v("PushNotificationHandler", " getGroupControlMessageString message = "
					+ groupMessage);
		}
		return groupMessage;
	}

	private boolean isChannelSubscribed(String topic) {
		QugoContact contact = getContact(topic);
		// Both conditions must hold: a subscribed state and channel status.
		if (contact != null
				&& contact.getContact_state() == QugoContactContract.CONTACT_STATES.CONTACT_SUBSCRIBED
						.ordinal()
				&& contact.getContact_group_status() == QugoContactContract.GROUP_CONTACT_STATES.IS_CHANNEL
						.ordinal()) { // CHANNEL IS SUBSCRIBED
			return true;
		}
		return false;
	}

	private boolean isGroupControlMessage(QugoPushNotification notify) {

		String pushType = notify.getType();
		if (DEBUG) {
			Log.v("PushNotificationHandler", " isGroupControlMessage pushType = " + pushType);
		}
		if (pushType != null
				&& (pushType.equalsIgnoreCase(String
						.valueOf(MESSAGE_TYPE.GROUP_NEW_INVITE.ordinal()))
						|| pushType.equalsIgnoreCase(String
								.valueOf(MESSAGE_TYPE.GROUP_JOIN.ordinal()))
						|| pushType.equalsIgnoreCase(String
								.valueOf(MESSAGE_TYPE.GROUP_LEFT.ordinal()))
						|| pushType.equalsIgnoreCase(String
								.valueOf(MESSAGE_TYPE.GROUP_REMOVE_USER
										.ordinal())))) {
			return true;
		}
		return false;
	}

	private boolean isGroupContact(String topic) {
		QugoContact contact = getContact(topic);
		// Needs a subscribed or joined state and group or group admin status.
		if (contact != null
				&& (contact.getContact_state() == QugoContactContract.CONTACT_STATES.CONTACT_SUBSCRIBED
						.ordinal() || contact.getContact_state() == QugoContactContract.CONTACT_STATES.CONTACT_GROUP_JOINED
						.ordinal())
				&& (contact.getContact_group_status() == QugoContactContract.GROUP_CONTACT_STATES.IS_GROUP
						.ordinal() || contact.getContact_group_status() == QugoContactContract.GROUP_CONTACT_STATES.GROUP_ADMIN
						.ordinal())) { // GROUP OR GROUP ADMIN
			return true;
		}
		return false;
	}

	/**
	 * Uses the full stored message, not a snippet.
	 */
	private String getGroupMessageString(QugoPushNotification notify) {
		String message = getGroupName(notify)
				+ ": "
				+notify.getMessage();

		if (DEBUG) {
			Log.v("PushNotificationHandler", " getGroupControlMessageString message = " + message);
		}
		return message;
	}

	/**
	 * On decryption failure the input is returned unchanged. A null number stays null.
	 */
	private String getGroupMemberName(String phoneNumber) {
		String plainNumber = phoneNumber;
		try {
			if (plainNumber != null) {
				plainNumber = EncryptionUtils
						.decrypt(plainNumber);
			}
		} catch (Exception e) {
			if (DEBUG) {
				e.printStackTrace();
				Log.v("PushNotificationHandler", " getGroupMemberName number = " + plainNumber);
			}
		}
		return plainNumber;
	}

	private String getConversationTopicName(QugoPushNotification notify) {
		return notify.getConversation_topic_contact_name() != null ? notify
				.getConversation_topic_contact_name()
				: getGroupMemberName(notify.getPhoneNumber());
	}

	private RetryCounters getUnreadCounts(String activeConversationTopic) {
		List<QugoDAO> daos = null;
		QugoQueryResult queryResult = null;
		QugoPushNotification pushNoti = new QugoPushNotification();
		RetryCounters counters = null;
		try {
			queryResult = dbManager
					.querySync(
							pushNoti,
							QugoPushNotificationContract.QUERY_TYPES.NOTIFICATION_AND_CONTACT_UNREAD_COUNT);
			if (queryResult != null) {
				daos = queryResult.getDaoList();
				if (DEBUG) {
					Log.d("PushNotificationHandler",
							"getUnreadCountFromContactsAndPushNotifications daos = "
									+ daos);

				}
				int totalConversationCount = 0;
				int totalUnreadMessageCount = 0;
				if (daos != null && daos.size() > 0) {
					int size = daos.size();
					if (DEBUG) {
						Log.d("PushNotificationHandler",
								"getUnreadCountFromContactsAndPushNotifications daos = "
										+ size);

					}
					Set<String> unreadTopic = new HashSet<String>();
					String topic = null;
					int nullTopicCount = 0;
					for (QugoDAO qugoDAO : daos) {

						pushNoti = (QugoPushNotification) qugoDAO;
						topic = pushNoti.getConversation_topic();
						if (DEBUG) {
							Log.d("PushNotificationHandler",
									"getUnreadCountFromContactsAndPushNotifications topic = "
											+ topic);

						}
						if (topic == null) { // each message without a topic counts
												// as its own conversation

							nullTopicCount++;
							if (DEBUG) {
								Log.d("PushNotificationHandler",
										"getUnreadCountFromContactsAndPushNotifications  nullTopicCount = "
												+ nullTopicCount);

							}
						} else { // REGULAR MESSAGE WITH TOPIC
							if (activeConversationTopic != null
									&& activeConversationTopic.equals(topic)) { // the active
																				// conversation
																				// is not counted
								continue;
							}
							if (!unreadTopic.contains(topic)) {
								unreadTopic.add(topic);
							}
						}
						if (DEBUG) {
							Log.d("PushNotificationHandler",
									"getUnreadCountFromContactsAndPushNotifications topic = "
											+ topic + " unread = "
											+ pushNoti.getLimit());

						}
						// The per-row unread count arrives in the limit field of the query result.
						totalUnreadMessageCount += pushNoti.getLimit();
						if (DEBUG) {
							Log.d("PushNotificationHandler",
									"getUnreadCountFromContactsAndPushNotifications topic = "
											+ topic + " total unread = "
											+ totalUnreadMessageCount);

						}
					}
					// Messages without a topic each count as their own conversation, and topics
					// are counted once. Worked example with active topic B and rows A(3), A(2),
					// null(1), B(4): conversations = 1 + 1 = 2, unread = 3 + 2 + 1 = 6. B is
					// skipped by the continue before its count is added.
					totalConversationCount = unreadTopic.size()
							+ nullTopicCount;

				}
				// Returns null unless there is at least one conversation and one unread message.
				// The caller then posts nothing.
				if (totalConversationCount > 0 && totalUnreadMessageCount > 0) {
					if (DEBUG) {
						Log.d("PushNotificationHandler",
								"getUnreadCountFromContactsAndPushNotifications totalConversationCount = "
										+ totalConversationCount
										+ " totalUnreadMessageCount = "
										+ totalUnreadMessageCount);
					}
					counters = new RetryCounters();
					counters.attempts = totalUnreadMessageCount;
					counters.limit = totalConversationCount;
				}
			}
		} catch (QugoDbException e) {
			if (DEBUG) {
				e.printStackTrace();
			}
		} finally {
			if (queryResult != null) {
				dbManager.recycle(queryResult);
			}
		}
		return counters;
	}

	private QugoConversationDeletedMetadata getConversationDeletedMetadata(
			String topic) {
		if (DEBUG) {
			Log.d("PushNotificationHandler", "getConversationDeletedMetadata topic =  "
					+ topic);
		}
		QugoConversationDeletedMetadata metadata = new QugoConversationDeletedMetadata();
		metadata.set_conversation_topic(topic);
		QugoConversationDeletedMetadata data = null;
		QugoQueryResult queryResult = null;
		try {
			queryResult = dbManager
					.querySync(
							metadata,
							QugoConversationDeletedMetadataContract.QUERY_TYPES.DELETED_CONVERSATION_TOPIC);
			if (queryResult != null) {

				List<QugoDAO> daos = queryResult.getDaoList();
				// Returns the record only when exactly one row matches the topic. No rows or
				// several rows give null.
				if (daos != null && daos.size() == 1) {
					data = ((QugoConversationDeletedMetadata) daos.get(0)).copy();

				}
			}

		} catch (QugoDbException e) {
			e.printStackTrace();
		} finally {
			if (queryResult != null) {
				dbManager.recycle(queryResult);
			}
		}
		if (DEBUG) {
			Log.d("PushNotificationHandler", "getConversationDeletedMetadata data = " + data);
		}

		return data;
	}

	private String getFromTopicName(QugoPushNotification notify) {
		return notify.getFrom_topic_contact_name() != null ? notify
				.getFrom_topic_contact_name() : getGroupMemberName(notify
				.getPhoneNumber());
	}

	/**
	 * Prefers the contact name, then the group name carried in the push. It may return null.
	 */
	private String getGroupName(QugoPushNotification notify) {
		return notify.getConversation_topic_contact_name() != null ? notify
				.getConversation_topic_contact_name() : (notify.getGroup_name());
	}

	private void deleteConversationDeletedMetadata(String topic) {
		if (DEBUG) {
			Log.d("PushNotificationHandler", "deleteConversationDeletedMetadata topic =  "
					+ topic);
		}
		QugoConversationDeletedMetadata metadata = new QugoConversationDeletedMetadata();
		metadata.set_conversation_topic(topic);
		QugoQueryResult queryResult = null;
		try {
			queryResult = dbManager
					.deleteSync(
							metadata,
							QugoConversationDeletedMetadataContract.QUERY_TYPES.DELETED_CONVERSATION_TOPIC);
			if (queryResult != null) {

				if (DEBUG) {
					Log.d("PushNotificationHandler",
							" deleteConversationDeletedMetadata deleteIdList getRowsAffected  = "
									+ queryResult.getRowsAffected());

				}

			}

		} catch (QugoDbException e) {
			e.printStackTrace();
		} finally {
			if (queryResult != null) {
				dbManager.recycle(queryResult);
			}
		}

	}

	public QugoContact getContact(String to_topic) {
		QugoDbManager dbManager = null;
		QugoQueryResult queryResult = null;
		QugoContact contact = null;
		if (to_topic != null) {
			// Only contacts that were found are cached, so an unknown topic is queried again on
			// every call. The cache holds at most 10 topics and is emptied on each
			// handleNotification.
			contact = contactCache.get(to_topic);
			if (contact == null) {
				QugoContact queryContact = new QugoContact();
				queryContact.setContact_pub_topic(to_topic);
				// Relies on queryHelper set by initDbManager. It stays null until
				// handleNotification has run once.
				dbManager = queryHelper.getDBManager();

				try {
					queryResult = dbManager
							.querySync(
									queryContact,
									QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC);
					if (DEBUG) {
						Log.d("PushNotificationHandler", "queryContactDetails result " + queryResult);
					}
					if (queryResult != null) {
						List<QugoDAO> daos = queryResult.getDaoList();
						if (daos != null && daos.size() > 0) {
							contact = ((QugoContact) daos.get(0)).copy();
							if (DEBUG) {
								Log.d("PushNotificationHandler",
										"queryContactDetails contact "
												+ contact.toString());
							}
							contactCache.put(to_topic, contact);
						}
					}
				} catch (QugoDbException e) {
					e.printStackTrace();
				} finally {
					if (queryResult != null) {
						dbManager.recycle(queryResult);
					}
				}
			}
		}

		return contact;
	}

	/**
	 * With an active conversation, a topic-aware join is used. Otherwise all unread conversations
	 * are queried, each up to limit.
	 */
	Set<QugoPushNotification> getUnreadConversation(String activeConversation,
			int limit) {
		if (DEBUG) {
			Log.d("PushNotificationHandler", "getUnreadConversation activeTopic " + activeConversation);
		}

		QugoConversation conversation = new QugoConversation();
		conversation.setLimit(limit);
		Set<QugoPushNotification> notificationSet = null;

		if (activeConversation != null) {
			conversation.setConversation_topic(activeConversation);
			notificationSet = getConversationSet(conversation,
					QugoConversationContract.JOIN_TYPES.JOIN_CONVERSATION_CONTACT_UNREAD_TOPIC); // QUERY
																									// UNREAD
																									// NOTIFICATIONS
																									// USING
																									// ACTIVE
																									// CONVERSATION
																									// TOPIC
		} else {
			notificationSet = getConversationSet(conversation,
					QugoConversationContract.JOIN_TYPES.JOIN_CONVERSATION_CONTACT_UNREAD);
		}
		return notificationSet;
	}

	/**
	 * Synchronized because the single shared instance keeps lastShownMessageId, the rate-limit
	 * time and the contact cache across calls.
	 */
	public synchronized void handleNotification(Context context, Intent intent) {

		initDbManager(context);

		IncomingPushMessage incommingPushMessage = extractPushMessage(intent);
		if (incommingPushMessage == null) {
			return;
		}
		if (DEBUG) {
			Log.d("PushNotificationHandler", " handleNotification incommingPushMessage = "
					+ incommingPushMessage);
		}

		// Each message id is shown at most once in a row. processIncomingPushMessage records
		// lastShownMessageId after a successful insert or a service delivery, so a second delivery
		// of the same mid stops here before any database work.
		if (lastShownMessageId != null && incommingPushMessage.mid != null
				&& lastShownMessageId.equals(incommingPushMessage.mid)) {
			if (DEBUG) {
				Log.d("PushNotificationHandler",
						" handleNotification lastshownMessageId and pushmid is same so return");
			}

			return;
		}
		boolean processing = processIncomingPushMessage(context,
				incommingPushMessage);

		if (processing) { // All GCM and Messaging Service Message Cases will be
							// processed here.

			boolean isSoundEnabled = false;
			QugoApplication application = (QugoApplication) context
					.getApplicationContext();

			// Sound depends on the notification setting of the pushed conversation's contact. An
			// unknown contact means silent.
			QugoContact contact = getContact(incommingPushMessage.conversationTopic); // TOPIC
			if (contact != null) {
				isSoundEnabled = contact.isContactNotificationEnabled();
			}
			String currentActiveConversationTopic = application
					.getCurrentTopic();
			// The same limit caps both the query size and the number of lines shown.
			int limit = context.getResources().getInteger(
					R.integer.notification_limit);
			if (DEBUG) {
				Log.d("PushNotificationHandler",
						" handleNotification currentActiveConversationTopic = "
								+ currentActiveConversationTopic);
			}
			Set<QugoPushNotification> notificationMessageSet = getLimitedNotifications(
					currentActiveConversationTopic, limit);

			if (notificationMessageSet != null
					&& notificationMessageSet.size() != 0) {
				if (DEBUG) {
					Log.d("PushNotificationHandler",
							" handleNotification getLimitedNotificationsFromConversationsAndPushNotifications size = "
									+ notificationMessageSet.size());
				}

				RetryCounters retryCount = getUnreadCounts(currentActiveConversationTopic);
				if (retryCount != null) {
					createAndSendNotification(context, notificationMessageSet,
							retryCount, isSoundEnabled, limit);
					if (DEBUG) {
						Log.v("PushNotificationHandler",
								" handleNotification completed..Notification send ");
					}
				}
			}
		}
	}

	public boolean insertPushNotification(Context context,
			IncomingPushMessage pushMessage) {
		QugoQueryResult result = null;
		QugoPushNotification pushNotify = new QugoPushNotification();
		pushNotify.setMid(pushMessage.mid);
		pushNotify.setConversation_topic(pushMessage.conversationTopic);
		pushNotify.setFrom_topic(pushMessage.fromTopic);
		pushNotify.setSubscribe_topic(pushMessage.subscribeTopic);
		pushNotify.setIs_large_msg(pushMessage.isLargeMsg);
		pushNotify.setType(pushMessage.type);
		pushNotify.setAdmin_name(pushMessage.adminName);
		pushNotify.setGroup_name(pushMessage.groupName);
		pushNotify.setMember_name(pushMessage.memberName);
		// Stored time is the local receive time, not the push's own timestamp.
		pushNotify.setTime(System.currentTimeMillis());
		pushNotify.setPhoneNumber(pushMessage.phoneNumber);
		// Group control text is composed from local contact names and stored encrypted. Other
		// messages are stored as received.
		if (pushMessage.isGroupEvent()) { // GROUP, ADMIN

			String finalMessage = createGroupControlMessage(context,
					pushMessage);
			if (finalMessage != null) {
				String encryptGrpControlMessage = EncryptionUtils.encrypt(finalMessage);
				pushNotify.setMessage(encryptGrpControlMessage);
			}
		} else {
			pushNotify.setMessage(pushMessage.message);
		}

		try {
			result = dbManager.insertSync(pushNotify);
			if (DEBUG) {
				Log.d("PushNotificationHandler", "insertPushNotification result = " + result);
			}
			if (result != null) {

				// Only a positive row id counts as inserted. Database errors return false.
				if (result.getId() > 0) {
					if (DEBUG) {
						Log.d("PushNotificationHandler",
								"insertPushNotification inserted notification _id = "
										+ result.getId());
					}

					return true;
				}

			}
		} catch (QugoDbException e) {
			e.printStackTrace();
		} finally {
			if (result != null) {
				dbManager.recycle(result);
			}
		}
		return false;
	}

	public boolean isMessageExistsInConversationDB(String mid) {
		QugoQueryResult result = null;
		QugoConversation queryContact = new QugoConversation();
		queryContact.setConversation_Message_id(mid);
		try {
			result = dbManager.querySync(queryContact,
					QugoConversationContract.QUERY_TYPES.CONVERSATION_MESSAGE_ID);
			if (DEBUG) {
				Log.d("PushNotificationHandler", "isMessageExistsInConversationDB result = " + result);
			}
			if (result != null) {
				List<QugoDAO> daos = result.getDaoList();
				if (DEBUG) {
					Log.d("PushNotificationHandler", "isMessageExistsInConversationDB daos = " + daos);
				}
				if (daos != null) {
					if (daos.size() > 0) {
						return true;
					}
				}
			}
		} catch (QugoDbException e) {
			if (DEBUG) {
				e.printStackTrace();
			}
		} finally {
			if (result != null) {
				dbManager.recycle(result);
			}
		}
		return false;

	}

	public boolean isMessageExistsInNotificationDB(String mid) {
		QugoQueryResult result = null;
		QugoPushNotification pushNotify = new QugoPushNotification();
		pushNotify.setMid(mid);
		try {
			result = dbManager
					.querySync(
							pushNotify,
							QugoPushNotificationContract.QUERY_TYPES.NOTIFIACTION_MESSAGE_ID);
			if (DEBUG) {
				Log.d("PushNotificationHandler", "isMessageExistsInNotificationDB result = " + result);
			}
			if (result != null) {
				List<QugoDAO> daos = result.getDaoList();
				if (DEBUG) {
					Log.d("PushNotificationHandler", "isMessageExistsInNotificationDB daos = "
							+ daos);
				}
				// Only the first matching row is inspected. A DLA row reports not-present.
				if (daos != null && daos.size() > 0) {
					QugoPushNotification notification = (QugoPushNotification) daos
							.get(0);
					if (notification.getType() != null) {
						if (notification.getType().equals(
								String.valueOf(MESSAGE_TYPE.DLA_MESSAGE
										.ordinal()))) {
							return false;
						}
					}
					return true;
				}
			}
		} catch (QugoDbException e) {
			if (DEBUG) {
				e.printStackTrace();
			}
		} finally {
			if (result != null) {
				dbManager.recycle(result);
			}
		}
		return false;

	}

	public void deleteFromNotification(String mid) {
		QugoPushNotification pushNotify = new QugoPushNotification();
		pushNotify.setMid(mid);
		if (DEBUG) {
			Log.d("PushNotificationHandler", " deleteFromNotification mid  = " + mid);
		}
		QugoQueryResult queryResult = null;
		try {
			queryResult = dbManager
					.deleteSync(
							pushNotify,
							QugoPushNotificationContract.QUERY_TYPES.NOTIFIACTION_MESSAGE_ID);
			if (queryResult != null) {
				if (DEBUG) {
					Log.d("PushNotificationHandler",
							" deleteDuplicateMsgInNotificationDB deleteIdList getRowsAffected  = "
									+ queryResult.getRowsAffected());
				}
			}
		} catch (QugoDbException e) {
			e.printStackTrace();
		} finally {
			if (queryResult != null) {
				dbManager.recycle(queryResult);
			}
		}
	}

	/**
	 * Any stored row of the given type counts as present, regardless of message id.
	 */
	public boolean isDLAMessageExistInNotificationTable(String type) {
		QugoQueryResult result = null;
		if (DEBUG) {
			Log.d("PushNotificationHandler", "isDLAMessageExistInNotificationTable ");
		}
		QugoPushNotification pushNotification = new QugoPushNotification();
		pushNotification.setType(type);
		try {
			result = dbManager
					.querySync(
							pushNotification,
							QugoPushNotificationContract.QUERY_TYPES.NOTIFICATION_TYPE);
			if (DEBUG) {
				Log.d("PushNotificationHandler", "isDLAMessageExistInNotificationTable result "
						+ result);
			}
			if (result != null) {
				List<QugoDAO> daos = result.getDaoList();

				if (DEBUG) {
					Log.d("PushNotificationHandler", "isDLAMessageExistInNotificationTable daos = "
							+ daos);

				}
				if (daos != null && daos.size() > 0) {

					return true;
				}
			}
		} catch (QugoDbException e) {
			e.printStackTrace();
		} finally {
			if (result != null) {
				dbManager.recycle(result);
			}
		}
		return false;
	}

}
