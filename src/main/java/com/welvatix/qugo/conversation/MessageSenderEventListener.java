/*
 * Turns message-sender callbacks for attachment, voice and video messages into conversation UI
 * updates on the activity, each keyed by the conversation id cid. Attachment and video progress
 * callbacks convert bytes to a percentage with percentOf and post it through postUpdateProgress.
 * Completions set DisplayState.SHOW_NONE and failures or cancels set SHOW_RETRY, passing the enum
 * ordinal. Depending on the event, a failure also reloads all cursors, drops queued messages for
 * the cid with removeMessagesFor, or shows a toast for particular result codes. The thumbnail
 * callbacks and the compression start and success callbacks only log in debug builds.
 */
package com.welvatix.qugo.conversation;

import android.util.Log;
import android.widget.Toast;

import com.welvatix.qugo.R;

import unnamed.ConversationEventListener;
import unnamed.DisplayState;

/**
 * Listener for message sending events.
 */
class MessageSenderEventListener implements ConversationEventListener {

  /**
   * Target of every UI update made in this listener.
   */
  final ConversationActivity activity;

  MessageSenderEventListener(ConversationActivity activity) {

    this.activity = activity;

  }

  @Override
  public void onMessageSendForAttachmentStarted(final int cid) {

    if (ConversationActivity.isDebug()) {

      Log.v("ConversationActivity", " MesssageSenderListener onMessageSendForAttachmentStarted conversationId = " + cid);

    }

    // Posts 0 percent with the third argument true; no other handler in this class passes true,
    // and later progress calls pass false.
    activity.postUpdateProgress(cid, 0, true);

  }

  /** {@inheritDoc} */
  @Override
  public void onMessageSendForAttachmentFailed(final int cid, final int result) {

    if (ConversationActivity.isDebug()) {

      Log.v("ConversationActivity", " MesssageSenderListener onMessageSendForAttachmentFailed conversationId = " + cid);

    }

    // Only result codes 1 and 8 get a toast, using the file_missing and error_sd_card_not_mounted
    // strings; any other code goes straight to the retry state.
    if (1 == result) {

      activity.showToastMessage(R.string.file_missing, Toast.LENGTH_SHORT);

    } else if (8 == result) {

      activity.showToastMessage(R.string.error_sd_card_not_mounted, Toast.LENGTH_SHORT);

    }

    // The state is passed as the DisplayState ordinal, an int, and all cursors are reloaded after
    // it is set.
    activity.updateAttachmentState(cid, DisplayState.SHOW_RETRY.ordinal());
    ConversationActivity.reloadAllCursors(activity);

  }

  /** {@inheritDoc} */
  @Override
  public void onMessageAttachmentProgress(final int cid, final long bytesUploaded, final long totalBytes) {

    // The long result from percentOf is narrowed to int when it is posted below.
    final long percentage = activity.percentOf(bytesUploaded, totalBytes);

    if (ConversationActivity.isDebug()) {

      Log.v("ConversationActivity", " onMessageAttachmentProgress percentage =" + percentage);

    }

    activity.postUpdateProgress(cid, (int) percentage, false);

  }

  /** {@inheritDoc} */
  @Override
  public void onMessageInserted(final int cid, final String parameter) {

    if (ConversationActivity.isDebug()) {

      Log.v("ConversationActivity", " MesssageSenderListener onMessageInserted conversationId = " + cid);

    }

    // The list is refreshed for every inserted message, but recent animations are fetched only
    // when parameter is non-null.
    activity.listLoader.refreshOnNewMessage();

    if (null != parameter) {

      activity.postGetRecentAnimations();

    }

  }

  /** {@inheritDoc} */
  @Override
  public void onMessageSendForVideoThumbnailFailed(final long requestId) {

    // Thumbnail outcomes are only logged and change no display state.
    if (ConversationActivity.isDebug()) {

      Log.v("ConversationActivity", " onMessageSendForVideoThumbnailFailed requestId = " + requestId);

    }

  }

  /** {@inheritDoc} */
  @Override
  public void onMessageSendForAttachmentCompleted(final int cid) {

    if (ConversationActivity.isDebug()) {

      Log.v("ConversationActivity", " MesssageSenderListener onMessageSendForAttachmentCompleted conversationId = " + cid);

    }

    // Completion only sets SHOW_NONE; unlike most failure paths, no cursor reload or
    // removeMessagesFor follows.
    activity.updateAttachmentState(cid, DisplayState.SHOW_NONE.ordinal());

  }

  /** {@inheritDoc} */
  @Override
  public void onMessageSendForVoiceAttachmentFailed(final int cid, final int result) {

    if (ConversationActivity.isDebug()) {

      Log.v("ConversationActivity", " MesssageSenderListener onMessageSendForVoiceAttachmentFailed conversationId = " + cid);

    }

    // A voice failure sets retry only, with no cursor reload, message removal or toast, even
    // though a result code is passed in.
    activity.updateAttachmentState(cid, DisplayState.SHOW_RETRY.ordinal());

  }

  /** {@inheritDoc} */
  @Override
  public void onMessageSendForVoiceAttachmentProgress(final int cid, final long bytesUploaded, final long totalBytes) {

    // The percentage is computed and logged in debug builds but not posted, so this handler
    // produces no progress display for voice uploads.
    final long percentage = activity.percentOf(bytesUploaded, totalBytes);

    if (ConversationActivity.isDebug()) {

      Log.v("ConversationActivity", " onMessageSendForVoiceAttachmentProgress percentage =" + percentage);

    }

  }

  /** {@inheritDoc} */
  @Override
  public void onMessageSendForVideoThumbnailSuccess(final long requestId) {

    if (ConversationActivity.isDebug()) {

      Log.v("ConversationActivity", " onMessageSendForVideoThumbnailSuccess requestId = " + requestId);

    }

  }

  /** {@inheritDoc} */
  @Override
  public void onMessageImageAttachmentUploadCanceled(final int cid) {

    if (ConversationActivity.isDebug()) {

      Log.v("ConversationActivity", " MesssageSenderListener onMessageImageAttachmentUploadCanceled conversationId = " + cid);

    }

    // A cancel is treated like a failure, plus dropping its pending progress update.
    activity.updateAttachmentState(cid, DisplayState.SHOW_RETRY.ordinal());
    ConversationActivity.reloadAllCursors(activity);
    ConversationActivity.removeMessagesFor(activity, cid);

  }

  /** {@inheritDoc} */
  @Override
  public void onMessageSendForVideoCompressionFailed(final int cid, final int parameter) {

    // 17 is the only compression result that shows the video_max_size_allowed_exceeded toast; the
    // retry state, reload and removal below run for every code.
    if (parameter == 17) {

      activity.showToastMessage(R.string.video_max_size_allowed_exceeded, Toast.LENGTH_SHORT);

    }

    // Same sequence as an image cancel: retry state, then cursor reload, then removal of queued
    // messages for the cid.
    activity.updateAttachmentState(cid, DisplayState.SHOW_RETRY.ordinal());
    ConversationActivity.reloadAllCursors(activity);
    ConversationActivity.removeMessagesFor(activity, cid);

    if (ConversationActivity.isDebug()) {

      Log.v("ConversationActivity", " onMessageSendForVideoCompressionFailed conversation_id = " + cid );

    }

  }

  /** {@inheritDoc} */
  @Override
  public void onMessageSendForVideoUploadProgress(int cid, long bytesUploaded, long totalBytes) {

    if (ConversationActivity.isDebug()) {

      Log.v("ConversationActivity", " onMessageSendForVoiceAttachmentProgress conversation_id=" + cid + "bytesWritten =" + bytesUploaded);

    }

    // Video progress takes the attachment path: a percentage computed from the bytes and posted
    // with false.
    final long percentage = activity.percentOf(bytesUploaded, totalBytes);

    activity.postUpdateProgress(cid, (int) percentage, false);

  }

  /** {@inheritDoc} */
  @Override
  public void onMessageSendForVoiceAttachmentStarted(final int cid) {

    // A voice start is only logged; unlike an attachment start, no 0 percent progress is posted.
    if (ConversationActivity.isDebug()) {

      Log.v("ConversationActivity", " MesssageSenderListener onMessageSendForAttachmentStarted conversationId = " + cid);

    }

  }

  /** {@inheritDoc} */
  @Override
  public void onMessageSendForVideoUploadFailed(final int cid, final int parameter) {

    if (ConversationActivity.isDebug()) {

      Log.v("ConversationActivity", " MesssageSenderListener onMessageSendForVideoUploadFailed conversationId = " + cid);

    }

    // A video upload failure updates state and drops pending progress without reloading cursors.
    activity.updateAttachmentState(cid, DisplayState.SHOW_RETRY.ordinal());
    ConversationActivity.removeMessagesFor(activity, cid);

  }

  /** {@inheritDoc} */
  @Override
  public void onMessageSendForVoiceAttachmentCompleted(final int cid) {

    if (ConversationActivity.isDebug()) {

      Log.v("ConversationActivity", " MesssageSenderListener onMessageSendForVoiceAttachmentCompleted conversationId = " + cid);

    }

    activity.updateAttachmentState(cid, DisplayState.SHOW_NONE.ordinal());

  }

  /** {@inheritDoc} */
  @Override
  public void onMessageVoiceAttachmentUploadCanceled(final int cid) {

    if (ConversationActivity.isDebug()) {

      Log.v("ConversationActivity", " onMessageVoiceAttachmentUploadCanceled convesationId =" + cid);

    }

    // A voice cancel reloads cursors but leaves pending progress updates.
    activity.updateAttachmentState(cid, DisplayState.SHOW_RETRY.ordinal());
    ConversationActivity.reloadAllCursors(activity);

  }

  /** {@inheritDoc} */
  @Override
  public void onMessageSendForVideoCompressionSuccess(final int cid) {

    // Compression success and start only log; UI changes for video come from the upload progress,
    // completion, failure and cancel handlers.
    if (ConversationActivity.isDebug()) {

      Log.v("ConversationActivity", " onMessageSendForVideoCompressionSuccess conversation_id = " + cid);

    }

  }

  /** {@inheritDoc} */
  @Override
  public void onMessageSendForVideoCompressionStarted(final int cid) {

    if (ConversationActivity.isDebug()) {

      Log.v("ConversationActivity", " onMessageSendForVideoCompressionStarted conversation_id = " + cid);

    }

  }

  /** {@inheritDoc} */
  @Override
  public void onMessageSendForVideoUploadCompleted(final int cid) {

    if (ConversationActivity.isDebug()) {

      Log.v("ConversationActivity", " MesssageSenderListener onMessageSendForVideoUploadFailed conversationId = " + cid);

    }

    // Video upload completion sets SHOW_NONE, as the attachment and voice completions do.
    activity.updateAttachmentState(cid, DisplayState.SHOW_NONE.ordinal());

  }

  /** {@inheritDoc} */
  @Override
  public void onMessageVideoAttachmentUploadCanceled(final int cid) {

    if (ConversationActivity.isDebug()) {

      Log.v("ConversationActivity", " onMessageVideoAttachmentUploadCanceled convesationId =" + cid);

    }

    // A video cancel runs all three steps, whereas a voice cancel skips removeMessagesFor and a
    // video upload failure skips the reload.
    activity.updateAttachmentState(cid, DisplayState.SHOW_RETRY.ordinal());
    ConversationActivity.reloadAllCursors(activity);
    ConversationActivity.removeMessagesFor(activity, cid);

  }

}
