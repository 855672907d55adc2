/*
 * Finishes attaching an image once the image loader has loaded it. It builds outgoing message
 * details from the preselected URI, the timestamp and the bitmap size, and hands them to the
 * conversation activity. It then deletes a directory and notifies the optional URI callback. On
 * failure it only deletes that directory: nothing is attached and no callback is made.
 */
package com.welvatix.qugo.conversation;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

import unnamed.MessagePool;
import unnamed.MessagePoolProvider;
import unnamed.OutgoingMessageParams;
import unnamed.UriCallback;

class AttachmentImageLoadingListener extends SimpleImageLoadingListener {

  /**
   * Preselected URI.
   */
  final Uri uri;

  /**
   * Time set on the attachment message.
   */
  final long timestamp;

  /**
   * URI callback.
   */
  final UriCallback callback;

  /**
   * Receives the finished attachment through setAttachment and supplies the avatarStore used for
   * the directory cleanup.
   */
  final ConversationActivity activity;

  AttachmentImageLoadingListener(ConversationActivity activity, Uri uri,
                                 long timestamp, UriCallback callback) {

    super();
    this.activity = activity;
    this.uri = uri;
    this.timestamp = timestamp;
    this.callback = callback;

  }

  @Override
  public void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage) {

    final MessagePool messagePool = MessagePoolProvider.getInstance();

    // The details are filled only when the loader reports a non-null URI; the directory cleanup
    // and the callback below run either way.
    if (null != imageUri) {

      final OutgoingMessageParams params = messagePool.obtainDetails();

      if (ConversationActivity.isDebug()) {

        Log.i("ConversationActivity", "URI = " + uri.toString());

      }

      // The stored name comes from the preselected uri, not from the imageUri string passed in by
      // the loader.
      params.setAttachedImageName(uri.toString());
      params.setAttachmentLabel("Image Attachment");
      params.setTime(timestamp);

      // Width and height are those of the bitmap the loader delivered.
      params.setWidth(loadedImage.getWidth());
      params.setHeight(loadedImage.getHeight());

      activity.setAttachment(params, null, false);

    }

    // The path is whatever avatarStore.getCurrentUserId() returns. The directory and its contents
    // are removed only if it exists and is a directory, and an IOException is swallowed, with a
    // stack trace only in debug.
    final File file = new File(activity.avatarStore.getCurrentUserId());

    if (file.exists() && file.isDirectory()) {

      try {

        FileUtils.deleteDirectory(file);

      } catch (final IOException ex) {

        if (ConversationActivity.isDebug()) {

          ex.printStackTrace();

        }

      }

    }

    // If Callback is present make sure it is invoked so that
    // Binding can happen...
    if (null != callback) {

      // Runs after setAttachment and the directory deletion, and also when imageUri was null.
      callback.onUriSelected(uri);

    }

  }

  @Override
  public void onLoadingFailed(final String imageUri, final View view, final FailReason failReason) {

    if (ConversationActivity.isDebug()) {

      Log.v("mResourceMangerInstance.loadAttachmentImageOnView", " onLoadingFailed imageUri = " + imageUri);

    }

    // Same cleanup as on success; since the callback is not called here, no onUriSelected follows
    // a failed load.
    final File file = new File(activity.avatarStore.getCurrentUserId());

    if (file.exists() && file.isDirectory()) {

      try {

        FileUtils.deleteDirectory(file);

      } catch (final IOException ex) {

        if (ConversationActivity.isDebug()) {

          ex.printStackTrace();

        }

      }

    }

  }

}
