/*
 * Abstract base activity that records downloaded images for one conversation in the database and
 * lets subclasses show them. Image urls go into the database through dbHelper and dbSession;
 * confirmations move entries from pendingMedia to loadedMedia, and isAlreadyInserted checks
 * loadedMedia to avoid duplicate inserts. Query results, animation lists, group queries and error
 * text reach the ImageActivityHandler as Messages whose arg1 holds a MessageType ordinal. onCreate
 * runs onActivityReady and then fetches dbHelper, and onStart clears both lists and registers for
 * user callbacks. An active user triggers initConnection, onPause calls releaseConnection, and
 * onStop drops fileStorage.
 */
package com.welvatix.qugo.imageview;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.ContentObserver;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.util.SparseIntArray;
import android.widget.Toast;

import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.R;
import com.welvatix.qugo.db.contract.QugoContactContract.GROUP_CONTACT_STATES;
import com.welvatix.qugo.db.contract.QugoDownloadedMediaContract.MEDIA_TYPE_;
import com.welvatix.qugo.db.contract.QugoUserContract.USER_STATE;
import com.welvatix.qugo.db.dao.QugoAnimation;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoDownloadedMedia;
import com.welvatix.qugo.db.dao.QugoUser;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.db.helper.QugoDbQueryHelper;
import com.welvatix.qugo.video.VideoViewerActivity;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import unnamed.ActivityContentObserver;
import unnamed.ActivityDbListener;
import unnamed.ApiClient;
import unnamed.AvatarCustomizeException;
import unnamed.ConvertorUtils;
import unnamed.FeatureFlags;
import unnamed.ImageActivityHandler;
import unnamed.AvatarCustomizer;
import unnamed.MediaStatusHelper;
import unnamed.MessageType;
import unnamed.AvatarCustomizers;
import unnamed.UserCallback;

public abstract class BaseDownloadedImageViewActivity extends Activity
    implements UserCallback {
  private static final String TAG_LOG = "BaseDownloadedImageViewActivity";

  /**
   * Status stamped on every image inserted by insertUrlIntoDb; a negative value blocks all
   * inserts.
   */
  protected int mediaStatus;
  public Toast errorToast;

  public static final String storageRoot = ApiClient.getImageDownloadUrl();
  protected QugoDbQueryHelper dbHelper = null;
  protected ActivityDbListener dbSession = null;
  private final ImageActivityHandler handler = new ImageActivityHandler(this);
  protected List<QugoDownloadedMedia> pendingMedia =
      new ArrayList<QugoDownloadedMedia>();
  protected List<QugoDownloadedMedia> loadedMedia =
      new ArrayList<QugoDownloadedMedia>();

  protected List<QugoAnimation> animations =
      new ArrayList<QugoAnimation>();
  protected QugoUser currentUser = null;
  protected String pubTopic;
  public String contactTopic;
  protected QugoContact currentContact = null;
  protected List<QugoContact> groupContacts = null;
  protected long lastQueryTime = 0L;
  protected String groupMemberPubTopic;
  protected int conversationId = 0;
  public AvatarCustomizer fileStorage = null;
  /**
   * Pairs initConnection with releaseConnection, so releaseConnection only tears down after a
   * setup has run.
   */
  boolean initialized = false;
  /**
   * Maps the row id returned by insertDownloadedImage to the sizeIndex the caller passed to
   * insertUrlIntoDb.
   */
  public SparseIntArray sizeByIndex = new SparseIntArray();
  int lastQueryId = -1;
  /**
   * Written by both queryGroupDetails and queryMessagingAnimation, so it holds the id of whichever
   * of the two ran last.
   */
  public int groupQueryId = -1;
  public int insertedId = -1;
  private static final boolean debugEnabled = FeatureFlags.isToggleR();
  /**
   * Registered with notifyForDescendants false, so the observer only hears about this exact uri.
   */
  public static Uri downloadImageUri = Uri
      .parse("content://com.welvatix.qugo/download_image/GROUP_UPDATED_/#");
  /**
   * Registered in initConnection and unregistered in releaseConnection.
   */
  ContentObserver contentObserver =
      new ActivityContentObserver(handler, this);

  /**
   * Linear search that returns the first pending entry with an equal url, or null when url is null
   * or nothing matches.
   */
  private QugoDownloadedMedia findPending(String url) {
    for (QugoDownloadedMedia media : pendingMedia) {
      if (url != null && url.equals(media.get_media_url())) {
        return media;
      }
    }
    return null;
  }

  /**
   * An insert is accepted only if its url is pending; it then moves to loadedMedia and the length
   * argument is passed on to onUrlInserted as the sizeIndex.
   */
  private void markInserted(QugoDownloadedMedia downloadedImage,
                            int length) {
    if (debugEnabled)
      Log.v(TAG_LOG, " DownloadImageViewActivity finishedInsertingUrl image  = "
          + downloadedImage);

    QugoDownloadedMedia pending = findPending(downloadedImage.get_media_url());
    if (pending != null) {
      pendingMedia.remove(pending);
      loadedMedia.add(downloadedImage);
      onUrlInserted(downloadedImage.get_media_url(), length);
    } else {
      if (debugEnabled)
        Log.e(TAG_LOG, " Inserted url that should be not be inserted...!!!");
    }
  }

  /**
   * Static entry point so code holding only an activity reference can reach the private
   * markInserted.
   */
  public static void finishInsertingUrl(
      BaseDownloadedImageViewActivity activity,
      QugoDownloadedMedia downloadedImage, int length) {
    activity.markInserted(downloadedImage, length);
  }

  /**
   * A match needs both the same url and the same download time, so the same url with a different
   * time counts as new.
   */
  private boolean isAlreadyInserted(String url, long time) {
    boolean inserted = false;
    Iterator<QugoDownloadedMedia> iter = loadedMedia.iterator();
    while (iter.hasNext()) {
      QugoDownloadedMedia image = iter.next();
      if (debugEnabled)
        Log.v(TAG_LOG, " DownloadImageViewActivity checkIfAlreadyInserted image  = "
            + image);
      if (image.get_media_url().equals(url)
          && image.get_download_time() == time) {
        inserted = true;
        break;
      }
    }
    return inserted;
  }

  public static boolean isDebugEnabled() {
    return debugEnabled;
  }

  private void registerObserver() {
    ContentResolver cr = getContentResolver();
    cr.registerContentObserver(downloadImageUri, false, contentObserver);
  }

  private void unregisterObserver() {
    ContentResolver cr = getContentResolver();
    cr.unregisterContentObserver(contentObserver);
  }

  protected abstract void onActivityReady(Bundle extras);

  /**
   * groupContacts is replaced only for a group contact with a non-empty list, and otherwise keeps
   * its old value. The query runs even when contact is null and uses contactTopic, not a field of
   * the contact.
   */
  public void setContact(QugoContact contact, List<QugoContact> groupContacts) {
    if (contact != null) {
      this.currentContact = contact;
      if (currentContact.getContact_group_status() > GROUP_CONTACT_STATES.NOT_GROUP
          .ordinal() && groupContacts != null && groupContacts.size() > 0) {
        this.groupContacts = groupContacts;
      }
    }
    queryDownloadedMedia(this.contactTopic);
  }

  @Override
  public void onComplete() {
    ((QugoApplication) getApplication()).showReverifyAlert(this);
  }

  public abstract void onDataReady();

  /**
   * Needs fileStorage, which is only set between initConnection and onStop.
   */
  public void launchVideo(QugoDownloadedMedia downloadedVideo) {
    String videoFilePath =
        fileStorage.buildDownloadPath(
            this,
            downloadedVideo.get_media_url(),
            ConvertorUtils.formatDateKey(downloadedVideo.get_download_time()),
            downloadedVideo.get_status(),
            downloadedVideo.get_download_time());
    if (debugEnabled)
      Log.v(TAG_LOG, " video intent launch videoFilePath = " + videoFilePath);
    Intent intent = new Intent(this, VideoViewerActivity.class);
    intent.putExtra("URI_PLAYED", videoFilePath);
    startActivity(intent);
  }

  /**
   * Users below the ACTIVE ordinal are ignored. currentUser is set before initConnection so that
   * its check passes and onUserReady runs, and only then does onActiveUserLoaded fire.
   */
  @Override
  public void onUserLoaded(QugoUser user) {
    if (debugEnabled)
      Log.v(TAG_LOG, " onUserChanged user = " + user);
    if (user.getUser_active_state() >= USER_STATE.ACTIVE.ordinal()) {
      this.currentUser = user;
      initConnection();
      onActiveUserLoaded(currentUser);
    }
  }

  public abstract void onTopicReceived(String jsonTxt);

  protected abstract void onActiveUserLoaded(QugoUser user);

  public void queryGroupDetails(String groupTopic) {
    try {
      groupQueryId = dbHelper.queryGroupDetails(dbSession, groupTopic);
    } catch (QugoDbException e) {
      e.printStackTrace();
    }
  }

  /**
   * Hook called by markInserted after a confirmed insert; does nothing by default.
   */
  protected void onUrlInserted(String url, int sizeIndex) {

  }

  /**
   * Expects url in the form name_time. For example "abc_1700" gives name "abc" and time 1700. A
   * missing second token throws NoSuchElementException, and a non-numeric one throws
   * NumberFormatException. Nothing happens while fileStorage is null.
   */
  public void insertUrlIntoDb(String url, int sizeIndex) {
    if (debugEnabled)
      Log.v(TAG_LOG, " DownloadImageViewActivity  insertUrlIntoDbForContact url = "
          + url);
    if (fileStorage != null) {
      StringTokenizer string = new StringTokenizer(url, "_");
      String imageUriName = string.nextToken();
      long time = Long.parseLong(string.nextToken());
      if (debugEnabled)
        Log.v(TAG_LOG, " DownloadImageViewActivity  insertUrlIntoDbForContact imageUriName = "
            + imageUriName + " time = " + time);
      // Skips a name and time pair already in loadedMedia, and skips everything while mediaStatus
      // is negative.
      if (!isAlreadyInserted(imageUriName, time) && mediaStatus >= 0) {
        QugoDownloadedMedia downloadedImage =
            new QugoDownloadedMedia();
        downloadedImage.set_contact_topic(contactTopic);
        downloadedImage.set_download_time(time);
        downloadedImage.set_media_url(imageUriName);
        downloadedImage.set_status(mediaStatus);
        // Stored as a decimal string; "0" when the file is not on disk yet.
        downloadedImage.set_length(getFileSize(imageUriName, time, mediaStatus));
        downloadedImage.setType(MEDIA_TYPE_.IMAGE.ordinal());
        downloadedImage.set_conversation_id(conversationId);
        // currentContact must already be set through setContact. Only group contacts get the
        // member topic attached.
        if (currentContact.getContact_group_status() > GROUP_CONTACT_STATES.NOT_GROUP
            .ordinal()) {
          if (debugEnabled)
            Log.v(TAG_LOG, " DownloadImageViewActivity  insertUrlIntoDbForContact groupMemberPubTopic = "
                + groupMemberPubTopic);
          downloadedImage.set_group_member_pub_topic(groupMemberPubTopic);
        }
        try {
          // If the insert throws, insertedId keeps its previous value and no size mapping is
          // added.
          insertedId =
              dbHelper.insertDownloadedImage(dbSession, downloadedImage);
          sizeByIndex.put(insertedId, sizeIndex);
        } catch (QugoDbException e) {
          e.printStackTrace();
        }
        try {
          // A result of -1 means not on disk; any larger value counts as present and is passed as
          // the third argument to buildCacheName.
          int height =
              MediaStatusHelper.getMediaStatus(fileStorage, imageUriName,
                  downloadedImage.get_download_time());
          if (debugEnabled)
            Log.d(TAG_LOG, "Adding  android gallery status = " + height);
          boolean isOnDisk = height > -1;
          if (debugEnabled)
            Log.d(TAG_LOG, "Adding  android gallery isOnDisk = " + isOnDisk);

          if (isOnDisk) {
            String attachmentFile =
                fileStorage.buildCacheName(imageUriName,
                    downloadedImage.get_download_time(), height);
            if (debugEnabled)
              Log.d(TAG_LOG, "Adding attachmentFile:" + attachmentFile
                  + " to android gallery");
            // Asks the platform media scanner to index the cached file so gallery apps can list
            // it.
            MediaScannerConnection.scanFile(this, new String[] { attachmentFile },
                    null /* mimeTypes */, null /* completed */);
          } else {
            if (debugEnabled)
              Log.d(TAG_LOG, "Attachment not on disk yet");
          }
        } catch (AvatarCustomizeException ex) {
          if (debugEnabled)
            ex.printStackTrace();
          // Cancelling the earlier toast keeps repeated errors from stacking on screen.
          if (errorToast != null) // Just in case previous toast was left over
            errorToast.cancel();
          errorToast =
              Toast.makeText(BaseDownloadedImageViewActivity.this,
                  R.string.error_sd_card_not_mounted, Toast.LENGTH_SHORT);
          errorToast.show();
          finish();
        }
      }
    }
  }

  /**
   * The message carries only a type code, and the list travels through the animations field. A
   * second call before the handler runs replaces the list it will read.
   */
  public void sendAnimationList(List<QugoAnimation> messagingAnimation) {
    if (debugEnabled)
      Log.v(TAG_LOG, "sendProcessQueriedMessage");
    Message msg = Message.obtain();
    msg.arg1 = MessageType.PROCESS_ANIMATION_LIST.ordinal();
    this.animations.clear();
    this.animations.addAll(messagingAnimation);
    handler.sendMessage(msg);
  }

  /**
   * Keeps only entries whose media status shows them on disk. Empty input returns null, while
   * input with nothing on disk returns an empty array.
   */
  protected QugoDownloadedMedia[] getAvailableUrls(
      List<QugoDownloadedMedia> imageList) {
    if (debugEnabled)
      Log.v(TAG_LOG, " getImageUrlArray  imageList size = " + imageList.size());
    QugoDownloadedMedia[] urlArray = null;
    if (imageList != null && imageList.size() != 0) {
      List<QugoDownloadedMedia> itemArray = new ArrayList<QugoDownloadedMedia>();
      Iterator<QugoDownloadedMedia> iter = imageList.iterator();
      while (iter.hasNext()) {
        QugoDownloadedMedia image = iter.next();
        String urlName = image.get_media_url();
        try {
          int status =
              MediaStatusHelper.getMediaStatus(fileStorage, urlName,
                  image.get_download_time());
          boolean isOnDisk = status > -1;
          if (isOnDisk) {
            itemArray.add(image);
          }
        } catch (AvatarCustomizeException ex) {
          if (debugEnabled)
            ex.printStackTrace();
          if (errorToast != null) // Just in case previous toast was left over
            errorToast.cancel();
          errorToast =
              Toast.makeText(BaseDownloadedImageViewActivity.this,
                  R.string.error_sd_card_not_mounted, Toast.LENGTH_SHORT);
          errorToast.show();
          finish();
        }
      }
      urlArray =
          itemArray.toArray(new QugoDownloadedMedia[itemArray.size()]);
    }
    return urlArray;
  }

  protected abstract void onUserReady();

  protected abstract void onPauseCleanup();

  /**
   * The id of the started query is kept in lastQueryId; failures are only printed.
   */
  protected void queryDownloadedMedia(String conversationId) {
    try {
      lastQueryId = dbHelper.queryDownloadedMedia(dbSession, conversationId);
    } catch (QugoDbException e) {
      e.printStackTrace();
    }
  }

  /**
   * Runs on first setup, and again whenever a user is known, replacing dbSession each time. Called
   * from onResume before any user arrives, it builds the session without calling onUserReady.
   */
  protected void initConnection() {
    if (!initialized || currentUser != null) {
      if (dbSession != null)
        dbSession = null;
      dbSession = new ActivityDbListener(this);
      registerObserver();
      // fileStorage comes from AvatarCustomizers here; insertUrlIntoDb does nothing until it is
      // set.
      fileStorage = AvatarCustomizers.getService(this);
      if (currentUser != null) {
        onUserReady();
      }
      initialized = true;
    }
  }

  protected void queryMessagingAnimation(String contactTopic) {
    try {
      groupQueryId =
          dbHelper.queryMessagingAnimationByAvatarId(dbSession, contactTopic);
    } catch (QugoDbException e) {
      e.printStackTrace();
    }
  }

  /**
   * The path comes from buildSafeName, and the size is "0" when that file is absent.
   */
  protected String getFileSize(String url, long time, int status) {
    String fileLengthStr = "0"; // default if no file on disk
    String downloadFile = fileStorage.buildSafeName(url, time, status);
    File file = new File(downloadFile);
    if (file.exists()) {
      long fileLength = file.length();
      fileLengthStr = "" + fileLength;
    }
    return fileLengthStr;
  }

  /**
   * loadedMedia becomes the query result, which isAlreadyInserted later checks for duplicates.
   */
  public void sendQueriedList(List<QugoDownloadedMedia> imageList) {
    if (debugEnabled)
      Log.v(TAG_LOG, "sendProcessQueriedMessage");
    Message msg = Message.obtain();
    msg.arg1 = MessageType.PROCESS_QUERIED_LIST.ordinal();
    this.loadedMedia.clear();
    this.loadedMedia.addAll(imageList);
    handler.sendMessage(msg);
  }

  /**
   * The message text rides in obj for the handler.
   */
  public void sendQueryGroup(String message) {
    Message msg = Message.obtain();
    msg.arg1 = MessageType.QUERY_GROUP.ordinal();
    msg.obj = message;
    handler.sendMessage(msg);
  }

  /**
   * onPauseCleanup runs before the observer is unregistered, and the second call of a pair does
   * nothing.
   */
  protected void releaseConnection() {
    if (initialized) {
      initialized = false;
      dbSession = null;
      onPauseCleanup();
      unregisterObserver();
    }
  }

  /**
   * The PrintWriter flushes automatically, so the buffer already holds the full trace when read.
   */
  public String stackTraceToString(Throwable e) {
    final StringWriter sw = new StringWriter();
    final PrintWriter pw = new PrintWriter(sw, true);
    e.printStackTrace(pw);
    return sw.getBuffer().toString();
  }

  public void sendDisplayError(String message) {
    Message msg = Message.obtain();
    msg.arg1 = MessageType.DISPLAY_ERROR.ordinal();
    msg.obj = message;
    handler.sendMessage(msg);
  }

  /**
   * onActivityReady runs before dbHelper is assigned, so dbHelper is still null inside it.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    if (debugEnabled)
      Log.v(TAG_LOG, " onCreate");
    super.onCreate(savedInstanceState);
    onActivityReady(getIntent().getExtras());
    dbHelper =
        ((QugoApplication) getApplication()).getDbHelper();
  }

  @Override
  public void onPause() {
    if (debugEnabled)
      Log.v(TAG_LOG, " onPause ");
    super.onPause();
    releaseConnection();
  }

  @Override
  public void onResume() {
    if (debugEnabled)
      Log.v(TAG_LOG, " onResume ");
    super.onResume();
    initConnection();
  }

  /**
   * Each start begins with empty pending and loaded lists before the user listener is registered
   * again.
   */
  @Override
  protected void onStart() {
    super.onStart();
    pendingMedia.clear();
    loadedMedia.clear();
    if (debugEnabled)
      Log.v(TAG_LOG, " onStart  calling register user ");
    ((QugoApplication) getApplication()).registerUserListener(this,
        this);
  }

  /**
   * After stop fileStorage is null until the next initConnection. insertUrlIntoDb checks for this,
   * but launchVideo and getFileSize do not.
   */
  @Override
  protected void onStop() {
    super.onStop();
    if (debugEnabled)
      Log.v(TAG_LOG, "onStop");
    fileStorage = null;
  }
}
