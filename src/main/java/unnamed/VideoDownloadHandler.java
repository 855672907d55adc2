/*
 * Receives a video download that has been written to a file, along with its progress events. On
 * 200 it stores the downloaded media row in the database and links the returned row id to the
 * media id and callback in ApiClient's maps. It then asks the media scanner to index the file.
 * Other statuses and failures report onAltStringResult with the media URL. Progress goes to
 * onTransfer as a whole percentage, and onFinish drops the URL from ApiClient.downloadingUrls.
 * onCancel deletes the file if it exists and reports onAltDone.
 */
package unnamed;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.util.Log;

import com.welvatix.qugo.db.dao.QugoDownloadedMedia;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.db.helper.QugoDbQueryHelper;

import java.io.File;

import cz.msebera.android.httpclient.Header;

/**
 * Stores a finished video download and reports progress. Does nothing once the media id is in
 * ApiClient.canceledTokens.
 */
final class VideoDownloadHandler extends MediaDownloadTask {
   final Context context;
   final RequestCallback callback;

   VideoDownloadHandler(int token, QugoDownloadedMedia video, File path, Context context, RequestCallback callback) {
      super(token, video, path);
      this.context = context;
      this.callback = callback;
   }

   @Override
   public void onSuccess(int statusCode, Header[] headers, File response) {
      // Ids are stored in canceledTokens as strings, so media id 42 is looked up as "42".
      if(!ApiClient.canceledTokens.contains(String.valueOf(this.mediaId))) {
         if(ApiClient.DEBUG) {
            Log.v("HttpClient", " downloadVideo:: onSuccess = _id " + this.mediaId);
         }

         if(ApiClient.DEBUG) {
            Log.v("HttpClient", " : downloadVideo statusCode = " + statusCode + " _video._url " + this.downloadedMedia.get_media_url() + " _time = " + this.downloadedMedia.get_download_time());
         }

         if(statusCode == 200) {
            QugoDbQueryHelper helper = ApiClient.getDbHelper(this.context, ApiClient.contactInsertListener);

            try {
               int rowId = helper.insertDownloadedVideo(ApiClient.contactInsertListener, this.downloadedMedia);
               ApiClient.requestIds.put(rowId, this.mediaId);
               ApiClient.callbacks.put(rowId, this.callback);
            } catch (QugoDbException dbException) {
               ApiClient.showProgressDialog(false, this.context);
               dbException.printStackTrace();
               this.callback.onErrorWithCode(6, this.mediaId);
            }

            // The scan runs after the insert whether or not the insert threw, so a file is scanned
            // even when its row was not stored.
            MediaScannerConnection.scanFile(this.context, new String[]{response.getAbsolutePath()}, null, new MediaScanCompletionListener(this));
         } else {
            this.callback.onAltStringResult(this.mediaId, statusCode, this.downloadedMedia.get_media_url());
         }

      }
   }

   @Override
   public void onFailure(int statusCode, Header[] headers, Throwable error, File response) {
      if(ApiClient.DEBUG) {
         Log.v("HttpClient", " : downloadVideo onFailure statusCode = " + statusCode);
      }

      // Failures do not check canceledTokens, so a cancelled download can still report here.
      this.callback.onAltStringResult(this.mediaId, statusCode, this.downloadedMedia.get_media_url());
   }

   @Override
   public void onProgress(long bytesWritten, long totalSize) {
      if(!ApiClient.canceledTokens.contains(String.valueOf(this.mediaId)) && !this.cancelled) {
         // For 512 of 2048 bytes this gives 25.0, which the cast turns into 25. A totalSize of 0
         // gives infinity or NaN, which the long cast turns into Long.MAX_VALUE or 0.
         double progressPercentage = 100.0D * (double)bytesWritten / (double)totalSize;
         if(ApiClient.DEBUG) {
            Log.v("HttpClient", " : downloadVideo progress  progressPercentage = " + progressPercentage);
         }

         this.callback.onTransfer(this.mediaId, this.downloadedMedia.get_media_url(), bytesWritten, totalSize, (long)progressPercentage);
      }

   }

   @Override
   public void onFinish() {
      // The URL is removed unconditionally, unlike the success and progress paths, which first
      // check for cancellation.
      ApiClient.downloadingUrls.remove(this.downloadedMedia.get_media_url());
      if(ApiClient.DEBUG) {
         Log.v("HttpClient", " : downloadVideo onFinish = ");
      }

   }

   @Override
   public void onCancel() {
      // Once the id leaves canceledTokens, the local flag keeps onProgress silent.
      this.cancelled = true;
      // Once the id is removed, canceledTokens no longer blocks a later onSuccess.
      ApiClient.canceledTokens.remove(String.valueOf(this.mediaId));
      boolean isFileDeleted = false;
      if(this.file != null && this.file.exists()) {
         isFileDeleted = this.file.delete();
      }

      if(ApiClient.DEBUG) {
         Log.v("HttpClient", " : downloadVideo onCancel = " + isFileDeleted);
      }

      this.callback.onAltDone(this.mediaId);
   }
}
