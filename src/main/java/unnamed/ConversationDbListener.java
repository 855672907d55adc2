/*
 * Applies asynchronous database query and update results to the conversation screen's fields. Each
 * callback carries the token its request was issued with. The code compares that token with tokens
 * the activity stored when it sent each request, such as lastQueriedId, recentAnimationToken and
 * configStateToken, to tell which result has arrived. The screen is held weakly, and the callbacks
 * mostly check the reference before using it. UI changes are mostly requested through postUpdateUI
 * rather than made here directly.
 */
package unnamed;

import android.util.Log;
import android.widget.Toast;

import com.welvatix.qugo.R;
import com.welvatix.qugo.conversation.ConversationActivity;
import com.welvatix.qugo.db.dao.QugoAnimation;
import com.welvatix.qugo.db.dao.QugoAnimationPacksConfig;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoConversation;
import com.welvatix.qugo.db.dao.QugoDownloadedMedia;
import com.welvatix.qugo.db.helper.QugoDbQueryHelperListenerAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class ConversationDbListener extends QugoDbQueryHelperListenerAdapter {

	private static final String TAG = "ConversationActivity";
	
	private final WeakReference<ConversationActivity>  activityRef;
	
	public ConversationDbListener(ConversationActivity activity) {
		activityRef = new WeakReference<ConversationActivity>(activity);
		
	}

	@Override	
	public void onDeleteDownloadedMedia(int token, QugoDownloadedMedia media) {
		if (ConversationActivity.isDebug())
			Log.d(TAG, " onDeleteDownloadedImage token =  " + token
					+ " url = " + media.get_media_url());
		if (activityRef.get() == null)
			return;
		// Only the result for the query stored in lastQueriedId is handled; results for other
		// tokens are ignored.
		if ((token == activityRef.get().lastQueriedId)) {
			String url = media.get_media_url();
			// The store is created from the application context the first time it is needed, then
			// kept on the activity for later calls.
			if (activityRef.get().avatarStore == null)
				activityRef.get().avatarStore = AvatarCustomizers
						.getService(activityRef.get().getApplicationContext());
			try {
				// This call is made only for its check: a failed check shows up as the
				// AvatarCustomizeException handled below.
				activityRef.get().avatarStore.isValidName(url);
			} catch (AvatarCustomizeException e) {
				// most likely the sdcard is not mounted correctly
				if(ConversationActivity.getToast(activityRef.get()) != null){
					// Cancelling the earlier toast before setting a new one keeps only one message
					// on screen. The screen then closes, so no further work runs for this result.
					ConversationActivity.getToast(activityRef.get()).cancel();
				}
				ConversationActivity.setToast(activityRef.get(), Toast.makeText(activityRef.get(),
						R.string.error_sd_card_not_mounted,
						Toast.LENGTH_SHORT));
				ConversationActivity.getToast(activityRef.get()).show();
				activityRef.get().finish();
				if (ConversationActivity.isDebug())
					e.printStackTrace();
			}
		}
	}

	@Override
	public void onError(int token, int errorCode) {
		if(activityRef != null && activityRef.get() != null){
			ConversationActivity activity = activityRef.get();
			// An error on the unread-count decrement is only logged; nothing is rolled back.
			if (((token == activity.contactIdResult) || (token == activity.pendingAnimationToken))
					&& (activity.decrementToken == token)) {
				if (ConversationActivity.isDebug())
					Log.v(TAG, " Error in updating of unread status!!!!");
			}
			// When the value from getSelectedCount equals the failed token, the UI is refreshed,
			// the value is reset to -1 so that later tokens no longer match, and the progress
			// dialog is closed. This mirrors the success path in onUpdateContact.
			if (ConversationActivity.getSelectedCount(activity) == token) {
				if (ConversationActivity.isDebug())
					Log.v(TAG, " Error in updating notification change for channels!!!!");
				ConversationActivity.postUpdateUI(activity);
				ConversationActivity.setSelectedCount(activity, -1);
				ConversationActivity.dismissProgressDialog(activity);
			}
		}
		
	}

	@Override	
	public void onQueryAnimation(int token, List<QugoAnimation> animationList) {
		if (activityRef.get() == null)
			return;
		// uploadTexts maps a request token to the text that started the query. The entry is
		// deleted after the panel is shown, so a second result with the same token finds null and
		// does nothing.
		String text = activityRef.get().uploadTexts.get(token);
		if (text != null) {
			ConversationActivity.showAnimationPanel(activityRef.get(), text, animationList);
			activityRef.get().uploadTexts.delete(token);
		}
	}
	@Override
	public void onQueryAnimationPackConfig(int token,
			List<QugoAnimationPacksConfig> animationPackConfig) {
		if(activityRef != null){
			ConversationActivity.updateAnimationPackConfig(activityRef.get(),animationPackConfig);
		}
	}

	@Override	
	public void onQueryContact(int token, List<QugoContact> contactList) {
		if (ConversationActivity.isDebug())
			Log.d(TAG, " onQueryContact contactList.size() "+ contactList.size());
		ConversationActivity activity = null;
		if (activityRef != null) {
			activity = activityRef.get();
		}
		// Only an exact single match is applied; zero or several contacts leave the current
		// contact unchanged. A copy is stored, and the list loader, if it has been created,
		// receives that same copy.
		if (contactList != null && contactList.size() == 1
				&& activity != null) {
			activity.contact = contactList.get(0).copy();
			if (ConversationActivity.isDebug())
				Log.d(TAG, " onQueryContact activity.mDbContact = "
						+ activity.contact);
			if (activity.listLoader != null) {
				activity.listLoader.setContact(activity.contact);
			}
			ConversationActivity.postUpdateUI(activity);
		}
	}

	@Override	
	public void onQueryConversation(int token,
			List<QugoConversation> conversationList) {
		if ((activityRef == null) || (activityRef.get() == null))
			return;
		ConversationActivity activity = activityRef.get();

		if(ConversationActivity.isDebug()) Log.v(TAG,"onQueryConversation activity.conversationToken:"+activity.configStateToken+" token:"+token);
		// The three token checks below are separate ifs, not else-ifs, so a token equal to more
		// than one stored token runs every matching branch in turn.
		if (token == ConversationActivity.getMultipleConversationId(activity)) {
			activity.processConversations(conversationList);
			ConversationActivity.setForwardedConversations(activity, null);
		} 
		
		if(token == activity.recentAnimationToken){
			if(ConversationActivity.isDebug()) Log.v(TAG,"onQueryConversation conversation  = "+conversationList);
			if(conversationList != null && conversationList.size() > 0){
				if(ConversationActivity.isDebug()) Log.v(TAG,"onQueryConversation conversation list size = "+conversationList.size());
				// The existing list object is reused and cleared rather than replaced. Items are
				// then added one per conversation in the order received; for example, three
				// conversations give three items, each with its pack id and animation id.
				if(activity.recentAnimations == null)
					activity.recentAnimations = new ArrayList<ConversationAnimationItem>();
				else
					activity.recentAnimations.clear();
				for (QugoConversation conv : conversationList) {	
					if(ConversationActivity.isDebug()) Log.v(TAG,"onQueryConversation conversation = "+conv);
					ConversationAnimationItem animationItem = new ConversationAnimationItem();
					animationItem.setAnimationId(conv.getConversation_animation_id());
					animationItem.setPackId(conv.getAnimation_pack_id());
					activity.recentAnimations.add(animationItem);					
					if(ConversationActivity.isDebug()) Log.v(TAG,"onQueryConversation animation packid = "+conv.getAnimation_pack_id()+"\tanimid="+conv.getConversation_animation_id());		 
				}
				
				if(ConversationActivity.isDebug()){
					for(ConversationAnimationItem animItem:activity.recentAnimations){
						Log.v(TAG, "Populated List packId= "+animItem.getPackId()+"\tpack ="+animItem.getAnimationId());
					}
				}
				
			}
			else if(activity.recentAnimations != null){
				// A null or empty result empties any existing list. updateRecentAnimations still
				// runs, so the screen drops its recent items.
				activity.recentAnimations.clear();				
			}
			ConversationActivity.updateRecentAnimations(activity);
		}
		
		if(token == activity.configStateToken){
			if(ConversationActivity.isDebug()) Log.v(TAG,"onQueryConversation ");
			// The id list is created if missing and always cleared, so a null conversation list
			// below leaves it empty rather than holding old ids.
			if(ConversationActivity.getSelectedComicIds(activity) == null){
				ConversationActivity.setSelectedComicIds(activity, new ArrayList<Integer>());
			}
			ConversationActivity.getSelectedComicIds(activity).clear();
			ConversationActivity.getListView(activity).getFirstVisiblePosition();
			ConversationActivity.getListView(activity).getLastVisiblePosition();
			if (conversationList == null)
				return;
			// collect the ids of up to 10 latest conversations that carry an animation
			ListIterator<QugoConversation> iterator = conversationList.listIterator(conversationList.size());
			// The walk goes backwards from the end of the list and stops once 10 ids are held.
			// Null entries and entries with no animation id are skipped and do not count. For 15
			// conversations that all have animations, indexes 14 down to 5 are added, in that
			// order.
			while (iterator.hasPrevious() && ConversationActivity.getSelectedComicIds(activity).size() < 10) {
				QugoConversation conv = iterator.previous();
				if(conv != null && conv.getConversation_animation_id() != null)
					ConversationActivity.getSelectedComicIds(activity).add(conv.get_id());
			}
		}
	}

	@Override
	public void onQueryGroupByTopic(int token, QugoContact group,
			List<QugoContact> contactList) {
		if ((activityRef == null) || (activityRef.get() == null))
			return;
		ConversationActivity activity = activityRef.get();
		// A non-null group replaces the current contact with a copy, even when the member list is
		// empty.
		if (group != null)
			activity.contact = group.copy();
		if (contactList != null && contactList.size() > 0) {
			if (ConversationActivity.isDebug())
				Log.d(TAG, " onQueryGroupByTopic group contact members  size() "
						+ contactList.size());
			// Each member becomes a pair of its pub topic and its name. The existing pair list is
			// reused after clearing, so no members from an earlier result remain.
			if (ConversationActivity.getConversationItems(activity) == null) {
				ConversationActivity.setConversationItems(activity, new ArrayList<StringPair>());
			} else {
				ConversationActivity.getConversationItems(activity).clear();
			}
			for (QugoContact member : contactList) {
				StringPair item = new StringPair(
						member.getContact_pub_topic(),
						member.getContact_name());
				ConversationActivity.getConversationItems(activity).add(item);
			}
			// Empties the caller's member list once its data has been copied into pairs.
			contactList.clear();
		}

		
		// The UI refresh is posted whether or not any members arrived.
		ConversationActivity.postUpdateUI(activity);
		
	}

	@Override
	public void onUpdateContact(int token, int retVal) {
		if(ConversationActivity.isDebug()) Log.v(TAG," onUpdateContact posting to initialize UI....");
		ConversationActivity activity = activityRef.get();
		if (activity == null)
			return;
		// The two token checks are independent, and the progress dialog is dismissed on every
		// callback that gets past the null check, whether or not a token matched.
		if (token == activity.contactUpdateToken) {
			ConversationActivity.postUpdateUI(activity);			
		} 
		if(ConversationActivity.getSelectedCount(activityRef.get()) == token){
			ConversationActivity.postUpdateUI(activityRef.get());
			ConversationActivity.setSelectedCount(activityRef.get(), -1);
		}
		ConversationActivity.dismissProgressDialog(activityRef.get());
	
	}

	@Override
	public void onUpdateContactUnreadConversationStatusUpdate(int token,
			int retVal1, int retVal2) {
		// Success of the combined unread-count and status update is only logged; no state changes.
		if ((activityRef != null) && (activityRef.get() != null)
				&& (activityRef.get().decrementToken == token)) {
			if (ConversationActivity.isDebug())
				Log.v(TAG,					" Contact DB Unread updation and Conversation DB status updation Success!!!!");
		}
	}

	@Override
	public void onUpdateConversation(int token, int rows) {
		if (ConversationActivity.isDebug())
			Log.v(TAG, " onUpdateConversation  Success!!!!");
	}
	
	
}
