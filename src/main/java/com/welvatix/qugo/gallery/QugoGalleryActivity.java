/*
 * Hosts the gallery's tabbed pager and returns whatever media the user finally picks. onCreate
 * reads the conversation topic from the launching intent for fragments to fetch, wires a
 * GalleryPagerAdapter to a ViewPager and tab strip, then sets up the shared Universal Image
 * Loader. Any non-cancelled result from a child activity or the share picker is returned to this
 * activity's caller as RESULT_OK, and the activity finishes. Back and home return RESULT_CANCELED.
 * When memory runs low, it finds the image bucket fragment and tells it to refresh its adapter.
 */
package com.welvatix.qugo.gallery;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.welvatix.qugo.R;
import com.welvatix.qugo.widget.PagerSlidingTabStrip;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.List;

import unnamed.ActionBarStyler;
import unnamed.FeatureFlags;
import unnamed.GalleryPagerAdapter;
import unnamed.GenericIntents;
import unnamed.ImageLoaderProvider;

public class QugoGalleryActivity extends FragmentActivity implements ImageLoaderProvider {

	/** Whether debug logging is enabled */
	private static final boolean debugMode = FeatureFlags.isDebugEnabled();

	private ViewPager pager;

	public static boolean isDebug() {
		return debugMode;
	}

	private PagerAdapter pagerAdapter;

	private String conversationTopic;

	/** The Universal Image Loader instance used for loading the images */
	private ImageLoader imageLoader;

	private void initImageLoader() {

		try {
			// An absolute path on external storage, created up front by mkdirs if it is missing.
			String CACHE_DIR = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/.temp_tmp";

			new File(CACHE_DIR).mkdirs();

			File cacheDir = StorageUtils
					.getOwnCacheDirectory(getApplicationContext(), CACHE_DIR);

			// Images are decoded to the exact target size in RGB_565, which uses 2 bytes per pixel
			// instead of 4. A 100x100 thumbnail therefore takes 20,000 bytes rather than 40,000.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					QugoGalleryActivity.this).defaultDisplayImageOptions(options)
					.discCache(new UnlimitedDiscCache(cacheDir))
					.memoryCache(new WeakMemoryCache())
					.build();

			imageLoader = ImageLoader.getInstance();

			imageLoader.init(config);

		} catch (Exception e) {
			if (isDebug()) Log.e("QugoGalleryActivity","Exception occured while loading UIL "
					+ "ImageLoader " + e);
		}
	}

	public String getConversationTopic() {
		return conversationTopic;
	}

	@Override
	public ImageLoader getImageLoader() {
		// Returns the field either way: null until initImageLoader succeeds, so callers must
		// handle null.
		return imageLoader != null  ? imageLoader : null;
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// This runs before super, which in FragmentActivity passes results of fragment-started
		// requests on to that fragment. So a picked video sets RESULT_OK here and again in the
		// fragment, with the same data.
		if (resultCode != Activity.RESULT_CANCELED) {
			setResult(Activity.RESULT_OK,data);
			finish();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		setResult(Activity.RESULT_CANCELED,null);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.gallery_view_pager);

		//styles the ActionBar title
		ActionBarStyler.styleActionBarTitle(QugoGalleryActivity.this);

		final Bundle extras = getIntent().getExtras();
		// The launching intent must carry extras; getExtras() returning null would throw here.
		conversationTopic = extras.getString("com.welvatix.qugo.conversation.ConversationActivity.CONV_TOPIC");

		pager = (ViewPager) findViewById(R.id.galleryViewPager);
		pagerAdapter = new GalleryPagerAdapter(this,getSupportFragmentManager());
		pager.setAdapter(pagerAdapter);

		final PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.galleryTabs);
		tabs.setViewPager(pager);

		initImageLoader();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean success = false;

		switch (item.getItemId()) {

		case android.R.id.home:
			onBackPressed();
			success = true;
			break;

		case R.id.share:
			// The picker's result also comes back through onActivityResult with code 1000, so a
			// non-cancelled pick closes the gallery with that data.
			startActivityForResult(GenericIntents.createImagePickerIntent(),1000);
			success = true;
			break;
		}

		return success;
	}


	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onTrimMemory(int level) {

		// Runs for RUNNING_LOW (10) and higher levels, e.g. RUNNING_CRITICAL (15) and UI_HIDDEN
		// (20). RUNNING_MODERATE (5) skips the refresh.
		if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) {

			// find the image bucket fragment and refresh its adapter
			FragmentManager fm = getSupportFragmentManager();
			List<Fragment> fragList = fm.getFragments();

			int itemPos = 0;
			// Stops at the first image bucket fragment; if none matches, itemPos ends equal to the
			// list size and nothing is refreshed.
			for ( ; itemPos < fragList.size(); itemPos++) {
				if (fragList.get(itemPos) instanceof GalleryImageBucketFragment) {
					break;
				}
			}

			if (itemPos < fragList.size()) {
				((GalleryImageBucketFragment) fm.getFragments().get(itemPos)).refreshAdapter();
			}
		}
		super.onTrimMemory(level);
	}

}
