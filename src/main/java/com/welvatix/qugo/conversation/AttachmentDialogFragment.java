/*
 * Shows a small untitled popup near the top of the screen with camera, gallery and contact rows,
 * and forwards each tap to the hosting activity through the PlaybackControl it captures in
 * onAttach. onCreateView styles the dialog window and wires the three rows to onClick, which
 * dispatches to the matching pick method. onResume then moves the window down by the action bar
 * height. The dialog closes itself in both onPause and onStop, so it does not outlive the screen
 * being left.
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

import unnamed.FeatureFlags;
import unnamed.PlaybackControl;

public class AttachmentDialogFragment extends DialogFragment
implements View.OnClickListener {

  /**
   * Read once per instance when it is created, and gates the lifecycle log line in onPause.
   */
  private boolean logEnabled = FeatureFlags.isDebugEnabled();

  private String tag = "AttachmentDialogFragment";

  /**
   * Set from the host activity in onAttach and not cleared anywhere in this class.
   */
  private PlaybackControl listener = null;

  public void closeDialog() {

    dismiss();

  }

  /**
   * Forwards to the host's startCamera, and does nothing while no host is attached.
   */
  public void pickCamera() {

    if (listener != null) {

      listener.startCamera();

    }

  }

  /**
   * Same null guard as pickCamera, forwarding to openGallery; pickContact below does the same for
   * pickContact.
   */
  public void pickGallery() {

    if (listener != null) {

      listener.openGallery();

    }

  }

  public void pickContact() {

    if (listener != null) {

      listener.pickContact();

    }

  }

  @Override
  public void onAttach(final Activity activity) {

    super.onAttach(activity);

    // The cast throws ClassCastException if the host does not implement PlaybackControl, so any
    // activity showing this dialog must implement it.
    listener = (PlaybackControl) activity;

  }

  @Override
  public void onCancel(final DialogInterface dialog) {

  }

  @Override
  public void onClick(final View view) {

    // Ids other than the three rows fall to the empty default and are ignored.
    switch (view.getId()) {

      case R.id.conversation_pick_camera:

        pickCamera();

        break;

      case R.id.conversation_pick_gallery:

        pickGallery();

        break;
      case R.id.conversation_pick_contact:

        pickContact();

        break;
      default:

    }

  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

    final Window window = getDialog().getWindow();
    // A touch outside the popup cancels it, and the empty onCancel adds nothing, so the dialog
    // just closes.
    getDialog().setCanceledOnTouchOutside(true);
    // requestFeature has to run before the dialog's content is set, which is why the window is
    // styled here, before the view is returned.
    window.requestFeature(Window.FEATURE_NO_TITLE);
    window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    // Clearing FLAG_DIM_BEHIND leaves the conversation behind the popup undimmed.
    window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    window.setGravity(Gravity.TOP | Gravity.AXIS_PULL_AFTER);

    window.setBackgroundDrawableResource(R.drawable.attachment_popup);
    // Inflated with no parent, so the root's XML layout params are not applied; the window gravity
    // and the y offset set in onResume place it.
    final View root = inflater.inflate(R.layout.conversation_attachment_overflow_items, null);
    TextView txtMode = null;
    // Each of the three rows is made visible and routed to this fragment's onClick, and the same
    // local is reused for each.
    txtMode = (TextView) root.findViewById(R.id.conversation_pick_gallery);
    txtMode.setVisibility(View.VISIBLE);
    txtMode.setOnClickListener(this);

    txtMode = (TextView) root.findViewById(R.id.conversation_pick_camera);
    txtMode.setVisibility(View.VISIBLE);
    txtMode.setOnClickListener(this);

    txtMode = (TextView) root.findViewById(R.id.conversation_pick_contact);
    txtMode.setVisibility(View.VISIBLE);
    txtMode.setOnClickListener(this);

    return root;


  }

  @Override
  public void onPause() {

    super.onPause();

    if (logEnabled) {

      Log.i(tag, "onStop - deInit Conttoller ");

    }

    // Because it closes on pause, the popup is not there when the activity resumes and must be
    // shown again by the host.
    closeDialog();
  }

  @Override
  public void onResume() {

    super.onResume();

    WindowManager.LayoutParams wmlp;

    wmlp = getDialog().getWindow().getAttributes();
    // getDimension returns pixels as a float and the cast truncates, e.g. 56.7 becomes 56; with
    // TOP gravity, y is the offset from the top edge, so the popup sits just below the action bar.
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
    closeDialog();

  }

}
