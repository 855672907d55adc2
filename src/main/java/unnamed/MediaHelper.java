/*
 * Builds a small thumbnail bitmap for one downloaded media entry, and filters a list of entries
 * down to those that have a stored record. Images and videos follow different paths. For an image,
 * the download time counts only if it is newer than the `LAST_UPGRADE_TIME` preference; the status
 * lookup then picks between a cache name and a safe name, and the file is decoded at the requested
 * size. For a video, the raw download time goes to the context-taking status lookup, and the first
 * frame at its download path is taken. A status of -1 from `MediaStatusHelper` means no record
 * under RECEIVED or SEND, and such entries yield no bitmap or are dropped from the list.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.welvatix.qugo.db.contract.QugoDownloadedMediaContract.MEDIA_TYPE_;
import com.welvatix.qugo.db.dao.QugoDownloadedMedia;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MediaHelper {
    private static final String TAG = "MediaHelper";
    private static final boolean debug = FeatureFlags.isFlagB();

    /**
     * Return the reduced image version of thumbnail for received or sent image/video
     * For that purpose image is always reduced to small thumbnail size to preserve
     * memory.
     *
     * @param context
     * @param media
     * @param thumbnailSize
     * @return
     * @throws IOException
     */
    public static Bitmap getBitmapForMedia(Context context, QugoDownloadedMedia media, int thumbnailSize) throws IOException {
        Uri uri;
        Bitmap bmp = null;
        long downloaded = 0;

        if (debug) {
            Log.v(TAG, " getBitmapForMedia  media  = " + media);
        }
        // Any type other than IMAGE, video included, goes to the frame-grabbing branch below.
        if (media.getType() == MEDIA_TYPE_.IMAGE.ordinal()) {
            SharedPreferences prefs = context.getSharedPreferences("QUGO_APPLICATION_PREFS", Context.MODE_PRIVATE);
            // Defaults to 0 when the preference was never written, so every positive download time
            // counts as newer.
            long lastUpgradeTime = prefs.getLong("LAST_UPGRADE_TIME", 0);

            long download_time = media.get_download_time();
            // Example: with lastUpgradeTime 1000, a download_time of 900 leaves downloaded at 0
            // and a cache name is built at 136; a download_time of 1200 sets downloaded to 1200
            // and a safe name is built with the status.
            if (download_time > lastUpgradeTime) {
                downloaded = download_time;
            }
            int status = -1;
            try {
                status = MediaStatusHelper.getMediaStatus(AvatarCustomizers.getService(context), media.get_media_url(), downloaded);

            } catch (AvatarCustomizeException e) {
                // The exception is only printed; status stays -1, so the method returns null
                // instead of throwing.
                e.printStackTrace();
            }
            if (status > -1) {
                String strUri = null;

                if (downloaded <= 0) {
                    strUri = AvatarCustomizers.getService(context).buildCacheName(media.get_media_url(), 0, 0);
                } else {
                    strUri = AvatarCustomizers.getService(context).buildSafeName(media.get_media_url(), downloaded, status);
                }
                if (strUri != null) {
                    if (debug) {
                        Log.v(TAG, " getBitmapForMedia  strUri  = " + strUri);
                    }
                    // The built name is treated as a local path and turned into a file URI.
                    uri = Uri.parse("file://" + strUri);

                    if (uri != null) {
                        // thumbnailSize is used for both the width and the height bound.
                        bmp = BitmapUtils.decodeSampledUri(uri, thumbnailSize, thumbnailSize, context);
                    }

                }
            }
        } else {
            // Unlike the image branch, the download time is not compared with the upgrade time
            // here.
            int status = -1;
            try {
                status = MediaStatusHelper.getMediaStatus(AvatarCustomizers.getService(context), context, media.get_media_url(), media.get_download_time());
            } catch (AvatarCustomizeException e) {
                e.printStackTrace();
            }
            if (status > -1) {
                // The path is derived from the URL, the date key of the download time, the matched
                // status and the raw download time.
                String path = AvatarCustomizers.getService(context).buildDownloadPath(context, media.get_media_url(), ConvertorUtils.formatDateKey(media.get_download_time()), status, media.get_download_time());
                if (debug) {
                    Log.v(TAG, " getBitmapForMedia  path  = " + path);
                }
                if (path != null) {
                    // Takes the frame at time 0 as the thumbnail.
                    bmp = VideoMetadataUtil.getFrameAtTime(path, 0);
                    if (debug) {
                        if (bmp != null) {
                            Log.v(TAG, " getBitmapForMedia  bmp height = " + bmp.getHeight() + " width = " + bmp.getWidth() + " count " + bmp.getByteCount());
                        }
                    }
                }
            }
        }
        // Null when no record matched, the lookup threw, the name or path was null, or decoding
        // gave nothing.
        return bmp;
    }

    /**
     * Unlike getBitmapForMedia, this lets AvatarCustomizeException propagate. It returns null, not an empty
     * array, for empty input or when nothing matches.
     */
    public static QugoDownloadedMedia[] getImageUrlArray(Context context, List<QugoDownloadedMedia> imageList) throws AvatarCustomizeException {
        QugoDownloadedMedia[] arr = null;
        if (debug) {
            Log.v(TAG, " getImageUrlArray  imageList size = " + imageList.size());
        }
        AvatarCustomizer dataService = AvatarCustomizers.getService(context);
        // A null or empty list returns null.
        if (imageList == null || imageList.size() == 0) {
            return null;
        }
        List<QugoDownloadedMedia> mediaList = new ArrayList<>();
        SharedPreferences prefs = context.getSharedPreferences("QUGO_APPLICATION_PREFS", Context.MODE_PRIVATE);
        // Read once and reused for every image entry in the loop.
        long lastUpgradeTime = prefs.getLong("LAST_UPGRADE_TIME", 0);
        for (QugoDownloadedMedia imageDao : imageList) {
            if (debug) {
                Log.v(TAG, " getImageUrlArray  imageDao = " + imageDao);
            }
            // Entries whose type is neither IMAGE nor VIDEO are silently left out.
            if (imageDao.getType() == MEDIA_TYPE_.IMAGE.ordinal()) {
                long downloaded = 0;
                long download_time = imageDao.get_download_time();
                if (download_time > lastUpgradeTime) {
                    downloaded = download_time;
                }
                int status = MediaStatusHelper.getMediaStatus(dataService, imageDao.get_media_url(), downloaded);

                if (status > -1) {
                    if (debug) {
                        Log.v(TAG, " getImageUrlArray  adding to list for image = " + imageDao.get_media_url());
                    }
                    // The matched status is written back onto the caller's image object; video
                    // entries are added without a status change.
                    imageDao.set_status(status);
                    mediaList.add(imageDao);
                }
            } else if (imageDao.getType() == MEDIA_TYPE_.VIDEO.ordinal()) {
                int status = MediaStatusHelper.getMediaStatus(dataService, context, imageDao.get_media_url(), imageDao.get_download_time());
                if (status > -1) {
                    mediaList.add(imageDao);
                }

            }


        }


        if (debug) {
            Log.v(TAG, " getImageUrlArray  list.size() = " + mediaList.size());
        }
        // An empty result list gives null rather than a zero-length array.
        if (mediaList.size() > 0) {
            arr = mediaList.toArray(new QugoDownloadedMedia[mediaList.size()]);
        }
        return arr;
    }

}
