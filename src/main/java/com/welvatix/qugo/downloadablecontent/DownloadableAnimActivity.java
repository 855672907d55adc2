/*
 * Shows the downloadable animation pack list through the shared base activity and adds a settings
 * menu that opens LocalPackageDetailsActivity. The base onCreate runs first, then
 * initAnimationList(false) fills the list; the details screen makes the same call with true.
 */
package com.welvatix.qugo.downloadablecontent;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.welvatix.qugo.R;

import unnamed.FeatureFlags;

public class DownloadableAnimActivity extends DownloadablePackBaseActivity {

	private static final String TAG = "DownloadableAnimActivity";
	private static final boolean debugLog = FeatureFlags.isPackLoggingEnabled();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		initAnimationList(false);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.anim_pack_settings, menu);
		// The menu is inflated before calling super, so the pack_settings item already exists when
		// the inherited handling runs.
		return super.onCreateOptionsMenu(menu);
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

		// For pack_settings, control breaks out of the switch and reaches the final return false.
		// The home item finishes the activity and returns true, and any other item returns false
		// at once.
		switch (item.getItemId()) {
		case R.id.pack_settings:
			bindAdapter();
			break;
		case android.R.id.home:
			finish();
			return true;
		default:
			return false;
		}

		return false;
	}

	/**
	 * Starts LocalPackageDetailsActivity with an explicit intent and no extras. This activity
	 * stays on the back stack beneath it.
	 */
	private void bindAdapter() {
		Intent intent = new Intent(this, LocalPackageDetailsActivity.class);
		startActivity(intent);
	}

}
