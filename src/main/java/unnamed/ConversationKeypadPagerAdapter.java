/*
 * Feeds a ViewPager and its sliding tab strip with one keypad page per entry of the animation map
 * behind ConversationAnimationListHelper. Page views come from KeypadPageBuilder and titles from
 * the map keys. Tab icons come either from bundled drawables or from pack thumbnails on disk. When
 * a pack thumbnail is missing, getPageIcon starts a PackDownloadTask, which asks the tab strip to
 * refresh once data arrives. The adapter holds only a weak reference to the activity.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.R;
import com.welvatix.qugo.db.contract.QugoAnimationPacksConfigContract;
import com.welvatix.qugo.widget.PagerSlidingTabStrip;

import java.io.File;
import java.lang.ref.WeakReference;

public class ConversationKeypadPagerAdapter extends PagerAdapter implements AvatarUpdateCallbackListener {
	private static final boolean DEBUG = FeatureFlags.isDebugEnabled();
	/**
	 * Weak, so the adapter does not keep the activity alive.
	 */
	final WeakReference<Activity> activityRef;
	ConversationAnimationListHelper animationHelper;
	KeypadPageBuilder pageViewFactory;
	KeypadCallbacks iconHelper;
	PagerSlidingTabStrip tabStrip;

	public ConversationKeypadPagerAdapter(Activity activity, PagerSlidingTabStrip strip, ConversationAnimationListHelper helper,
			KeypadCallbacks callback) {
		activityRef = new WeakReference<Activity>(activity);
		animationHelper = helper;
		iconHelper = callback;
		tabStrip = strip;
		pageViewFactory = new KeypadPageBuilder(activityRef.get(), animationHelper, iconHelper);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public int getCount() {
		return animationHelper.getSize();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The title is the pack key at the position; the update-available string replaces it only
		// when position equals getCount() and the animation count equals the UPDATE_AVAILABLE
		// ordinal.
		String updateConstant = activityRef.get().getResources().getString(R.string.download_title_update_avlbl);
		String title = (position == getCount() && animationHelper.getPageCount() == QugoAnimationPacksConfigContract.ANIMANTION_CONFIG_STATES.UPDATE_AVAILABLE
				.ordinal()) ? updateConstant : animationHelper.getPackNameAt(position);
		return title;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The builder is told which page is the final entry; with 5 entries that is position 4.
		boolean isLastPage = (position == getCount() - 1);
		View v = pageViewFactory.createPage(container, position, isLastPage);
		// A View can have only one parent, so a page view still attached elsewhere is detached
		// before being added to this pager.
		ViewParent vp = v.getParent();
		ViewGroup parent = (ViewGroup) vp;
		if (parent != null) {
			parent.removeView(v);
			((ViewPager) container).addView(v);
		} else {
			((ViewPager) container).addView(v);
		}

		return v;
	}

	@Override
	public boolean isViewFromObject(View v, Object object) {
		return v == (View) object;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Returning null means no pager state is saved for later restoring.
	 */
	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public Bitmap getPageIcon(int position) {
		QugoApplication application = (QugoApplication) animationHelper.getActivity().getApplication();
		Bitmap bitmap = null;
		// Position 0 and the last position get bundled icons; every page in between uses its
		// pack's thumbnail.
		if (position == 0) {
			BitmapDrawable drawable = (BitmapDrawable) activityRef.get().getResources().getDrawable(R.drawable.ic_recent);
			bitmap = drawable.getBitmap();
		} else if (position == getCount() - 1) {
			// The update icon is shown when the animation count equals the UPDATE_AVAILABLE
			// ordinal or the store has not been viewed yet.
			if (animationHelper.getPageCount() == QugoAnimationPacksConfigContract.ANIMANTION_CONFIG_STATES.UPDATE_AVAILABLE.ordinal()
					|| !application.isStoreViewed()) {
				BitmapDrawable drawable = (BitmapDrawable) activityRef.get().getResources().getDrawable(R.drawable.ic_storeupdate);
				bitmap = drawable.getBitmap();
			} else {
				BitmapDrawable drawable = (BitmapDrawable) activityRef.get().getResources().getDrawable(R.drawable.ic_store);
				bitmap = drawable.getBitmap();
			}
		} else {
			// Icons are decoded to fit a square of keypad_icon_size pixels from low_<packId>.png
			// in the category's index folder; for pack id p7 the file is low_p7.png.
			int size = activityRef.get().getResources().getDimensionPixelSize(R.dimen.keypad_icon_size);
			String category = "" + application.getActiveUser().getCustomized_avatar_category();
			String packId = animationHelper.getPackIdAt(position);
			String locationOfFile = ResourcePaths.getIndexPath(category) + File.separator + "low_" + packId + ".png";
			if (DEBUG)
				Log.d("ConversationKeypadViewPagerAdapter", "getPageIconResId path = " + locationOfFile);
			bitmap = BitmapUtils.decodeSampledFile(locationOfFile, size, size, ScalingLogic.FIT);
			// icon not on disk yet: fetch the pack
			if (bitmap == null) {
				// The method still returns null now; the strip is refreshed only after the
				// download returns data.
				String pack_id = animationHelper.getPackIdAt(position);
				startDownload(pack_id);
			}
		}
		return bitmap;
	}

	/**
	 * Each call starts a new PackDownloadTask for the given pack id.
	 */
	private void startDownload(String pack_id) {
		PackDownloadTask task = new PackDownloadTask(this);
		task.execute(new String[] { pack_id });
	}
}
