/*
 * Shows the images of one bucket in a multi-select grid and returns the chosen images to the
 * caller as a send intent. onStart sets up the shared Universal Image Loader if this activity has
 * none yet. It then calls initGrid, which reads the topic and bucket name from the intent extras,
 * wires the adapter and listeners, and starts an ImageDisplayLoader that reports through an
 * ImageDisplayHandler on the main looper. A single tap returns one image with ACTION_SEND.
 * Multi-selection through ImageSelectionCallback reaches shareImagesFrom and returns
 * ACTION_SEND_MULTIPLE. Back or up returns RESULT_CANCELED. Static accessors give the helper
 * classes access to private state.
 */
package com.welvatix.qugo.gallery;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.welvatix.qugo.R;
import com.welvatix.qugo.widget.QugoGridView;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;

import unnamed.ActionBarStyler;
import unnamed.FeatureFlags;
import unnamed.GalleryAdapter;
import unnamed.GalleryImage;
import unnamed.GalleryViewHolder;
import unnamed.ImageDisplayHandler;
import unnamed.ImageDisplayLoader;
import unnamed.ImageSelectionCallback;

public class GalleryImageDisplayActivity extends Activity {

	private static final String TAG = "GalleryImageDisplayActivity";

	private ImageLoader imageLoader;
	private QugoGridView gridView;
	private Handler handler;
	private GalleryAdapter adapter;
	private static final boolean debugLog = FeatureFlags.isGalleryLoggingEnabled();
	private ProgressBar progressBar;
	private String conversationTopic;
	private String bucketName;

	private ImageDisplayLoader loadTask = null;
	private OnItemClickListener itemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			GalleryImage image = adapter.getImage(position);
			// Exceptions from shareImage are caught here and logged only when debugLog is on.
			try {
				shareImage(image.getPath());

			} catch (Exception e) {
				if (debugLog)
					Log.e(TAG, "Exception occured while finishing the activity "
							+ e);
			}

		}

	};

	/*
	 * Toggles the selection of the visible grid item at the given position
	 */
	private int selectItem(int position) {

		if (debugLog)
			Log.d(TAG, " selectItem ItemId = " + position);
		final QugoGridView grid = this.gridView;
		// childCount is the last visible position minus the first, so the inclusive loop visits
		// every visible child. For example, positions 20 to 31 give 11, and i runs 0 to 11 for 12
		// children.
		final int childCount = grid.getLastVisiblePosition()
				- grid.getFirstVisiblePosition();
		for (int i = 0; i <= childCount; i++) {
			View v = grid.getChildAt(i);
			if (v == null)
				continue;
			final GalleryViewHolder holder = (GalleryViewHolder) v.getTag();

			// position is boxed to an Integer for equals, so only an Integer tag holding the same
			// adapter position matches. When the position is not on screen, the method returns -1.
			if (v != null && holder != null
					&& holder.image.getTag().equals(position))
				return adapter.toggleSelection(position, holder);

		}

		return -1;

	}

	public static int selectItemAt(GalleryImageDisplayActivity galleryImageDisplayActivity,
			int position) {

		return galleryImageDisplayActivity.selectItem(position);
	}

	public static String getBucketName(GalleryImageDisplayActivity galleryImageDisplayActivity) {

		return galleryImageDisplayActivity.bucketName;
	}

	public static void shareImagesFrom(GalleryImageDisplayActivity galleryImageDisplayActivity,
			String[] selectedPath) {

		galleryImageDisplayActivity.shareImages(selectedPath);

	}

	/*
	 * SendGalleryimage to Conversation Activity
	 */
	private void shareImage(String selectedPath) {

		// Returns a single file URI with type "image/", the conversation topic and requestCode
		// 1000. After finish, the result reaches GalleryImageBucketFragment.onActivityResult,
		// which forwards it to its host.
		Intent intent = new Intent();
		intent.putExtra(Intent.EXTRA_STREAM,
				Uri.parse("file://" + selectedPath));
		intent.setType("image/");
		intent.setAction(Intent.ACTION_SEND);
		intent.putExtra("requestCode", 1000);
		intent.putExtra(
				"com.welvatix.qugo.conversation.ConversationActivity.CONV_TOPIC",
				conversationTopic);
		setResult(Activity.RESULT_OK, intent);
		finish();

	}

	private void shareImages(String[] selectedPath) {

		Intent intent = new Intent();
		ArrayList<Uri> uris = new ArrayList<Uri>();
		// Builds one URI per path in order. An empty array still produces RESULT_OK with an empty
		// list.
		for (int i = 0; i < selectedPath.length; i++) {
			uris.add(Uri.parse("file://" + selectedPath[i]));
		}

		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		intent.setType("image/");
		intent.setAction(Intent.ACTION_SEND_MULTIPLE);
		intent.putExtra("requestCode", 1000);
		intent.putExtra(
				"com.welvatix.qugo.conversation.ConversationActivity.CONV_TOPIC",
				conversationTopic);
		setResult(Activity.RESULT_OK, intent);
		finish();

	}

	public static boolean isDebugEnabled() {

		return debugLog;
	}

	public static GalleryAdapter getAdapter(GalleryImageDisplayActivity galleryImageDisplayActivity) {

		return galleryImageDisplayActivity.adapter;
	}

	private void initImageLoader() {
		try {
			// The directory is created first. Any exception thrown before imageLoader is assigned
			// leaves it null, so the next onStart tries again.
			String CACHE_DIR = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/.temp_tmp";
			new File(CACHE_DIR).mkdirs();

			File cacheDir = StorageUtils.getOwnCacheDirectory(
					getApplicationContext(), CACHE_DIR);

			// EXACTLY scaling with RGB_565 (two bytes per pixel instead of four) keeps decoded
			// thumbnails small. The weak memory cache lets the GC reclaim bitmaps.
			DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
					.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565).build();

			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					this).defaultDisplayImageOptions(defaultOptions)
					.discCache(new UnlimitedDiscCache(cacheDir))
					.memoryCache(new WeakMemoryCache())
					.build();
			// ImageLoader is a process-wide singleton, so this configuration applies to every user
			// of getInstance.
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(config);

		} catch (Exception e) {

			if (debugLog)
				Log.e(TAG, "Exception occured while loading UIL ImageLoader "
						+ e);
		}

	}

	private void initGrid() {
		if (debugLog)
			Log.d(TAG, "Init() method called.");
		// Runs on every onStart, creating a new handler, adapter and load task each time, so
		// returning to the activity reloads the grid.
		handler = new ImageDisplayHandler(this, Looper.getMainLooper());
		Bundle extras = this.getIntent().getExtras();
		// getExtras must not be null; callers such as GalleryImageBucketFragment always supply the
		// topic and bucket name.
		conversationTopic = extras
				.getString("com.welvatix.qugo.conversation.ConversationActivity.CONV_TOPIC");
		bucketName = extras.getString("bucketName");
		gridView = (QugoGridView) findViewById(R.id.galleryGridView);
		gridView.setFastScrollEnabled(true);
		// In this mode a long press starts the action mode run by ImageSelectionCallback, while
		// plain taps outside it go to itemClickListener.
		gridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
		adapter = new GalleryAdapter(getApplicationContext(), imageLoader);
		// Pauses image loading during both scrolling and flinging.
		PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader,
				true, true);
		gridView.setOnScrollListener(listener);
		gridView.setOnItemClickListener(itemClickListener);
		gridView.setMultiChoiceModeListener(new ImageSelectionCallback(this));
		gridView.setAdapter(adapter);
		progressBar = (ProgressBar) findViewById(R.id.imgNoMedia);
		loadTask = new ImageDisplayLoader(this, handler);
		loadTask.execute();
	}

	public static void updateEmptyViewFor(GalleryImageDisplayActivity galleryImageDisplayActivity) {

		galleryImageDisplayActivity.updateEmptyView();
	}

	/**
	 * progressBar stays visible while the adapter holds no images and hides once any arrive.
	 */
	private void updateEmptyView() {
		if (adapter.isEmpty())
			progressBar.setVisibility(View.VISIBLE);
		else
			progressBar.setVisibility(View.GONE);

	}

	public static void clearSelectionsFor(GalleryImageDisplayActivity galleryImageDisplayActivity) {
		galleryImageDisplayActivity.clearSelections();
	}

	private void clearSelections() {
		if (debugLog)
			Log.d(TAG, " Clearing selections");
		final QugoGridView grid = this.gridView;
		// Uses the same visible-children walk as selectItem. Indicators are hidden only on visible
		// rows, while adapter.clearSelection runs once for each visible row that has a holder.
		final int childCount = grid.getLastVisiblePosition()
				- grid.getFirstVisiblePosition();
		for (int i = 0; i <= childCount; i++) {
			View v = grid.getChildAt(i);
			if (v == null)
				continue;
			final GalleryViewHolder holder = (GalleryViewHolder) v.getTag();
			if (v != null && holder != null) {
				holder.selectedIndicator.setVisibility(View.GONE);
				adapter.clearSelection();
			}

		}
	}

	/**
	 * 
	 * handle back press button , when user clicks back button you need to
	 * clear:- 1) selectedimages. 2) setResult to Activity Canceled.
	 * 
	 */
	@Override
	public void onBackPressed() {

		clearSelections();
		// RESULT_CANCELED keeps GalleryImageBucketFragment from forwarding a result and closing
		// its host.
		setResult(Activity.RESULT_CANCELED, null);
		finish();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery_grid_view);
		ActionBarStyler.styleActionBarTitle(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loadTask != null)
			loadTask.cancel(true);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home: {
			onBackPressed();
			return true;
		}
		default:
			return false;
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		if (imageLoader == null)
			initImageLoader();

		initGrid();

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onTrimMemory(int level) {
		// Covers RUNNING_LOW and every higher trim level; only RUNNING_MODERATE is skipped.
		// adapter is set in initGrid, so this relies on onStart having run.
		if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) {
			adapter.clearImageCache();
		}
		super.onTrimMemory(level);
	}

}
