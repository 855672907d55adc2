/*
 * Shows a title-less, undimmed dialog that previews an animation between two topics and reports
 * back to the host activity through ConversationUiCallback. onAttach stores the activity as the
 * callback and creates the AnimationPreviewHelper once, and onStart then initialises it for the
 * active user through submit. The buttons, cancelling, onPause and onStop all go through
 * closePreview, which dismisses the dialog and passes a flag on to setPlaybackEnabledFlag.
 */
package com.welvatix.qugo.conversation;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.R;
import com.welvatix.qugo.db.dao.QugoUser;

import unnamed.AnimationPreviewHelper;
import unnamed.ConversationUiCallback;
import unnamed.FeatureFlags;
import unnamed.PreviewDialog;
import unnamed.PreviewEventListener;

public class PreviewDialogFragment extends DialogFragment implements View.OnClickListener, PreviewEventListener{

	private boolean debugEnabled = FeatureFlags.isToggleH();
	private String logTag = "PreviewDialogFragment";

	/**
	 * Set in onAttach by casting the host activity, so that activity must implement
	 * ConversationUiCallback or the cast throws ClassCastException.
	 */
	public ConversationUiCallback listener;
	protected String sourceTopic = "";
	protected String targetTopic = "";
	/**
	 * Created once in onAttach and kept on later attaches; it is null until then, and each use
	 * checks for that.
	 */
	protected AnimationPreviewHelper controller = null;

	/**
	 * The topics are stored before show because onStart, which runs after show, passes them to the
	 * controller through submit.
	 */
	public void showPreview(FragmentManager manager, String tag, String targetTopic, String sourceTopic) {
		this.sourceTopic = sourceTopic;
		this.targetTopic = targetTopic;
		show(manager, tag);
	}

	/**
	 * Needs an attached activity. Nothing happens until onAttach has created the controller, and
	 * hideRecordingViews is sent only after the controller is initialised.
	 */
	protected void submit(boolean isToCurrentUser){
		QugoApplication app = (QugoApplication) getActivity().getApplication();
		QugoUser currUser = app.getActiveUser();
		if (controller != null) {
			controller.initController(sourceTopic, targetTopic, currUser, isToCurrentUser);
			if (listener != null) listener.hideRecordingViews();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see unnamed.PreviewEventListener#onPreviewStopped()
	 */
	@Override
	public void onPreviewStopped() {
	}

	/*
	 * (non-Javadoc)
	 * @see unnamed.PreviewEventListener#onPreviewReleased()
	 */
	@Override
	public void onPreviewReleased() {
	}

	/**
	 * The dialog is dismissed even when no controller exists, but the listener is told only once
	 * one does. closeDialog reaches the listener as its isToSetBusy value: true from cancel and
	 * the close button, false from select and the lifecycle stops.
	 */
	public void closePreview(boolean closeDialog){
		dismiss();
		if(controller!= null)
			notifyListener(closeDialog);
	}

	protected void notifyListener(boolean isToSetBusy) {
		if(listener != null) listener.setPlaybackEnabledFlag(isToSetBusy);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		listener = (ConversationUiCallback) activity;
		// Prepare animation Action controller
		if (controller == null) controller = new AnimationPreviewHelper(activity,this);
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.DialogFragment#onCancel(android.content.DialogInterface)
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		// Touching outside the dialog also ends here, because onCreateView turns on cancel on
		// outside touch.
		closePreview(true);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.preview_select:
				onSelect();
				break; 

			case R.id.preview_close:
				closePreview(true);
				break;
		}
	}

	private void onSelect(){
		// Select sends null text to the listener and then closes without setting the busy flag.
		listener.showText(null);
		closePreview(false);
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.DialogFragment#onCreateDialog(android.os.Bundle)
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new PreviewDialog(this, getActivity(), getTheme());

	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Window dialogWindow = getDialog().getWindow();
		getDialog().setCanceledOnTouchOutside(true);
		// requestFeature must run before any content is set on the window, so it comes ahead of
		// inflating the layout.
		dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
		// Without FLAG_NOT_FOCUSABLE, this flag keeps the focusable dialog from taking the input
		// method, so an open keyboard can stay with the window behind.
		dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, 
								WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		RelativeLayout layout = (RelativeLayout)inflater.inflate(R.layout.peviewdialog, container);
		ImageView b1 = (ImageView)layout.findViewById(R.id.preview_close);
		ImageView b2 = (ImageView)layout.findViewById(R.id.preview_select);
		b1.setOnClickListener(this);
		b2.setOnClickListener(this);

		return layout;
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Fragment#onPause()
	 */
	@Override
	public void onPause() {
		super.onPause();
		if(debugEnabled) Log.i(logTag, "onStop - deInit Conttoller ");
		// Pausing closes the preview with the flag false, and onStop does the same, so one
		// teardown can pass through closePreview twice.
		closePreview(false);
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Fragment#onStart()
	 */
	@Override
	public void onStart() {
		super.onStart();
		if(debugEnabled) Log.i(logTag, "onStart - Init Conttoller ");
		// Initialises the controller for the current user each time the dialog becomes visible.
		submit(true);
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Fragment#onStop()
	 */
	@Override
	public void onStop() {
		super.onStop();
		if(debugEnabled) Log.i(logTag, "onStop - deInit Conttoller ");
		closePreview(false);
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.DialogFragment#show(android.app.FragmentManager, java.lang.String)
	 */
	@Override
	public void show(FragmentManager manager, String tag) {
		super.show(manager, tag);
	}
}
