package com.welvatix.qugo.conversation;

import unnamed.AnimationGenerationListener;

/**
 * AnimationGenerationListener that ignores all callbacks.
 */
class NoOpAnimationGenerationListener implements AnimationGenerationListener {

  final ConversationActivity activity;

  NoOpAnimationGenerationListener(ConversationActivity activity) {

    this.activity = activity;

  }

  /**
   * Aborted, failed and completed generation all leave the activity untouched, so this listener
   * discards every generation result.
   */
  @Override
  public void onGenerationAborted() {
    /** No Implementation. */
  }

  /**
   * on Generation Failed
   */
  @Override
  public void onGenerationFailed(final String error) {

    /** No Implementation. */
  }

  @Override
  public void onGenerationCompleted(String val1, int val2) {

    /** No Implementation. */
  }

}
