/*
 * Finds which status a media URL is stored under. It checks RECEIVED first and then SEND,
 * returning the ordinal of the first match, or -1 if neither matches. The two overloads differ
 * only in which `AvatarCustomizer` check they call: one with a context (`isRecordStored`) and one
 * without (`checkEntryFlag`).
 */
package unnamed;

import android.content.Context;

import com.welvatix.qugo.db.contract.QugoDownloadedMediaContract.MEDIA_STATUS_;

public class MediaStatusHelper {
    public static int getMediaStatus(AvatarCustomizer dataService, Context context, String strUri, long downloaded) throws AvatarCustomizeException {
        // If a record exists under both statuses, RECEIVED wins because it is checked first.
        int status = MEDIA_STATUS_.RECEIVED.ordinal();

        boolean exists = dataService.isRecordStored(context, strUri, downloaded, status);
        if (!exists) {

            status = MEDIA_STATUS_.SEND.ordinal();
            exists = dataService.isRecordStored(context, strUri, downloaded, status);

        }
        if (!exists) {
            status = -1;
        }

        return status;
    }

    public static int getMediaStatus(AvatarCustomizer dataService, String strUri, long downloaded) throws AvatarCustomizeException {
        int status = MEDIA_STATUS_.RECEIVED.ordinal();

        boolean exists = dataService.checkEntryFlag(strUri, downloaded, status);
        if (!exists) {

            status = MEDIA_STATUS_.SEND.ordinal();
            exists = dataService.checkEntryFlag(strUri, downloaded, status);

        }
        if (!exists) {
            status = -1;
        }

        return status;
    }
}
