/*
 * Receives the Uri chosen by a selection step.
 */
package unnamed;

import android.net.Uri;

public interface UriCallback {

	public void onUriSelected( Uri uri );
	
}
