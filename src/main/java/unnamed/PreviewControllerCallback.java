/*
 * Receives controller playback events for an AnimationPreviewHelper and passes two of them to the
 * helper's listener: scene creation as onPreviewReleased and a stop as onPreviewStopped; every
 * other event is ignored. The helper is held weakly but used without a null check, so it must
 * still be reachable when these events arrive.
 */
package unnamed;

import android.util.Log;

import com.welvatix.controller.helper.ControllerCallback;

import java.lang.ref.WeakReference;

class PreviewControllerCallback implements ControllerCallback {
	
	WeakReference<AnimationPreviewHelper> presenterRef;


	PreviewControllerCallback(AnimationPreviewHelper presenter) {
		presenterRef = new WeakReference<AnimationPreviewHelper>(presenter);
	}

	@Override
	public void onFailed(int arg0, int arg1) {
	}

	@Override
	public void onGenerateConversationMessage(int arg0) {
	}

	@Override
	public void onConversationPlayFinished(int arg0) {
	}

	@Override
	public void onCreatePlayScene(int arg0) {
		if(AnimationPreviewHelper.debug) {
			Log.v(AnimationPreviewHelper.tag, "OnCreatePlayScene");
		}
		
		presenterRef.get().listener.onPreviewReleased();
	}

	@Override
	public void onPlayFinished(int arg0) {
	}

	@Override
	public void onSegmentChanged(int arg0, int arg1) {
	}

	@Override
	public void onSegmentFinished(int arg0, int arg1) {
	}

	@Override
	public void onShowImage(int arg0, String arg1) {
	}

	@Override
	public void onShowMessage(int arg0, String arg1) {
	}

	@Override
	public void onStopShowImage(int arg0) {
	}

	@Override
	public void onStopShowMessage(int arg0) {
	}

	@Override
	public void onStoppedPlay(int arg0) {
		presenterRef.get().listener.onPreviewStopped();
	}
}
