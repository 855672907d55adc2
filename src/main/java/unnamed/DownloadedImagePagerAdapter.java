/*
 * Supplies the pages of a ViewPager that shows an array of downloaded media, one page per element.
 * Each created page is inflated, wired to a shared PagerClickListener and recorded in the
 * activity's pending-view map under its position. The page is then filled either with a video
 * thumbnail or with an image loaded through the activity's fileStorage, whose progress a
 * DownloadedImagePageLoadingListener reports. Destroying a page recycles its bitmap and removes
 * the pending entry, and setMedia swaps the array and rebuilds every page.
 */
package unnamed;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.welvatix.qugo.R;
import com.welvatix.qugo.db.contract.QugoDownloadedMediaContract.MEDIA_STATUS_;
import com.welvatix.qugo.db.contract.QugoDownloadedMediaContract.MEDIA_TYPE_;
import com.welvatix.qugo.db.dao.QugoDownloadedMedia;
import com.welvatix.qugo.imageview.BaseDownloadedImageViewActivity;
import com.welvatix.qugo.imageview.DisplayDownloadedImageActivity;
import com.welvatix.qugo.imageview.GridDownloadedImageActivity;
import com.welvatix.qugo.widget.TouchImageView;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class DownloadedImagePagerAdapter extends PagerAdapter {
	private static final String TAG = "DisplayDownloadedImageActivity";

	/**
	 * Read by PagerClickListener and DownloadedImagePageLoadingListener to reach the activity.
	 */
	final WeakReference<DisplayDownloadedImageActivity> activityRef;
	PagerClickListener clickListener = null;
	private LayoutInflater inflater;
	private QugoDownloadedMedia[] media;

	public DownloadedImagePagerAdapter(DisplayDownloadedImageActivity activity,
			QugoDownloadedMedia[] media) {
		activityRef = new WeakReference<DisplayDownloadedImageActivity>(
				activity);
		this.media = media;
		inflater = activityRef.get().getLayoutInflater();
		clickListener = new PagerClickListener(this);
	}

	/**
	 * Passes the contact topic and the activity's grid position to the grid activity. The current
	 * activity is finished before the new one is started from it.
	 */
	final void openGridView() {
		Intent gridIntent = new Intent(activityRef.get(),
				GridDownloadedImageActivity.class);
		gridIntent.putExtra("CONTACT_TOPIC", activityRef.get().contactTopic);
		gridIntent.putExtra("GRID_POSITION",
				DisplayDownloadedImageActivity.getGridPosition(activityRef
						.get()));
		activityRef.get().finish();
		activityRef.get().startActivity(gridIntent);
	}

	/**
	 * Because getItemPosition always returns POSITION_NONE, notifyDataSetChanged here makes the
	 * pager destroy and re-create every page for the new array.
	 */
	public void setMedia(QugoDownloadedMedia[] newMedia) {
		media = newMedia;
		notifyDataSetChanged();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (DisplayDownloadedImageActivity.registerObserver()) {
			Log.v(TAG, " DownloadedImagePagerAdapter destroyItem position = "
					+ position);
		}
		final FrameLayout viewLayout = (FrameLayout) object;
		final TouchImageView imageView = (TouchImageView) viewLayout
				.findViewById(R.id.image);
		BitmapDrawable bitmapDrawable = (BitmapDrawable) imageView
				.getDrawable();
		if (DisplayDownloadedImageActivity.registerObserver()) {
			Log.v(TAG,
					" DownloadedImagePagerAdapter destroyItem bitmapDrawable = "
							+ bitmapDrawable);
		}
		// The page's bitmap is recycled when present, so its memory is released as soon as the
		// page leaves the pager.
		if (bitmapDrawable != null) {
			if (bitmapDrawable.getBitmap() != null) {
				bitmapDrawable.getBitmap().recycle();
				if (DisplayDownloadedImageActivity.registerObserver()) {
					Log.v(TAG,
							" DownloadedImagePagerAdapter recycled bitmap");
				}
			}
		}
		((ViewPager) container).removeView((View) object);
		// Keeps the pending-view map in step with the pages the pager currently holds.
		DisplayDownloadedImageActivity.getPendingViews(
				activityRef.get()).remove(position);
	}

	@Override
	public int getCount() {
		return media.length;
	}

	@Override
	public int getItemPosition(Object object) {
		return PagerAdapter.POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup view, int position) {
		if (DisplayDownloadedImageActivity.registerObserver()) {
			Log.v(TAG, " instantiateItem position = " + position);
		}
		final View imageLayout = inflater.inflate(
				R.layout.downloadimage_viewpager_item, view, false);
		final TouchImageView imageView = (TouchImageView) imageLayout
				.findViewById(R.id.image);
		final ImageView play = (ImageView) imageLayout
				.findViewById(R.id.image_play);
		if (DisplayDownloadedImageActivity.registerObserver()) {
			Log.v(TAG,
					" mActivity.get().pager.getCurrentItem() = "
							+ DisplayDownloadedImageActivity.getPager(
									activityRef.get()).getCurrentItem());
		}
		final ImageView home = (ImageView) imageLayout
				.findViewById(R.id.attachment_home);
		home.setOnClickListener(clickListener);
		final ImageView grid = (ImageView) imageLayout
				.findViewById(R.id.attachment_gridView);
		grid.setOnClickListener(clickListener);
		final ImageView prevButton = (ImageView) imageLayout
				.findViewById(R.id.attachment_image_prev);
		// Each arrow stores its own page index as a tag keyed by its view id. PagerClickListener
		// reads that tag to move one page back or forward.
		prevButton.setTag(R.id.attachment_image_prev, position);
		prevButton.setOnClickListener(clickListener);
		final ImageView nextButton = (ImageView) imageLayout
				.findViewById(R.id.attachment_image_next);
		nextButton.setTag(R.id.attachment_image_next, position);
		nextButton.setOnClickListener(clickListener);
		// Recorded before the media is loaded, because the loading listener and the video branch
		// below look this view up by position.
		DisplayDownloadedImageActivity.getPendingViews(
				activityRef.get()).put(position,
				new WeakReference<View>(imageLayout));
		if (DisplayDownloadedImageActivity.registerObserver()) {
			Log.v(TAG, " instantiateItem images[position] = "
					+ media[position]);
			Log.v(TAG, " instantiateItem url = "
					+ BaseDownloadedImageViewActivity.downloadImageUri
					+ media[position]);
		}
		try {
			// The media type is compared with enum ordinals, so the stored integer must follow the
			// declaration order of MEDIA_TYPE_. A type matching neither leaves the page empty.
			if (media[position].getType() == MEDIA_TYPE_.VIDEO.ordinal()) {
				Bitmap thumbnail = null;
				try {
					thumbnail = MediaHelper.getBitmapForMedia(
							activityRef.get(), media[position],
							(int) activityRef.get().getResources()
									.getDimension(R.dimen.group_media_Dimen));
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// When no thumbnail can be made, the page shows no image and gets no play button
				// or click handling.
				if (thumbnail != null) {
					imageView.setImageBitmap(thumbnail);
					imageView.setOnClickListener(clickListener);
					play.setVisibility(View.VISIBLE);
					play.setOnClickListener(clickListener);
					// The media object is stored as the tag on both views so a click can hand it
					// to launchVideo.
					imageView.setTag(media[position]);
					play.setTag(media[position]);
					String urlName = media[position].get_media_url()
							.substring(
									media[position].get_media_url()
											.lastIndexOf('/') + 1,
									media[position].get_media_url().length());
					DisplayDownloadedImageActivity.headerDetailFor(
							activityRef.get(), DisplayDownloadedImageActivity
									.getPendingViews(activityRef.get()).get(
											position).get(), urlName);
					DisplayDownloadedImageActivity.footerDetailsFor(
							activityRef.get(), DisplayDownloadedImageActivity
									.getPendingViews(activityRef.get()).get(
											position).get(), position);
				}
			} else if (media[position].getType() == MEDIA_TYPE_.IMAGE
					.ordinal()) {
				String animId = null;
				// If deleteByName returns true, the cache key becomes the URL's String hashCode
				// plus .jpg; for example, a URL of a gives 97.jpg. Otherwise the key is built from
				// the URL and the formatted download time, with Sent and a path separator in front
				// for media whose status is SEND.
				if (activityRef.get().fileStorage.deleteByName(media[position]
						.get_media_url())) {
					animId = media[position].get_media_url().hashCode()
							+ ".jpg";
				} else {
					String formattedDate = ConvertorUtils
							.formatDateKey(media[position].get_download_time());
					String baseAnim = activityRef.get().fileStorage
							.buildAnimationPath(
									media[position].get_media_url(),
									formattedDate);
					animId = media[position].get_status() == MEDIA_STATUS_.SEND
							.ordinal() ? "Sent" + File.separator
							+ baseAnim : baseAnim;
				}
				// A new listener per page carries its position, so load callbacks update the right
				// page.
				activityRef.get().fileStorage.loadImageCached(
						animId,
						imageView,
						new DownloadedImagePageLoadingListener(this, position));
			}
		} catch (AvatarCustomizeException e) {
			// On an AvatarCustomizeException, shown as the SD card not mounted message, any
			// earlier error toast is cancelled so toasts don't stack, then the activity finishes.
			// The page is still added and returned.
			if (activityRef.get().errorToast != null) {
				activityRef.get().errorToast.cancel();
			}

			activityRef.get().errorToast = Toast.makeText(activityRef.get(),
					R.string.error_sd_card_not_mounted, Toast.LENGTH_SHORT);
			activityRef.get().errorToast.show();
			activityRef.get().finish();
			e.printStackTrace();
		}
		((ViewPager) view).addView(imageLayout);
		return imageLayout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are the inflated layouts themselves, so an identity comparison is enough.
		boolean returnVal = (view == (View) object);
		if (DisplayDownloadedImageActivity.registerObserver()) {
			Log.v(TAG,
					" DownloadedImagePagerAdapter  isViewFromObject  returnVal = "
							+ returnVal);
		}
		return returnVal;
	}

}
