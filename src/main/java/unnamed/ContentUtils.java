package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class ContentUtils {
	/**
	 * Get the value of the given column for this Uri. This is useful for MediaStore
	 * Uris, and other file-based ContentProviders.
	 * @param context - The context.
	 * @param uri - The Uri to query.
	 * @param column - The column to retrieve
	 * @param selection - The where
	 * @param selectionArgs - The where args.
	 * @return The value of the column from the first row, or null if there is none.
	 */
	public static String getDataColumn(Context context, Uri uri, String column, String selection,
									   String[] selectionArgs) {
		Cursor cursor = null;
	    // Only the requested column is fetched.
	    final String[] projection = {
	            column
	    };
	    try {
	        cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
	                null);
	        // Only the first row is read. Null is returned for a null cursor or an empty result.
	        if (cursor != null && cursor.moveToFirst()) {
	            // Throws if the provider lacks the column; the finally block still closes the
	            // cursor.
	            final int columnIndex = cursor.getColumnIndexOrThrow(column);
	            return cursor.getString(columnIndex);
	        }
	    } finally {
	        if (cursor != null)
	            cursor.close();
	    }
	    return null;
	}
}
