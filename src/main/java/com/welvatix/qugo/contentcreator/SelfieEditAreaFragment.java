/*
 * Shows a caption field, a create button and, once a user is set, an animation keypad in its
 * container. It reaches its host activity in two ways: caption changes and the create button go to
 * SelfieConversationActivity, and picked animations go to startImageGeneration of
 * SelfieEditListener, so the host must be both. The keypad needs the user, the container view and
 * an attached activity. setUser and onCreateView each try to build it, and whichever runs last
 * with all three present builds it.
 */
package com.welvatix.qugo.contentcreator;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.welvatix.qugo.R;
import com.welvatix.qugo.db.dao.QugoUser;

import java.util.ArrayList;
import java.util.List;

import unnamed.AvatarCustomizers;
import unnamed.ConversationAnimationItem;
import unnamed.KeypadCallbacks;
import unnamed.KeypadTabHost;
import unnamed.SelfieEditListener;

/**
 * Edit area of the selfie screen: the animation keypad of the conversation screen, a caption for
 * the creator message and a button that creates the selfie. Picking an animation renders it
 * through the host's SelfieEditListener.
 */
public class SelfieEditAreaFragment extends Fragment implements KeypadCallbacks, View.OnClickListener,
		TextWatcher {

	private QugoUser user = null;
	/**
	 * Stays non-null once built, which keeps showPanel from adding a second keypad view to the
	 * container.
	 */
	private KeypadTabHost panelAdapter = null;
	private FrameLayout panelContainer = null;
	/**
	 * getAnimations returns this same instance on every call; nothing in this class adds to it.
	 */
	private final List<ConversationAnimationItem> recentAnimations = new ArrayList<ConversationAnimationItem>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.selfie_edit_area_fragment, container, false);
		EditText captionText = (EditText) rootView.findViewById(R.id.selfie_caption_text);
		captionText.addTextChangedListener(this);
		rootView.findViewById(R.id.selfie_create_button).setOnClickListener(this);
		panelContainer = (FrameLayout) rootView.findViewById(R.id.selfie_keypad_container);
		showPanel();
		return rootView;
	}

	/**
	 * The keypad is built once both the user and the view exist.
	 */
	public void setUser(QugoUser user) {
		this.user = user;
		showPanel();
	}

	private void showPanel() {
		// Example: setUser before the view exists only stores the user, and the later onCreateView
		// finds the container and builds the keypad. The reverse order works the same way.
		if (panelAdapter == null && user != null && panelContainer != null && getActivity() != null) {
			panelAdapter = new KeypadTabHost(getActivity(), AvatarCustomizers.getService(getActivity()), this);
			panelContainer.addView(panelAdapter.detachTabHostView());
		}
	}

	@Override
	public void onClick(View v) {
		// The id check ignores any other view, and a detached fragment with a null activity drops
		// the click.
		if (v.getId() == R.id.selfie_create_button && getActivity() != null) {
			((SelfieConversationActivity) getActivity()).onImageCreationRequested();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Called after every edit with the whole current text, not just the change.
		if (getActivity() != null) {
			((SelfieConversationActivity) getActivity()).setCreatorMessage(s);
		}
	}

	@Override
	public void onAnimationPlay(String animationPath, String animationName) {
		// Only the animation name goes to the host; the path is not used here.
		if (getActivity() != null) {
			((SelfieEditListener) getActivity()).startImageGeneration(animationName);
		}
	}

	@Override
	public void onAnimationLongPress(String animationPath, String animationName) {
		// A long press does exactly what a tap does.
		onAnimationPlay(animationPath, animationName);
	}

	/**
	 * Requests from the keypad to enable or disable animations are ignored.
	 */
	@Override
	public void setAnimationsEnabled(boolean enabled) {
	}

	/**
	 * The pack config state the keypad's store tab shows; the selfie screen reports none (0).
	 */
	@Override
	public int getAnimationCount() {
		return 0;
	}

	@Override
	public List<ConversationAnimationItem> getAnimations() {
		return recentAnimations;
	}

	/**
	 * The keypad opens the store itself; the panel is built again when this screen returns.
	 */
	@Override
	public void openStore() {
	}

	@Override
	public void onScrollTouch() {
	}

	/**
	 * No download is ever reported as pending.
	 */
	@Override
	public boolean isPendingDownload() {
		return false;
	}
}
