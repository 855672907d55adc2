/*
 * Turns queued messages into calls on the conversation screen. The message kind comes from arg1 as
 * an ordinal of ConversationMessageType. Depending on the kind, obj carries a String topic, a
 * Bundle of ids, or OutgoingMessageParams. Messages that arrive after the screen has been
 * collected are dropped.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.welvatix.qugo.conversation.ConversationActivity;

import java.lang.ref.WeakReference;

public class ConversationHandler extends Handler {

		private static final String TAG = "ConversationActivity";
		
		private final WeakReference<ConversationActivity> activityRef;
	
		/**
		 * Uses the no-argument Handler constructor, so it must be created on a thread that has a
		 * Looper, and messages are handled on that thread.
		 */
		public ConversationHandler(ConversationActivity activity) {
			activityRef = new WeakReference<ConversationActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			// arg1, not what, selects the kind, so senders must set arg1 to a valid ordinal. A
			// value outside the enum's range throws before the activity is even checked, and
			// reordering the enum changes every number.
			ConversationMessageType msgType = ConversationMessageType.values()[msg.arg1];
			if(ConversationActivity.isDebug()) Log.v(TAG,"HANDLER handle msg obj =  "+msg.obj);
			ConversationActivity activity = activityRef.get();
			if (activity != null) {				
				// Kinds with no case here, such as VERIFY_TOPIC or RESTART_LOADER, fall to default
				// and do nothing.
				switch (msgType) {					
					case RECENT_ANIMATIONS:{							
						ConversationActivity.loadRecentlyUsedAnimations(activity);	
						break;
					}	
					
					case QUERY_GROUP_CONTACTS:{							
						// obj must be a String here and for GET_CONTACT_INFO; any other type fails
						// the cast.
						ConversationActivity.queryGroupDetails(activity, (String)msg.obj);					
						break;
					}	
					case RELOAD_ALL_CURSORS:{							
						ConversationActivity.reloadAllCursors(activity);					
						break;
					}	
					
					case GET_CONTACT_INFO:{							
						ConversationActivity.lookupContactByTopic(activity, (String)msg.obj);					
						break;
					}						
					
					case UPDATE_UI:{
						ConversationActivity.initializeListAndUpdateUI(activity);	
						break;
					}	
					case DECREMENT_UNREAD_UPDATE_STATUS:{
						ConversationActivity.decrementUnreadCount(activity, (Bundle)msg.obj);	
						break;
					}	
					
					case SHOW_NEW_MESSAGE_ARRIVED:{
						ConversationActivity.showNewMessageNotifier(activity);
					
					}
					break;
					
					case CANCEL_NEW_MESSAGE_ARRIVED:{
						ConversationActivity.hideNewMessageNotifier(activity);
					
					}
					break;
					
					case PLAY_LAST_ITEM:{
						// arg2 names the conversation item; MESSAGE_DELETED reads arg2 the same
						// way.
						ConversationActivity.refreshConversationItem(activity, msg.arg2);						
					}
					break;
					
					case SEND_DELAYED_MESSAGE:{					
						activity.setAttachment((OutgoingMessageParams) msg.obj, null, false);
					}
					break;
					
					case MESSAGE_DELETED:						
						ConversationActivity.showConversationDeleted(activity, msg.arg2);
					
					break;
					
					case START_PREVIEW:
						String anim_id = null;
						String pack_id = null;
						if(msg.obj != null){
							Bundle bundle = (Bundle) msg.obj;	
							anim_id = bundle.getString(ConversationActivity.getAnimIdKey());
							pack_id = bundle.getString(ConversationActivity.getPackIdKey());							
						}
						// Both ids must be present. A missing bundle or a missing key leaves the
						// preview closed; START_RECORDER follows the same rule.
						if(anim_id != null && pack_id !=null){
							ConversationActivity.showPreviewDialog(activity, pack_id,anim_id);
						}
						
						break;
						
					case START_RECORDER:
						String anim_idRec = null;
						String pack_idRec = null;
						if(msg.obj != null){
							Bundle bundle1 = (Bundle) msg.obj;	
							anim_idRec = bundle1.getString(ConversationActivity.getAnimIdKey());
							pack_idRec = bundle1.getString(ConversationActivity.getPackIdKey());							
						}
						if(anim_idRec != null && pack_idRec !=null)
							ConversationActivity.showRecorderDialog(activity, pack_idRec,anim_idRec);
						
					break;
					case UPDATE_PROGRESS:
						if(msg.obj != null){	
							Bundle bundleprogress = (Bundle) msg.obj;							
							// A missing key reads as 0 or false, the Bundle defaults, rather than
							// failing.
							activity.setProgressOnAttachment(bundleprogress.getInt(ConversationActivity.getConvIdKey()), bundleprogress.getInt(ConversationActivity.getProgressKey()), bundleprogress.getBoolean(ConversationActivity.getIndeterminateKey()));
							
						}
					break;
					case CONFIG_STATE:
						ConversationActivity.loadAnimationPackConfig(activity);
					break;
					case OPEN_GALLERY:
						// This is where the OPEN_GALLERY message queued by the attachment button
						// click ends up.
						activity.onAttachmentButtonClicked();
					break;
					default:						
						break;
				}
				
			}
		}

	

}
