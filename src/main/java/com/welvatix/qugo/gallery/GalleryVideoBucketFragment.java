/*
 * Shows the device's video buckets in a grid and lets the user pick one. On first start it builds
 * the grid and adapter, then runs a VideoBucketLoader that reports back through a handler on the
 * main looper. Tapping a bucket opens GalleryVideoDisplayActivity for that bucket. Any result from
 * it other than cancelled is passed on to the host activity as RESULT_OK, which then finishes.
 * Static accessors give any caller holding an instance the private adapter, items, root view and
 * empty-state view.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.welvatix.qugo.R;
import com.welvatix.qugo.widget.QugoGridView;

import java.util.Set;
import java.util.TreeSet;

import unnamed.FeatureFlags;
import unnamed.MediaBucket;
import unnamed.VideoBucketAdapter;
import unnamed.VideoBucketHandler;
import unnamed.VideoBucketLoader;

public class GalleryVideoBucketFragment extends Fragment implements AbsListView.OnScrollListener {
	/** Whether debug logging is enabled */
	private static final boolean debugMode = FeatureFlags.isDebugEnabled();

	private QugoGridView gridView;

	private View rootView;

	private VideoBucketAdapter adapter;

	protected int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

	/**
	 * MediaBucket itself is the comparator, so buckets stay ordered, and any two that it ranks
	 * equal are kept only once.
	 */
	private Set<MediaBucket> sortedItems = new TreeSet<MediaBucket>(new MediaBucket());

	private VideoBucketLoader loadTask = null;

	private Handler mainHandler;

	private ProgressBar noMediaView;

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener () {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// The position is resolved through the adapter, so it must match the adapter's current
			// ordering.
			MediaBucket bucketItem = getAdapter(GalleryVideoBucketFragment.this).getBucket(position);

			// pass this information also to the other activities
			// and use it wherever required
			Intent i = new Intent(getActivity(), GalleryVideoDisplayActivity.class);
			// The cast requires the fragment to be hosted by QugoGalleryActivity; any other host
			// throws ClassCastException here.
			i.putExtra("com.welvatix.qugo.conversation.ConversationActivity.CONV_TOPIC", ((QugoGalleryActivity) getActivity()).getConversationTopic());
			i.putExtra("bucketName", bucketItem.getName());
			// Request code 1000; the reply arrives in this fragment's onActivityResult.
			startActivityForResult(i, 1000);
		}
	};

	public static Set<MediaBucket> getItems(GalleryVideoBucketFragment fragment) {
		return fragment.sortedItems ;
	}

	public static VideoBucketAdapter getAdapter(GalleryVideoBucketFragment fragment) {
		return fragment.adapter;
	}

	public static boolean isDebug() {
		return debugMode;
	}

	public static View getRootView(GalleryVideoBucketFragment fragment) {
		return fragment.rootView;
	}

	private void setupViews() {

		// onStart runs on every return to the screen, and this null check makes the views and
		// loader be built only once per fragment instance. It needs rootView, which onCreateView
		// has already set by the time onStart runs.
		if (mainHandler == null) {

			//get the main thread handler
			mainHandler = new VideoBucketHandler(GalleryVideoBucketFragment.this,Looper.getMainLooper());

			gridView = (QugoGridView) rootView.findViewById(R.id.galleryGridBucketView);
			gridView.setFastScrollEnabled(true);
			gridView.setOnItemClickListener(itemClickListener);

			adapter = new VideoBucketAdapter(GalleryVideoBucketFragment.this);
			gridView.setAdapter(adapter);

			noMediaView = (ProgressBar) rootView.findViewById(R.id.imgNoMedia);
			loadTask = new VideoBucketLoader(GalleryVideoBucketFragment.this,mainHandler,getActivity());
			loadTask.execute();
		}
	}

	public static ProgressBar getNoMediaView(GalleryVideoBucketFragment fragment) {
		return fragment.noMediaView;
	}


	public int getScrollState() {
		return scrollState;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Any code except RESULT_CANCELED, including custom codes, is forwarded as RESULT_OK with
		// the picked video's intent. The display activity's back button sends RESULT_CANCELED,
		// which keeps the gallery open.
		if (resultCode != Activity.RESULT_CANCELED) {
			getActivity().setResult(Activity.RESULT_OK,data);
			getActivity().finish();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.gallery_grid_bucket_view, container, false);

		// setOnClickListener marks the view clickable even with a null listener, so taps on empty
		// grid space are consumed by the root.
		rootView.setOnClickListener(null);

		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (loadTask != null) {
			// loadTask stays null if onStart never ran; cancel(true) may interrupt a load that is
			// still running.
			loadTask.cancel(true);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		//Do nothing
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		// Records the state for getScrollState; when scrolling stops, every visible cell is
		// redrawn.
		if (this.scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			view.invalidateViews();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		setupViews();
	}
}
