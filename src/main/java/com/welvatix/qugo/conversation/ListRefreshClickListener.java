/*
 * Handles a tap on the new-message notifier: reload all cursors first, then hide the notifier,
 * then scroll so the newly loaded rows at the bottom are shown.
 */
package com.welvatix.qugo.conversation;

import android.view.View;

/**
 * Click listener for the new message notifier.
 */
class ListRefreshClickListener implements View.OnClickListener {

  final ConversationActivity activity;

  ListRefreshClickListener(ConversationActivity activity) {

    this.activity = activity;

  }

  @Override
  public void onClick(View v) {

    activity.listLoader.reloadAllCursors();
    ConversationActivity.hideNewMessageNotifier(activity);
    activity.listLoader.scrollToBottom();

  }

}
