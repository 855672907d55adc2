package unnamed;

import android.content.Loader;
import android.database.Cursor;

/***
 * Interface used to pass results of async loading operation
 * 
 */

interface CursorLoadListener {

	/**
	 * Receives the cursor produced by the finished load.
	 */
	void onLoadFinished(Loader<Cursor> loader, Cursor cursor);

	/**
	 * Called when the given loader's data is reset.
	 */
	void onLoaderReset(Loader<Cursor> loader);

}
