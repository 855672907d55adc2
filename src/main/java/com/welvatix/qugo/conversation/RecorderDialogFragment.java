/*
 * Extends the preview dialog into a recorder that captures audio while the animation plays, then
 * lets the user replay or submit the take. onStart calls startRecording, which requests
 * RECORD_AUDIO if it is missing; otherwise it creates an AudioRecorder, resolves the target path
 * through AvatarCustomizer and restarts the preview. The path is kept in recordedFileHash.
 * Playback builds a MediaPlayerUtil for that path, and the play button is shown only while a path
 * exists. Submitting hands the path to the listener through showText. closePreview releases the
 * player and recorder and resets recordState, a static field shared by all instances.
 */
package com.welvatix.qugo.conversation;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityCompat.OnRequestPermissionsResultCallback;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.R;
import com.welvatix.qugo.db.dao.QugoUser;

import unnamed.AudioRecorder;
import unnamed.AvatarCustomizeException;
import unnamed.FeatureFlags;
import unnamed.MediaPlayerUtil;
import unnamed.AudioPlaybackListener;
import unnamed.AvatarCustomizer;
import unnamed.RecordAudioPermission;
import unnamed.RecorderDialog;
import unnamed.AvatarCustomizers;

public class RecorderDialogFragment extends PreviewDialogFragment
	implements OnRequestPermissionsResultCallback, View.OnClickListener, AudioPlaybackListener{

	private boolean debugEnabled = FeatureFlags.isToggleH();
	private String logTag = "RecorderDialogFragment";

	/**
	 * Path built by resolveRecordFile for the current take. While it is null, showPlayButton
	 * leaves the button alone and ensurePlayer builds no player.
	 */
	private String recordedFileHash;

	private AudioRecorder recorder = null;
	private MediaPlayerUtil player;

	private ImageView playButton;

	private static int STATE_IDLE = 0;
	private static int STATE_RECORDING = 1;
	private static int STATE_RECORDED = 2;
	private static int recordState = STATE_IDLE;

	public void clearRecordedFile(){
		recordedFileHash = null;
	}

	/**
	 * Starts a fresh take. The recorder reference and the player are dropped first, so
	 * ensureRecorder and ensurePlayer build new ones.
	 */
	void onSelect() {
		recordState = STATE_RECORDING;
		recorder = null;
		releasePlayer();
		startRecording();
	}

	/**
	 * Clears the listener's busy flag, and stops an active recorder before dropping it.
	 */
	public void cancelRecording(){
		notifyListener(false);
		if(recorder!=null){
			recorder.stopRecording();
			releaseRecorder();
		}
		releasePlayer();
	}

	/**
	 * The field is cleared first. A null path is returned when there is no listener or when
	 * buildAssetPath throws AvatarCustomizeException. The path combines the user topic, the contact topic
	 * and sourceTopic.
	 */
	private String resolveRecordFile(QugoApplication application){
		AvatarCustomizer dataService = AvatarCustomizers.getService(getActivity());
		recordedFileHash = null;
		try {
			QugoUser currUser = application.getActiveUser();
			if(listener!=null){
				recordedFileHash = dataService.buildAssetPath(getActivity(),
						currUser.getUser_pub_topic(), 
						listener.getContact().getContact_pub_topic(), 
						sourceTopic);
			}
			if(debugEnabled) Log.v(logTag, "setRecordedFileDetails - HashedFile =" + recordedFileHash);
		} catch (AvatarCustomizeException e) {
			e.printStackTrace();
		}
		return recordedFileHash;
	}

	private void hideRecordPlayView(){
		playButton.setVisibility(View.GONE);
	}

	@Override
	public void onCompletedWithView(View view){
	}

	//***********************************************************************************
	// Animation Lifecycle events
	//***********************************************************************************

	@Override
	public void onCompleted(){
		STATE_RECORDING = STATE_RECORDED;
		// On completion the play button is shown again so the take can be replayed.
		playButton.setVisibility(View.VISIBLE);
	}

	/*
	 * (non-Javadoc)
	 * @see com.welvatix.qugo.conversation.PreviewDialogFragment#onPreviewReleased()
	 */
	@Override
	public void onPreviewReleased(){
	}

	/**
	 * Stops playback and hides the play button.
	 */
	@Override
	public void onPreviewStopped() {
		stopPlayback();
	}

	@Override
	public void showPreview(FragmentManager manager, String tag, String targetTopic, String sourceTopic) {
		this.sourceTopic = sourceTopic;
		this.targetTopic = targetTopic;
		show(manager, tag);
	}

	@Override
	protected void submit(boolean isToCurrentUser){
		// The parent initialises the controller and hides the recording views. After that,
		// onFinished is sent whenever a listener exists, even if no controller was initialised.
		super.submit(isToCurrentUser);

		if(listener!=null){
			listener.onFinished();
		}
	}


	//***********************************************************************************
	// Recorder Stop & Hide
	//***********************************************************************************
	/* (non-Javadoc)
	 * @see com.welvatix.qugo.conversation.PreviewDialogFragment#closePreview(boolean)
	 */
	@Override
	public void closePreview(boolean closeDialog){
		// Unlike the parent, this notifies the listener even without a controller. The player and
		// any recorder are released before recordState returns to idle, and stopRecording is
		// called before the recorder reference is dropped.
		dismiss();
		notifyListener(closeDialog);
		releasePlayer();
		if(recorder!=null){
			recorder.stopRecording();
			releaseRecorder();
		}
		recordState = STATE_IDLE;
	}

	/**
	 * Creates the recorder lazily; onSelect nulls it first so each take gets a new one.
	 */
	private void ensureRecorder() {
		if(recorder == null)
			recorder = new AudioRecorder(getActivity());
	}

	private void releaseRecorder(){
		if(recorder != null ){
			recorder = null;
		}
	}

	/**
	 * Stops and drops the recorder and marks the take as recorded. showPlayButton runs even when
	 * no recorder existed, so it shows the button if an earlier path is still held.
	 */
	void stopRecording() {
		if(debugEnabled) Log.v(logTag, "onTouch - StartRecording");
		if(recorder != null){
			recorder.stopRecording();
			recordState = STATE_RECORDED;
			recorder = null;
		}
		showPlayButton();
	}

	public String getRecordedFileHash() {
		return recordedFileHash;
	}

	//***********************************************************************************
	// Showing/Playing Recorded Data
	//***********************************************************************************

	private void startPlayback() {
		QugoApplication app = (QugoApplication) getActivity().getApplication();
		QugoUser currUser = app.getActiveUser();
		if(debugEnabled) Log.v(logTag, "startMediaPlay - HashedFile =" + recordedFileHash );
		// Audio is prepared first, and the animation preview is started for the active user
		// afterwards.
		preparePlayback();
		if(controller!=null)
			controller.startPreview(currUser);
	}

	private void stopPlayback(){
		releasePlayer();
		hidePlayButton();
	}

	private void hidePlayButton() {
		playButton.setVisibility(View.GONE);
	}

	/**
	 * The button is shown only when a recorded path exists; with a null path its visibility is
	 * left unchanged.
	 */
	private void showPlayButton(){
		if(recordedFileHash!=null)
			playButton.setVisibility(View.VISIBLE);
	}

	private void submitRecording() {
		// The recorded path, which may be null, goes to the listener as the text before the dialog
		// closes.
		listener.showText(recordedFileHash);
		closePreview(false);
	}

	//***********************************************************************************
	// Media Player Helper Routines
	//***********************************************************************************

	private boolean ensurePlayer() {
		// Returns true only when this call created the player, which needs no player yet and a
		// resolved path. preparePlayback prepares audio only in that case, so an existing player
		// is not prepared again.
		boolean isCreated = false;
		if((player==null) && (recordedFileHash!=null)){
			player = new MediaPlayerUtil(getActivity());
			isCreated = true;
		}
		return isCreated;
	}

	private void preparePlayback() {
		String assetFile=null;
		if(ensurePlayer()){
			AvatarCustomizer dataService = AvatarCustomizers.getService(getActivity());
			if(recordedFileHash!=null){
				// AvatarCustomizer maps the stored path to a file path the player can open, and
				// this fragment receives the player's callbacks.
				assetFile = dataService.getFilePathFor(getActivity(), recordedFileHash);
				player.prepareAudio(assetFile, this);
			}
		}
	}

	private void releasePlayer(){
		if (player != null) player.releasePlayer();
		// The reference is cleared even when it was already null, so the next ensurePlayer builds
		// a new player.
		player = null;
	}

	private void startRecording(){
		// Record audio permission
		if(!RecordAudioPermission.hasRecordAudioPermission(getActivity())){
			// Without the permission, the request goes out with code 1000 and nothing is recorded.
			// onRequestPermissionsResult only shows a toast, so recording begins on a later
			// startRecording call from onStart or onSelect.
			ActivityCompat.requestPermissions(getActivity(), 
					new String[]{Manifest.permission.RECORD_AUDIO}, 1000);
		}
		else{
			ensureRecorder();

			//Hide Animation before Recording but DO NOT release animationHelper
			if(controller!=null) controller.stopPreview();

			if(recorder != null ){
				QugoApplication application = (QugoApplication)getActivity().getApplication();
				// The recorder gets whatever resolveRecordFile returns, including null when no
				// listener is attached or the path cannot be built.
				recorder.startRecording(resolveRecordFile(application));
				if(debugEnabled) Log.v(logTag, "OnLongPress - StartRecording");
				// The preview restarts so the animation runs while audio is captured.
				if(controller!=null) 
					controller.startPreview(application.getActiveUser());
			}

			// Do not allow play/preview while still in recording
			hideRecordPlayView();
		}
	}

	//***********************************************************************************
	// Android lifecycle routines
	//***********************************************************************************

	@Override
	public void onAttach(Activity activity) {
		// Adds nothing to the parent, which sets listener and creates the controller.
		super.onAttach(activity);
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.DialogFragment#onCancel(android.content.DialogInterface)
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
	}

	@Override
	public void onClick(View v) {
		// The application is fetched up front because the play case needs the active user.
		QugoApplication app = (QugoApplication) getActivity().getApplication();
		switch(v.getId()){
		case R.id.preview_select:
			submitRecording();
			break; 

		case R.id.preview_close:
			// The listener is told the preview is starting before the dialog closes with the busy
			// flag set.
			if(listener!=null) listener.onPreviewStart();

			closePreview(true);
			break;

		case R.id.record_play:
			// The animation is stopped and restarted so the replay begins from the start.
			// startPlayback then prepares the audio and calls startPreview again.
			if(controller!=null){
				controller.stopPreview();
				controller.startPreview(app.getActiveUser());
			}
			startPlayback();
			break;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.DialogFragment#onCreateDialog(android.os.Bundle)
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new RecorderDialog(this, getActivity(), getTheme());
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Window dialogWindow = getDialog().getWindow();
		getDialog().setCanceledOnTouchOutside(true);
		dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);

		dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// NOT_TOUCH_MODAL lets touches outside the dialog reach the windows behind it, and
		// NOT_FOCUSABLE keeps key input and focus with the activity.
		dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

		dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

		RelativeLayout layout = (RelativeLayout)inflater.inflate(R.layout.recorder_dialog, container);
		// playButton is assigned only here, so the visibility helpers that use it depend on the
		// view having been created.
		playButton = (ImageView)layout.findViewById(R.id.record_play);
		playButton.setOnClickListener(this);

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
		// Same teardown as onStop, so pausing ends any recording in progress.
		closePreview(false);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch(requestCode){
		
		// Code 1000 pairs with the request sent from startRecording.
		case 1000:
			Toast.makeText(getActivity(), "Permission Granted", Toast.LENGTH_LONG).show();
			break;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Fragment#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		Window w = getDialog().getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

		QugoApplication app = (QugoApplication) getActivity().getApplication();
		int statusBarHeight = QugoApplication.getKeypadHeight(getActivity());
		int scrWidth = getResources().getDisplayMetrics().widthPixels;
		int scrHeight = getResources().getDisplayMetrics().heightPixels;

		// With TOP gravity, y is the offset from the top of the screen. It is the screen height
		// minus the value from getKeypadHeight, half the screen width and the button parent width.
		// For example, a 1920 px tall, 1080 px wide screen with 600 and 200 px values gives y =
		// 1920 - (600 + 540 + 200) = 580.
		lp.y = scrHeight - (statusBarHeight + (int)(scrWidth * 0.5) + getResources().getDimensionPixelSize(R.dimen.conversation_button_parent_width));
		w.setAttributes(lp);
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Fragment#onStart()
	 */
	@Override
	public void onStart() {
		super.onStart();
		// Recording starts as soon as the dialog is visible; unlike the parent, submit is not
		// called here.
		startRecording();
		if(debugEnabled) Log.i(logTag, "onStart - Init Conttoller ");		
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
