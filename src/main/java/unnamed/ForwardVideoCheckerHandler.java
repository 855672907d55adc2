/*
 * Tries to reuse a video that already exists locally before falling back to downloading it.
 * compute looks up downloaded-media rows by the item's media URL and takes the first match. It
 * resolves that row's local file, trying the RECEIVED status path and then the SEND path, and
 * saves a record through the activity's avatarStore. It then inserts a new RECEIVED video row,
 * returning 1 on success and 0 on any database or avatar exception. onResult turns 0 into a
 * download request and 1 into an upload-state update for the token, using the activity held weakly
 * in activityRef.
 */
package unnamed;

import android.util.Log;
import android.widget.Toast;

import com.welvatix.qugo.R;
import com.welvatix.qugo.conversation.ConversationActivity;
import com.welvatix.qugo.db.QugoDbManager;
import com.welvatix.qugo.db.QugoQueryResult;
import com.welvatix.qugo.db.contract.QugoDownloadedMediaContract;
import com.welvatix.qugo.db.contract.QugoDownloadedMediaContract.QUERY_TYPES;
import com.welvatix.qugo.db.dao.QugoDAO;
import com.welvatix.qugo.db.dao.QugoDownloadedMedia;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.db.helper.QugoDbQueryHelper;

import java.lang.ref.WeakReference;
import java.util.List;

public class ForwardVideoCheckerHandler extends ForwardAsyncHandler {

    private static boolean debugEnabled = FeatureFlags.isDebugEnabled();
    private static String logTag = "ForwardVideoCheckerHandler";
    QugoDbQueryHelper dbHelper = null;
    /**
     * Held weakly so the handler does not keep the activity alive; onResult returns early once it
     * has been cleared.
     */
    private final WeakReference<ConversationActivity> activityRef;

    public ForwardVideoCheckerHandler(ConversationActivity activity) {
        activityRef = new WeakReference<ConversationActivity>(activity);
        // The activity must be non-null here, since its dbHelper is read once and reused for every
        // query and insert.
        dbHelper = activityRef.get().dbHelper;
    }

    /**
     * previousGif is the matching database row whose file is looked up. The method returns the
     * time used as the new record's download time, or 0 when selectedMediaItems is null or no file
     * path could be built for either status.
     */
    private long saveVideoFile(QugoDownloadedMedia selectedMediaItems, QugoDownloadedMedia previousGif)
            throws AvatarCustomizeException {
        String videoFilePath = null;
        long time = 0;
        if (selectedMediaItems != null) {
            if (debugEnabled) {
                Log.v(logTag, " isVideoPresentInLocal conv_id =  " + selectedMediaItems.get_conversation_id());
            }
            int status = QugoDownloadedMediaContract.MEDIA_STATUS_.RECEIVED.ordinal();
            // The existing row's URL and download time locate the file, trying the RECEIVED status
            // first.
            videoFilePath = getVideoFilePath(previousGif.get_media_url(), previousGif.get_download_time(), status);
            if (debugEnabled) {
                Log.v(logTag, " RECEIVED videoFilePath =  " + videoFilePath);
            }
            if (videoFilePath == null) {
                // If no RECEIVED path can be built, the same URL and time are tried with SEND
                // status, which covers videos this device sent.
                status = QugoDownloadedMediaContract.MEDIA_STATUS_.SEND.ordinal();
                videoFilePath = getVideoFilePath(previousGif.get_media_url(), previousGif.get_download_time(), status);
                if (debugEnabled) {
                    Log.v(logTag, " SEND videoFilePath =  " + videoFilePath);
                }
            }
            if (videoFilePath!=null) {
                time = System.currentTimeMillis();
                if (debugEnabled) {
                    Log.v(logTag, "  Saved File videoFilePath =  " + videoFilePath + "time=" + time);
                }
                // The file is recorded under the selected item's media URL with RECEIVED status,
                // stamped with the time just taken.
                activityRef.get().avatarStore.saveRecord(activityRef.get(), videoFilePath, selectedMediaItems.get_media_url(), time, QugoDownloadedMediaContract.MEDIA_STATUS_.RECEIVED.ordinal());
            }
        }
        return time;
    }
    /**
     * Builds a fresh row from the selected item, with status RECEIVED, type VIDEO and the download
     * time returned by saveVideoFile.
     */
    private QugoQueryResult  insertIntoMediaTable(QugoDownloadedMedia selectedMediaItems,long time) throws QugoDbException {
        QugoDownloadedMedia qugoMedia = new QugoDownloadedMedia();
        qugoMedia.set_contact_topic(selectedMediaItems.get_contact_topic());
        qugoMedia.set_media_url(selectedMediaItems.get_media_url());
        qugoMedia.set_status(QugoDownloadedMediaContract.MEDIA_STATUS_.RECEIVED.ordinal());
        qugoMedia.set_download_time(time);
        qugoMedia.setType(QugoDownloadedMediaContract.MEDIA_TYPE_.VIDEO.ordinal());
        qugoMedia.set_conversation_id(selectedMediaItems.get_conversation_id());
        qugoMedia.set_duration(selectedMediaItems.get_duration());
        qugoMedia.set_length(selectedMediaItems.get_length());
        // The group member's publish topic is copied only when the activity's contact is a group
        // member.
        if (ContactTypes.isGroupMember(activityRef.get().contact)) {
            qugoMedia.set_group_member_pub_topic(selectedMediaItems.get_group_member_pub_topic());
        }

       QugoQueryResult videoToken=dbHelper.getDBManager().insertSync(qugoMedia);
        if (debugEnabled) {
            Log.v(logTag, "  insertIntoMediaTable videoToken=" + videoToken);
        }

        return videoToken;
    }

    /**
     * Returns null when buildTempPath throws. Error code 1 shows the missing-file toast, code 8
     * shows the SD-card-not-mounted toast, and any other code returns null without a message.
     */
    private String getVideoFilePath(String mediaURL, long timeStamp, int status) {
        String videoFilePath = null;
        try {
            videoFilePath = activityRef.get().avatarStore.buildTempPath(activityRef.get(),
                    mediaURL, timeStamp, status);
        } catch (AvatarCustomizeException e) {
            if (1 == e.getErrorCode()) {
                activityRef.get().showToastMessage(R.string.file_missing, Toast.LENGTH_SHORT);
            } else if (8 == e.getErrorCode()) {
                activityRef.get().showToastMessage(R.string.error_sd_card_not_mounted, Toast.LENGTH_SHORT);
            }
        }
        return videoFilePath;
    }

    private void queryMediaDb(QugoDownloadedMedia selectedMediaItems) throws QugoDbException, AvatarCustomizeException {
        int conversation = selectedMediaItems.get_conversation_id();
        String uri = selectedMediaItems.get_media_url();
        if (debugEnabled) {
            Log.v(logTag, " queryMediaDbwithUri conv_id =  " + conversation + "uri=" + uri);
        }
        QugoDbManager dbManager = dbHelper.getDBManager();
        QugoQueryResult qugoResult = null;
        QugoDownloadedMedia qugoMedia = new QugoDownloadedMedia();
        qugoMedia.set_media_url(uri);
        // Finds downloaded-media rows whose media URL matches the selected item.
        qugoResult = dbManager.querySync(qugoMedia, QUERY_TYPES.MEDIA_URL);
        if (debugEnabled) {
            if ((null != qugoResult) && (qugoResult.getDaoList() != null)
                    && (qugoResult.getDaoList().size() >= 0)) {
                Log.v(logTag, " queryMediaDbwithUri MEDIA_URL  result= " + qugoResult + "result=" + qugoResult.getDaoList().size());
            }
        }
        if ((null == qugoResult) || (qugoResult.getDaoList() == null)
                || (qugoResult.getDaoList().size() < 0)) {
            throw new QugoDbException("No Data With Current Url");
        } else {
            List<QugoDAO> daoList = qugoResult.getDaoList();
            // An empty result list reaches the else branch and throws the same "No Data"
            // exception.
            if ((daoList != null) && (daoList.size() > 0)) {
                // Only the first matching record is used
                for (QugoDAO dao : daoList) {
                    // Only the first row is used, because every path through the loop body either
                    // throws or reaches the break.
                    long time = saveVideoFile(selectedMediaItems,((QugoDownloadedMedia) dao));
                    if (time > 0) {
                        if (debugEnabled) {
                            Log.v(logTag, "  queryMediaDbwithUri time=" + time);
                        }
                        insertIntoMediaTable(selectedMediaItems, time);
                    } else {
                        // A time of 0 means no file was saved, so this throw makes compute return
                        // 0 and onResult start a download.
                        throw new QugoDbException("Video not Present");
                    }
                    break;
                }
            } else {
                throw new QugoDbException("No Data With Current Url");
            }
        }

    }

    @Override
    protected Object compute(int token, QugoDownloadedMedia item) {
        int retVal;
        try {
            queryMediaDb(item);
            retVal=1;

        } catch (QugoDbException e) {
            if (debugEnabled) {
                e.printStackTrace();
            }
            retVal=0;
        } catch (AvatarCustomizeException e) {
            retVal=0;
            e.printStackTrace();
        }
        return retVal;
    }
    @Override
    protected void onResult(int token, Object mArgument, QugoDownloadedMedia item, Object result) {
        ConversationActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        // result is the Integer returned by compute, either 0 or 1.
        int retVal =(Integer)result;
        if (debugEnabled) {
            Log.v(logTag, "  onExecutionComplete retVal=" + retVal + "token=" + token);
        }
        if(retVal==0){
            if (debugEnabled) {
                Log.v(logTag, "  onExecutionComplete FAILURE=0");
            }
                // On failure the video is fetched again using the item's conversation id, URL,
                // duration and length.
                activity.startDownloadVideo(item.get_conversation_id(), item.get_media_url(), item.get_duration(), item.get_length());
         }
        if(retVal==1){
            if (debugEnabled) {
                Log.v(logTag, "  onExecutionComplete SUCCESS=1");
            }
            // On success the token is reported with upload state 1.
            activity.onAttachmentUploadState(token,1);
        }
    }
}
