/*
 * Runnable that calls notifyDataSetChanged on the activity's list adapter so the list redraws its
 * rows.
 */
package com.welvatix.qugo.conversation;

class ListDataRefreshRunnable implements Runnable {

  final ConversationActivity activity;

  ListDataRefreshRunnable(ConversationActivity activity) {

    this.activity = activity;

  }

  @Override
  public void run() {

    activity.listLoader.getAdapter().notifyDataSetChanged();

  }

}
