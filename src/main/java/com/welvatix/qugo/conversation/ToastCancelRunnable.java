/*
 * Runnable that cancels the activity's current toast, fetched through
 * ConversationActivity.getToast when it runs.
 */
package com.welvatix.qugo.conversation;

class ToastCancelRunnable implements Runnable {

  final ConversationActivity activity;

  ToastCancelRunnable(ConversationActivity activity) {

    this.activity = activity;


  }

  @Override
  public void run() {

    ConversationActivity.getToast(activity).cancel();

  }

}
