/*
 * Shows the videos of one bucket and returns the one the user taps. The bucket name and
 * conversation topic come from the launching intent, and LoadVideosTask fills the adapter through
 * a main-looper handler. A tap sends back a share intent as RESULT_OK and finishes; back or the
 * home button sends RESULT_CANCELED. A ContactPhotoManager helper is created with the views,
 * cleared on back, and paused and dropped on destroy. setupViews runs on every onStart with no
 * guard, so each start rebuilds the handler, adapter, loader and helper.
 */
package com.welvatix.qugo.gallery;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.welvatix.qugo.R;
import com.welvatix.qugo.widget.QugoGridView;

import unnamed.ActionBarStyler;
import unnamed.ContactPhotoManager;
import unnamed.FeatureFlags;
import unnamed.GalleryImage;
import unnamed.LoadVideosTask;
import unnamed.VideoGalleryAdapter;
import unnamed.VideoListHandler;

public class GalleryVideoDisplayActivity extends Activity {

	/** Whether debug logging is enabled */
	private static final boolean debugMode = FeatureFlags.isDebugEnabled();

	private QugoGridView gridView;

	private VideoGalleryAdapter adapter;

	private LoadVideosTask loadTask = null;

	private Handler mainHandler;

	private ProgressBar noMediaView;

	private String bucketName;

	private String conversationTopic;

	private ContactPhotoManager helper = null;


	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener () {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

			GalleryImage item = getAdapter(GalleryVideoDisplayActivity.this).getVideo(position);

			try {
				shareFile(item.getPath());

			} catch (Exception e) {
				// Any failure is only logged, and only in debug builds; the activity then stays
				// open with no result set.
				if (isDebug()) Log.e("GalleryVideoDisplayActivity","Exception occured while finishing the activity " + e);
			}
		}
	};

	public static String getBucketName(GalleryVideoDisplayActivity obj) {
		return obj.bucketName;
	}

	private void shareFile(String filepath) {

		Intent i = new Intent();
		Uri uri = Uri.parse("file://" + filepath);

		i.putExtra(Intent.EXTRA_STREAM, uri);
		i.setType("video/");
		i.setAction(Intent.ACTION_SEND);
		// The request code and conversation topic travel back inside the result so the caller
		// receives them with the shared URI.
		i.putExtra("requestCode", 1000);
		i.putExtra("com.welvatix.qugo.conversation.ConversationActivity.CONV_TOPIC", conversationTopic);

		setResult(Activity.RESULT_OK, i);
		finish();
	}

	public static boolean isDebug() {
		return debugMode;
	}

	public static VideoGalleryAdapter getAdapter(GalleryVideoDisplayActivity obj) {
		return obj.adapter;
	}

	private void setupViews() {

		//get the main thread handler
		mainHandler = new  VideoListHandler(GalleryVideoDisplayActivity.this,Looper.getMainLooper());

		final Bundle extras = getIntent().getExtras();
		// getExtras() must not be null, so this activity can only be started with these extras.
		conversationTopic = extras.getString("com.welvatix.qugo.conversation.ConversationActivity.CONV_TOPIC");
		bucketName = extras.getString("bucketName");

		gridView = (QugoGridView) findViewById(R.id.galleryGridView);
		gridView.setFastScrollEnabled(true);

		adapter = new VideoGalleryAdapter(GalleryVideoDisplayActivity.this,this);
		gridView.setOnItemClickListener(itemClickListener);
		gridView.setAdapter(adapter);

		noMediaView = (ProgressBar) findViewById(R.id.imgNoMedia);

		loadTask = new LoadVideosTask(GalleryVideoDisplayActivity.this,mainHandler);
		loadTask.execute();

		helper = ContactPhotoManager.create(this);
	}

	 private void updateEmptyView() {
        // The ProgressBar doubles as the empty-state indicator: it shows while the adapter has no
        // videos and hides once any arrive.
        if (adapter.isEmpty()) {
            noMediaView.setVisibility(View.VISIBLE);
        } else {
            noMediaView.setVisibility(View.GONE);
        }
    }

	 /**
	  * Static entry point so code holding only the activity can recheck the empty state after the
	  * adapter changes.
	  */
	 public static void refreshEmptyView(GalleryVideoDisplayActivity obj) {
		 obj.updateEmptyView();
	 }

	 public static ContactPhotoManager getHelper(GalleryVideoDisplayActivity obj) {
			return obj.helper;
		}

	@Override
	public void onBackPressed() {

		if (helper != null) {
			helper.clearCache();
		}

		// A cancelled result makes the bucket fragment keep the gallery open.
		setResult(Activity.RESULT_CANCELED,null);
		this.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery_grid_view);

		//styles the ActionBar title
		ActionBarStyler.styleActionBarTitle(GalleryVideoDisplayActivity.this);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		if (loadTask != null) {
			loadTask.cancel(true);
		}

		if (helper != null) {
			helper.pause();
		}

		// Cleared after pause so later null checks, such as the one in onBackPressed, skip the
		// released helper.
		helper = null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean success = false;

		switch (item.getItemId()) {

		case android.R.id.home:
			// The action-bar home button goes through onBackPressed, so it gets the same cache
			// clearing and cancelled result.
			onBackPressed();
			success = true;
			break;
		}

		return success;
	}

	@Override
	protected void onStart() {
		super.onStart();
		setupViews();
	}
}
