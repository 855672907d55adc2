/*
 * Processes the body of a thumbnail download through the ResponseHandler base. A non-empty body is
 * saved through the avatar customizer service under the user's customized avatar category and the
 * pack name, then copied into the DataHolder given at construction. The holder lets its owner read
 * the bytes. An empty or null body leaves both the store and the holder untouched.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.welvatix.qugo.db.dao.QugoUser;

import cz.msebera.android.httpclient.Header;

final class DownloadAnimationPackThumbnailHandler extends ResponseHandler {
    final Context context;
    final String packName;
    final boolean overwrite;
    final DataHolder thumbnailHolder;
    final QugoUser user;

    DownloadAnimationPackThumbnailHandler(int requestCode, Context context, QugoUser user, String packName, boolean overwriteExisting, DataHolder thumbnailHolder) {
        super(requestCode);
        this.context = context;
        this.user = user;
        this.packName = packName;
        this.overwrite = overwriteExisting;
        this.thumbnailHolder = thumbnailHolder;
    }

    @Override
    public void parseResponse(int statusCode, Header[] headers, byte[] responseBody) throws AvatarCustomizeException {
        if (ApiClient.DEBUG)
            Log.v("HttpClient", (new StringBuilder()).append(" : downloadAnimationPackThumbnailSync onSuccessByte binaryData = ").append(responseBody).toString());
        if (responseBody != null && responseBody.length > 0) {
            // Saving comes first, so if it throws, the exception leaves parseResponse before the
            // holder is filled.
            AvatarCustomizers.getService(context).saveAvatarData(user.getCustomized_avatar_category(), packName, responseBody, overwrite);
            // A fresh copy is stored rather than the response array itself, so later changes to
            // responseBody cannot alter the holder's data.
            thumbnailHolder.data = new byte[responseBody.length];
            System.arraycopy(responseBody, 0, thumbnailHolder.data, 0, responseBody.length);
            if (ApiClient.DEBUG)
                Log.v("HttpClient", (new StringBuilder()).append(" : downloadAnimationPackThumbnailSync onSuccessByte bytes = ").append(thumbnailHolder.data.length).toString());
        }
    }
}
