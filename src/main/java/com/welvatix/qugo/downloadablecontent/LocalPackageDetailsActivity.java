/*
 * Shows the same pack list as DownloadableAnimActivity through initAnimationList(true), under an
 * action bar with the launcher icon, a styled title and an up arrow. Pressing up finishes the
 * activity and returns to the screen that started it.
 */
package com.welvatix.qugo.downloadablecontent;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ListView;

import com.welvatix.qugo.R;

import unnamed.ActionBarStyler;
import unnamed.FeatureFlags;

public class LocalPackageDetailsActivity extends DownloadablePackBaseActivity {

	private static final String TAG = "LocalPackageDetailsActivity";
	private static final boolean debugLog = FeatureFlags.isPackLoggingEnabled();
	ListView listView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setIcon(R.drawable.ic_launcher);
		ActionBarStyler.styleActionBarTitle(this);
		// Enabling home and "display home as up" makes the action bar icon send android.R.id.home
		// to onOptionsItemSelected.
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		initAnimationList(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onStart() {
		super.onStart();
		if (debugLog)
			Log.v(TAG, " onStart  calling register user ");
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case android.R.id.home:
			finish();
			return true;

		// Other items return false, so the framework keeps looking for another handler.
		default:
			return false;

		}
	}

}
