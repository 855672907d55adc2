/*
 * A dialog that shows an invite message and button, and starts the invite intent built by
 * GenericIntents when the button is tapped. onCreateView sets up the dialog window, inflates the
 * layout and fills in the description text. It also registers the fragment as the button's click
 * listener, so taps go to onClick and then to startInvite. The lifecycle overrides add nothing
 * except optional logging in onStart.
 */
package com.welvatix.qugo.widget;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.R;

import unnamed.FeatureFlags;
import unnamed.GenericIntents;

public class InviteDialogFragment extends DialogFragment implements android.view.View.OnClickListener {

	/**
	 * The fragment must be attached, since both the intent's context and the application come from
	 * getActivity().
	 */
	public void startInvite() {
		Intent intent = GenericIntents.createInviteIntent(getActivity(),
				(QugoApplication) getActivity().getApplication());
		startActivity(intent);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	

	@Override
	public void onCancel(DialogInterface dialog) {
	
	}

	/**
	 * This flag is read once, when the fragment instance is created, so later changes to the flag
	 * are not seen.
	 */
	private boolean debugLogging = FeatureFlags.isLoggingEnabled();

	private String tag = "InviteDialogFragment";

	@Override
	public void onClick(View v) {
		
		// Only the invite button does anything; any other id falls through to the default and is
		// ignored.
		switch (v.getId()) {
		case R.id.inviteButton:
			inviteClicked = true;
			startInvite();
			break;

		default:
			break;
		}
	}
	
	private boolean inviteClicked = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Window window = getDialog().getWindow();
		getDialog().setCanceledOnTouchOutside(true);
		// Feature requests must come before the window's content is set. DialogFragment sets that
		// content after onCreateView returns, so this order holds.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		// Clearing the dim flag leaves the screen behind the dialog undarkened.
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		RelativeLayout inviteFragmentLayout = (RelativeLayout) inflater.inflate(R.layout.dialog_invite, container);
		TextView inviteHint = (TextView) inviteFragmentLayout.findViewById(R.id.invite_hint);
		TextView inviteDesc = (TextView) inviteFragmentLayout.findViewById(R.id.invite_desc);

		QugoApplication mQugoApplication = (QugoApplication) getActivity().getApplication();
		inviteDesc.setText(getResources().getString(R.string.contact_invite_friends_pack_unlock_desc));

		Button inviteButton = (Button) inviteFragmentLayout.findViewById(R.id.inviteButton);
		inviteButton.setOnClickListener(this);

		return inviteFragmentLayout;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
		if (debugLogging)
			Log.i(tag, "onStart - Init Conttoller ");
	}

	@Override
	public void onStop() {
		super.onStop();
	
	}

}
