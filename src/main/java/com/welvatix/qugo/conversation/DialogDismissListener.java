/*
 * Dialog button listener that only writes a debug log line when a button is clicked; it does not
 * itself dismiss the dialog or call the activity.
 */
package com.welvatix.qugo.conversation;

import android.content.DialogInterface;
import android.util.Log;

/**
 * Dismiss listener for dialogs.
 */
class DialogDismissListener implements DialogInterface.OnClickListener {

  final ConversationActivity activity;

  DialogDismissListener(ConversationActivity activity) {

    this.activity = activity;

  }

  @Override
  public void onClick(final DialogInterface dialog, final int which) {

    if (ConversationActivity.isDebug()) {

      Log.v("ConversationActivity", " Dialog Dismiss...");

    }

  }

}
