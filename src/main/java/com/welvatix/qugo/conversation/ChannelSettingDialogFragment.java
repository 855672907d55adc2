/*
 * Shows a small untitled popup under the action bar with two toggles for a channel conversation,
 * subscribe and mute, and reports taps to the host activity through AnimationControl. onCreateView
 * chooses each row's label from the contactState and contactNotificationState arguments. The
 * fragment must therefore be created with an arguments bundle that holds them. Window styling, the
 * action-bar offset in onResume and closing itself in onPause and onStop work as in
 * AttachmentDialogFragment.
 */
package com.welvatix.qugo.conversation;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.welvatix.qugo.R;
import com.welvatix.qugo.db.contract.QugoContactContract.CONTACT_STATES;

import unnamed.AnimationControl;
import unnamed.FeatureFlags;

public class ChannelSettingDialogFragment extends DialogFragment
implements View.OnClickListener {

  /**
   * Flag for test logging.
   */
  private boolean logEnabled = FeatureFlags.isDebugEnabled();

  /**
   * Constant for tag
   */
  private String tag = "ChannelSettingDialogFragment";

  /**
   * animation controls
   */
  private AnimationControl listener = null;

  /**
   * isSubscribed
   * @param contactState
   * @return boolean
   */
  private boolean isSubscribed(final int contactState) {

    // Compares against the enum's ordinal, so the stored state must be the ordinal of a
    // CONTACT_STATES value; e.g. a state equal to CONTACT_SUBSCRIBED.ordinal() gives true, and any
    // other integer gives false.
    return (contactState == CONTACT_STATES.CONTACT_SUBSCRIBED.ordinal());

  }

  public void closeDialog() {

    dismiss();

  }

  @Override
  public void onAttach(final Activity activity) {

    super.onAttach(activity);

    // Throws ClassCastException if the host does not implement AnimationControl.
    listener = (AnimationControl) activity;

  }

  @Override
  public void onCancel(final DialogInterface dialog) {

  }

  /**
   * overriding onclick
   */
  @Override
  public void onClick(final View view) {

    // listener is used here without a null check, so clicks depend on onAttach having run first.
    switch (view.getId()) {

      case R.id.channel_conversation_subscribe:

        // The subscribe row reports only a toggle; this fragment passes no current state, so the
        // host decides the new one.
        listener.onBlockToggled();
        break;

      case R.id.channel_conversation_mute:

        listener.onNotificationToggled();

        break;

      default:

    }

  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

    final Window window = getDialog().getWindow();
    getDialog().setCanceledOnTouchOutside(true);
    window.requestFeature(Window.FEATURE_NO_TITLE);
    window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    window.setGravity(Gravity.TOP | Gravity.AXIS_PULL_AFTER);

    // Inflated without a parent; its placement comes from the window gravity set above and the y
    // offset applied in onResume.
    final View root = inflater.inflate(R.layout.conversation_channel_overflow_items, null);

    final TextView txtSubscribeMode = (TextView) root.findViewById(R.id.channel_conversation_subscribe);
    txtSubscribeMode.setVisibility(View.VISIBLE);
    txtSubscribeMode.setOnClickListener(this);

    final TextView txtMuteMode = (TextView) root.findViewById(R.id.channel_conversation_mute);
    txtMuteMode.setVisibility(View.VISIBLE);
    txtMuteMode.setOnClickListener(this);

    // getArguments() must be non-null here; a missing key yields 0 or false, which are Bundle's
    // defaults.
    final int contactState = getArguments().getInt("contactState");
    final boolean contactNotificationState = getArguments().getBoolean("contactNotificationState");
    final boolean issubscribed = isSubscribed(contactState);

    // A subscribed contact is offered unsubscribe and any other state is offered subscribe, so the
    // label names the action rather than the current state.
    if (issubscribed) {

      txtSubscribeMode.setText(R.string.channel_unsubscribe);

    } else {

      txtSubscribeMode.setText(R.string.channel_subscribe);

    }

    // Likewise, notifications on shows the mute label, and off shows unmute.
    if (contactNotificationState) {

      txtMuteMode.setText(R.string.channel_mute);

    } else {

      txtMuteMode.setText(R.string.channel_unmute);
    }

    return root;
  }

  @Override
  public void onPause() {

    super.onPause();

    if (logEnabled) {

      Log.i(tag, "onStop - deInit Conttoller ");

    }

    // Because it closes on pause, the popup is not restored on resume; the host must show it
    // again.
    closeDialog();
  }

  @Override
  public void onResume() {

    super.onResume();

    WindowManager.LayoutParams wmlp;

    wmlp = getDialog().getWindow().getAttributes();
    // The float pixel dimension is truncated to int, e.g. 48.5 becomes 48, which puts the popup
    // just below the action bar given TOP gravity.
    wmlp.y = (int) getResources().getDimension(R.dimen.actionbar_height);

    getDialog().getWindow().setAttributes(wmlp);
  }

  @Override
  public void onStart() {

    super.onStart();

  }

  @Override
  public void onStop() {

    super.onStop();
    // Closed on stop as well as on pause.
    closeDialog();

  }

}
