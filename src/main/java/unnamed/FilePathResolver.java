/*
 * Turns a content or file Uri into a filesystem path string, or null when it cannot. On API 19 and
 * later, document Uris are routed by authority. External-storage ids on the primary volume are
 * joined to the external storage directory. Download ids become a numeric row of the public
 * downloads Uri. Media ids pick the audio, image or video table. In those two cases the `_data`
 * column is read through ContentUtils.getDataColumn. Other Uris are handled by scheme: content
 * Uris query `_data` directly and file Uris return their own path.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.util.Locale;

public class FilePathResolver {
	private static String EXTERNAL_STORAGE_AUTHORITY = "com.android.externalstorage.documents";
	private static String DOWNLOADS_AUTHORITY = "com.android.providers.downloads.documents";
	private static String MEDIA_AUTHORITY = "com.android.providers.media.documents";
	private static String PUBLIC_DOWNLOADS_URI = "content://downloads/public_downloads";
	private static String DATA_COLUMN = "_data";
	private static String AUDIO_TYPE = "audio";
	private static String IMAGE_TYPE = "image";
	private static String VIDEO_TYPE = "video";
	private static String PRIMARY_VOLUME = "primary";
	private static String CONTENT_SCHEME = "content";
	private static String FILE_SCHEME = "file";

	@SuppressLint("NewApi")
	public static String getPath(Context context, Uri uri) {
		Uri contentUri = null;
        String result = null;
		
		// The authority decides which document branch runs; it is compared case-insensitively with
		// the three authority constants.
		String AppStoreUri = uri.getAuthority();
		String uriScheme = uri.getScheme();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
			String docId = DocumentsContract.getDocumentId(uri);
			// Ids have the form "type:rest", for example "primary:DCIM/a.jpg". Only the segment
			// between the first and any second colon becomes extId.
			String[] docIdArray = docId.split(":");

			String extType = docIdArray[0];
			// Download document ids may carry no type prefix
			String extId = docIdArray.length > 1 ? docIdArray[1] : null;

			if (AppStoreUri.equalsIgnoreCase(EXTERNAL_STORAGE_AUTHORITY)) {
				// Only the primary volume resolves; any other volume name leaves result null.
				if (extType.equalsIgnoreCase(PRIMARY_VOLUME)){
				// For "primary:DCIM/a.jpg" this yields the external storage directory followed by
				// "/DCIM/a.jpg".
				result = String.format(Locale.US, "%s/%s", Environment.getExternalStorageDirectory(), extId);
				}
			}

			else if (AppStoreUri.equalsIgnoreCase(DOWNLOADS_AUTHORITY)) {
				// The whole document id is parsed as a number, and a non-numeric id leaves
				// the result null.
				try {
					contentUri = ContentUris.withAppendedId(Uri.parse(PUBLIC_DOWNLOADS_URI), Long.valueOf(docId));
					result = ContentUtils.getDataColumn(context, contentUri, DATA_COLUMN, null, null);
				} catch (NumberFormatException e) {
					result = null;
				}
			}

			else if (AppStoreUri.equalsIgnoreCase(MEDIA_AUTHORITY)) {
				// The prefix selects the MediaStore table. Any other prefix leaves contentUri null
				// when it reaches the query below.
				if (extType.equalsIgnoreCase(AUDIO_TYPE)) {
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}

				else if (extType.equalsIgnoreCase(IMAGE_TYPE)) {
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				}

				else if (extType.equalsIgnoreCase(VIDEO_TYPE)) {
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				}

				// The part after the colon fills the _id argument, so "image:57" selects row 57 of
				// the external images table.
				result = ContentUtils.getDataColumn(context, contentUri, DATA_COLUMN, "_id=?", new String[] { extId });
			}

		} else if (uriScheme.equalsIgnoreCase(CONTENT_SCHEME)) {
			// A Uri that is not a document is resolved by scheme, and both scheme comparisons
			// ignore case.
			result = ContentUtils.getDataColumn(context, uri, DATA_COLUMN, null, null);
		} else if (uriScheme.equalsIgnoreCase(FILE_SCHEME)) {
			result = uri.getPath();
		}

		// Null when no branch matched or a lookup found nothing.
		return result;
	}
}
