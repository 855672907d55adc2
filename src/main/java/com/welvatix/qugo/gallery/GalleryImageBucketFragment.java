/*
 * Shows a grid of image buckets and returns the user's choice to the host activity. On the first
 * onStart, initGrid builds the adapter from the host's image loader, shows the progress bar and
 * starts an ImageBucketLoader that reports through an ImageBucketHandler on the main looper. The
 * static accessors expose sortedBuckets, the adapter, the root view and the progress bar to those
 * helpers. Tapping a bucket opens GalleryImageDisplayActivity with the conversation topic and
 * bucket name; any result that is not cancelled is copied to the host, which then finishes.
 */
package com.welvatix.qugo.gallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ProgressBar;

import com.welvatix.qugo.R;
import com.welvatix.qugo.widget.QugoGridView;

import java.util.Set;
import java.util.TreeSet;

import unnamed.FeatureFlags;
import unnamed.GalleryBucket;
import unnamed.GalleryBucketAdapter;
import unnamed.ImageBucketHandler;
import unnamed.ImageBucketLoader;
import unnamed.ImageLoaderProvider;

public class GalleryImageBucketFragment extends Fragment {

	private ImageLoaderProvider listener;
	private View rootView;
	private GalleryBucketAdapter adapter;
	private QugoGridView gridView;
	private static final boolean debugLog = FeatureFlags.isGalleryLoggingEnabled();
	private ProgressBar progressBar;
	private Handler handler;
	/**
	 * A GalleryBucket instance serves as the comparator, so the set stays ordered by it and drops
	 * buckets it compares as equal.
	 */
	private Set<GalleryBucket> sortedBuckets = new TreeSet<GalleryBucket>(
			new GalleryBucket());

	private ImageBucketLoader loadTask = null;
	private OnItemClickListener itemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			GalleryBucket bucket = adapter.getBucket(position);
			Intent i = new Intent(getActivity(),
					GalleryImageDisplayActivity.class);
			i.putExtra(
					"com.welvatix.qugo.conversation.ConversationActivity.CONV_TOPIC",
					((QugoGalleryActivity) getActivity()).getConversationTopic());
			i.putExtra("bucketName", bucket.getBucketName());
			// onActivityResult does not check this request code; it reacts only to the result
			// code.
			startActivityForResult(i, 1000);

		}

	};

	public static Set<GalleryBucket> getSortedBuckets(GalleryImageBucketFragment fragment) {
		return fragment.sortedBuckets;
	}

	public static GalleryBucketAdapter getAdapter(GalleryImageBucketFragment fragment) {
		return fragment.adapter;
	}

	public static boolean isDebugEnabled() {
		return debugLog;
	}

	public static View getRootView(GalleryImageBucketFragment fragment) {
		return fragment.rootView;
	}

	public static ProgressBar getProgressBar(GalleryImageBucketFragment fragment) {
		return fragment.progressBar;
	}

	private void initGrid() {
		// handler doubles as an initialised flag, so later onStart calls keep the existing grid
		// and do not start another load.
		if (handler == null) {
			handler = new ImageBucketHandler(this, Looper.getMainLooper());
			gridView = (QugoGridView) rootView
					.findViewById(R.id.galleryGridBucketView);
			gridView.setFastScrollEnabled(true);
			adapter = new GalleryBucketAdapter(getActivity(),
					listener.getImageLoader());
			gridView.setOnItemClickListener(itemClickListener);
			gridView.setAdapter(adapter);
			progressBar = (ProgressBar) rootView.findViewById(R.id.imgNoMedia);
			progressBar.setVisibility(View.VISIBLE);
			loadTask = new ImageBucketLoader(this, handler, getActivity());
			loadTask.execute();
		}
	}

	/**
	 * Does nothing before initGrid has created the adapter.
	 */
	public void refreshAdapter() {
		if (adapter != null)
			adapter.clearImageCache();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any code other than RESULT_CANCELED, including custom codes, is passed up as RESULT_OK
		// with the same data. Back in the display activity gives RESULT_CANCELED and is therefore
		// not forwarded.
		if (resultCode != Activity.RESULT_CANCELED) {
			getActivity().setResult(Activity.RESULT_OK, data);
			getActivity().finish();
		}

	}

	/*
	 * To Use UIL Lib. Prerequisite: Attached Activity must implement
	 * ImageLoaderProvider
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		listener = (ImageLoaderProvider) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.gallery_grid_bucket_view,
				container, false);
		// Setting even a null click listener makes the root clickable, so taps on empty areas stop
		// at it instead of reaching views behind the fragment.
		rootView.setOnClickListener(null);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the bucket load so it does not keep running after the fragment is destroyed.
		if (loadTask != null)
			loadTask.cancel(true);
	}

	@Override
	public void onStart() {
		super.onStart();
		initGrid();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
