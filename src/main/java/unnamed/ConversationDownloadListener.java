/*
 * Each download-style callback first passes the id it receives through the application's
 * getConversationAnim and uses the mapped id for the list row. One group of callbacks sets that
 * row to SHOW_RETRY. Another sets it to SHOW_NONE, and some of these also refresh the adapter or
 * reload all cursors. The token-based callbacks either refresh the channel subscription UI or
 * close the progress dialog.
 */
package unnamed;

import android.util.Log;

import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.conversation.ConversationActivity;

import java.io.File;
import java.lang.ref.WeakReference;

// Receives download and channel subscription callbacks and updates the conversation screen.
public class ConversationDownloadListener extends EmptyContactSyncListener {

	private static final String TAG = "ConversationActivity";

	/**
	 * Held weakly so that a late callback does not keep a closed screen alive. Every callback
	 * except the empty onCancelledString checks the reference before using it.
	 */
	private WeakReference<ConversationActivity> activityRef;
	
	
	public ConversationDownloadListener(ConversationActivity activity) {
		
		activityRef= new WeakReference<ConversationActivity>(activity);
		
	}

	
	
	@Override
	public void onDone(int conv_id) {
		if( activityRef != null && activityRef.get() != null){
			QugoApplication app = (QugoApplication) activityRef.get().getApplication();
			if(app != null){
				// Rows are keyed by the mapped id. Where updateConversationState is called, the
				// raw id is passed next to it as the third argument.
				int anim_conv_id=app.getConversationAnim(conv_id);
				if(ConversationActivity.isDebug()) Log.v(TAG," onVoiceDownloadCancelled conv_id =  " + anim_conv_id);
				// Sets the row to retry and redraws the list at once. onStringResult,
				// onPairResult, onAltDoneWithCode and onAltStringResult set the same state without
				// calling notifyDataSetChanged.
				activityRef.get().updateAttachmentState(anim_conv_id, DisplayState.SHOW_RETRY.ordinal());
				activityRef.get().listLoader.getAdapter().notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onStringResult(int conv_id, int code, String message) {
		if( activityRef != null && activityRef.get() != null){
			QugoApplication app = (QugoApplication) activityRef.get().getApplication();
			if(app != null){
				int anim_conv_id=app.getConversationAnim(conv_id);
				if(ConversationActivity.isDebug()) Log.v(TAG," onAnimationDownloadFailed conv_id =  " + anim_conv_id);
				activityRef.get().updateAttachmentState(anim_conv_id, DisplayState.SHOW_RETRY.ordinal());
			}
		}
		
	}

	@Override
	public void onTimedResult(int conv_id, int arg1, String arg2, long timestamp) {
		if( activityRef != null && activityRef.get() != null){
			QugoApplication app = (QugoApplication) activityRef.get().getApplication();
			if(app != null){
				int anim_conv_id=app.getConversationAnim(conv_id);
				// Clears the row's display state to SHOW_NONE and passes both the mapped id and
				// the original id.
				activityRef.get().updateConversationState(anim_conv_id, DisplayState.SHOW_NONE.ordinal(), conv_id);
			}
		}
		
	}

	@Override
	public void onPairResult(int conv_id, int p1, String p2, String p3) {
		if( activityRef != null && activityRef.get() != null){
			QugoApplication app = (QugoApplication) activityRef.get().getApplication();
			if(app != null){
				int anim_conv_id=app.getConversationAnim(conv_id);
				if(ConversationActivity.isDebug()) Log.v(TAG," onAnimationDownloadFailed conv_id =  " + anim_conv_id);
				activityRef.get().updateAttachmentState(anim_conv_id, DisplayState.SHOW_RETRY.ordinal());
			}
		}
		
	}

	
	@Override
	public void onProgressUpdate(int conv_id, long l1,
			long progress, long l3) {
		if( activityRef != null && activityRef.get() != null){
			QugoApplication app = (QugoApplication) activityRef.get().getApplication();
			if(app != null){
				// Only works out and logs the mapped id; the progress values are not applied
				// anywhere.
				int anim_conv_id=app.getConversationAnim(conv_id);
				if(ConversationActivity.isDebug()) Log.v(TAG," onVoiceDownloadProgress conv_id =  " + anim_conv_id);
			}
		}
		
	}

	@Override
	public void onTransfer(int conv_id, String url,
			long l1, long l2, long progress) {
		if( activityRef != null && activityRef.get() != null){
			QugoApplication app = (QugoApplication) activityRef.get().getApplication();
			if(app != null){
				int anim_conv_id=app.getConversationAnim(conv_id);
				if(ConversationActivity.isDebug()) Log.v(TAG," onVideoDownloadProgress conv_id =  " + anim_conv_id);
				if(ConversationActivity.isDebug()) Log.v(TAG," onVideoDownloadProgress conversation_id = "+conv_id+"url ="+url);
				// The cast to int keeps only the low 32 bits of the long progress value. For
				// example, 2^32 + 5 becomes 5.
				activityRef.get().postUpdateProgress(anim_conv_id, (int)progress, false);
			}
		}
	}
	
	@Override
	public void onFileSaved(int token, String urlString, File f) {
		if( activityRef != null && activityRef.get() != null){
			QugoApplication app = (QugoApplication) activityRef.get().getApplication();
			if(app != null){
				int anim_conv_id=app.getConversationAnim(token);
				// Same clear as onTimedResult with the token used as the id, followed by an
				// adapter refresh so the row redraws.
				activityRef.get().updateConversationState(anim_conv_id, DisplayState.SHOW_NONE.ordinal(), token);
				activityRef.get().listLoader.getAdapter().notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public void onStrStr(int conv_id, String ss1, String ss2) {
		if( activityRef != null && activityRef.get() != null){
			QugoApplication app = (QugoApplication) activityRef.get().getApplication();
			if(app != null){
				int anim_conv_id=app.getConversationAnim(conv_id);
				activityRef.get().updateConversationState(anim_conv_id, DisplayState.SHOW_NONE.ordinal(), conv_id);
				// After the state is cleared, all cursors are reloaded through the activity
				// instead of only refreshing the adapter.
				ConversationActivity.reloadAllCursors(activityRef.get());
			}
		}
	}

	@Override
	public void onStrStrStr(int conv_id, String ss1, String ss2, String ss3) {
		if( activityRef != null && activityRef.get() != null){
			QugoApplication app = (QugoApplication) activityRef.get().getApplication();
			if(app != null){
				int anim_conv_id=app.getConversationAnim(conv_id);
				activityRef.get().updateConversationState(anim_conv_id, DisplayState.SHOW_NONE.ordinal(), conv_id);
				ConversationActivity.reloadAllCursors(activityRef.get());
			}
		}
	}

	@Override
	public void onAltDone(int conv_id) {
		if( activityRef != null && activityRef.get() != null){
			QugoApplication app = (QugoApplication) activityRef.get().getApplication();
			if(app != null){
				int anim_conv_id=app.getConversationAnim(conv_id);
				if(ConversationActivity.isDebug()) Log.v(TAG," onAnimationDownloadFailed conv_id =  " + anim_conv_id);
				// Same handling as onDone: retry state plus an immediate adapter refresh.
				activityRef.get().updateAttachmentState(anim_conv_id, DisplayState.SHOW_RETRY.ordinal());
				activityRef.get().listLoader.getAdapter().notifyDataSetChanged();
			}
		}
		
	}

	@Override
	public void onAltDoneWithCode(int conv_id, int code) {
		if( activityRef != null && activityRef.get() != null){
			QugoApplication app = (QugoApplication) activityRef.get().getApplication();
			if(app != null){
				int anim_conv_id=app.getConversationAnim(conv_id);
				if(ConversationActivity.isDebug()) Log.v(TAG," onVoiceDownloadFailed conv_id =  " + anim_conv_id);
				activityRef.get().updateAttachmentState(anim_conv_id, DisplayState.SHOW_RETRY.ordinal());
			}
		}		
	}

	@Override
	public void onAltStringResult(int conv_id, int code, String message) {
		if( activityRef != null && activityRef.get() != null){
			QugoApplication app = (QugoApplication) activityRef.get().getApplication();
			if(app != null){
				int anim_conv_id=app.getConversationAnim(conv_id);
				if(ConversationActivity.isDebug()) Log.v(TAG," onVideoDownloadFailed conv_id =  " + anim_conv_id);
				activityRef.get().updateAttachmentState(anim_conv_id, DisplayState.SHOW_RETRY.ordinal());
			}
		}
		
	}
	
	@Override
	public void onCancelledWithCode(int token, int code) {
		if(ConversationActivity.isDebug()) Log.v(TAG,"onChannelUnSubscribeSuccess");
		if( activityRef != null && activityRef.get() != null){
			// The four callbacks that reach updateChannelSubUnSubUI pass only the token and ignore
			// the code argument, so all four refresh the UI in the same way.
			activityRef.get().updateChannelSubUnSubUI(activityRef.get(),token);
			
		}
	}

	@Override
	public void onCancelledString(int token, int code, String message) {
	
	}
	@Override
	public void onErrorWithCode(int token, int code) {
		if(ConversationActivity.isDebug()) Log.v(TAG,"onError");
		if( activityRef != null && activityRef.get() != null){
			// Only closes the progress dialog; no row state changes here.
			ConversationActivity.dismissProgressDialog(activityRef.get());
		}
		
	}

	@Override
	public void onRetryWithCode(int token, int code) {
		if(ConversationActivity.isDebug()) Log.v(TAG,"onChannelUnSubscribeFailed");
		if( activityRef != null && activityRef.get() != null){
			activityRef.get().updateChannelSubUnSubUI(activityRef.get(),token);
			
		}
		
	}
	
	@Override
	public void onPauseWithCode(int token, int code) {
		if(ConversationActivity.isDebug()) Log.v(TAG,"onChannelSubscribeSuccess");
		if( activityRef != null && activityRef.get() != null){
			activityRef.get().updateChannelSubUnSubUI(activityRef.get(),token);
			
		}		
	}
	
	@Override
	public void onResumeWithCode(int token, int code) {
		if(ConversationActivity.isDebug()) Log.v(TAG,"onChannelSubscribeFailed");
		if(activityRef != null && activityRef.get() != null){
			activityRef.get().updateChannelSubUnSubUI(activityRef.get(),token);
						
		}		
	}
	
	
}
