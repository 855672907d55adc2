/*
 * Fills a gallery grid of downloaded conversation media, reusing grid_group_media_gallery cells
 * tagged with their position. Video entries show a placeholder, the video icon and the formatted
 * duration. They then load a thumbnail through the download manager when MediaStatusHelper finds
 * the file's status. Image entries hide the video badges and load the picture without caching,
 * from either a hash-based name or a dated path built by mediaStorage.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvatix.qugo.R;
import com.welvatix.qugo.db.contract.QugoDownloadedMediaContract;
import com.welvatix.qugo.db.dao.QugoDownloadedMedia;
import com.welvatix.qugo.imageview.GridDownloadedImageActivity;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.lang.ref.WeakReference;

public class MediaGridAdapter extends BaseAdapter {

	final GridDownloadedImageActivity activity;
	private final WeakReference<GridDownloadedImageActivity> activityRef;

	private QugoDownloadedMedia[] media;
	private LayoutInflater inflater;
	private AvatarCustomizer mediaStorage = null;

	public MediaGridAdapter(GridDownloadedImageActivity activity,GridDownloadedImageActivity mediaGalleryActivity, QugoDownloadedMedia[] media) {
		super();
		this.activity = activity;
		this.activityRef = new WeakReference<GridDownloadedImageActivity>(mediaGalleryActivity);
		this.media = media;
		inflater = activityRef.get().getLayoutInflater();
		// Obtained once here and used for path building and image loads; the video branch fetches
		// the service again for its status lookup.
		mediaStorage = AvatarCustomizers.getService(activityRef.get());
	}

	public void updateMedia(QugoDownloadedMedia[] media) {
		if (GridDownloadedImageActivity.registerObserver()) Log.v("GridDownloadedImageActivity", " updateImageUrl count = " + media.length);
		this.media = media;
		notifyDataSetChanged();
	}

	/**
	 * A null array counts as empty.
	 */
	public int getCount() {
		
		int count = media != null ? media.length : 0;
		
		if (GridDownloadedImageActivity.registerObserver()) Log.v("GridDownloadedImageActivity", " getCount count = " + count);
		
		return count;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		// Every position reports id 0, so ids cannot tell cells apart.
		return 0;
	}

	public View getView(final int position, View view, final ViewGroup parent) {
		
		if (GridDownloadedImageActivity.registerObserver()) Log.v("GridDownloadedImageActivity", " getView position = " + position);
		if (view == null) {
			view = (RelativeLayout) inflater.inflate(R.layout.grid_group_media_gallery, parent, false);
		}

		// Stores the bound position on the cell, overwriting the tag from any earlier binding of a
		// recycled view.
		view.setTag(position);
		
		if (GridDownloadedImageActivity.registerObserver()) Log.v("GridDownloadedImageActivity", " getView path = " + media[position]);
		
		try {
			
			if (GridDownloadedImageActivity.registerObserver()) Log.v("GridDownloadedImageActivity", " getView images[position] = " + media[position]);
			
			// Entries that are neither VIDEO nor IMAGE leave a recycled cell showing whatever it
			// was last bound to.
			if (media[position].getType() == QugoDownloadedMediaContract.MEDIA_TYPE_.VIDEO.ordinal()) {
				if(view!=null){
					ImageView imageView = (ImageView) view.findViewById(R.id.image);
					// The placeholder is set first so a recycled cell does not show the previous
					// picture while the thumbnail loads.
					imageView.setImageResource(R.drawable.keypad_deafult_rect_drawable);
					ImageView group_media_video_icon = (ImageView) view.findViewById(R.id.group_media_video_icon);
					group_media_video_icon.setVisibility(View.VISIBLE);
					TextView group_media_video_duration = (TextView) view.findViewById(R.id.video_duration);
					// The duration string is parsed as a long; a non-numeric value throws
					// NumberFormatException, which the catch below does not handle.
					group_media_video_duration.setVisibility(View.VISIBLE);

					// update duration
					group_media_video_duration.setText(TimeFormatter.formatDuration(Long
							.parseLong(media[position].get_duration())));

					// Stays -1 when the lookup throws, so a failed lookup falls through to the
					// placeholder.
					int status = -1;

					try {
						status = MediaStatusHelper.getMediaStatus(AvatarCustomizers.getService(activityRef.get()),activityRef.get(), media[position].get_media_url(),media[position].get_download_time());
					}
					catch (AvatarCustomizeException resourceException) {
						resourceException.printStackTrace();
					}
					if (status <= -1) {
						imageView.setImageResource(R.drawable.keypad_deafult_rect_drawable);
					}
					else {
						
						// The path combines the media url, the download time as a formatted date
						// key, the disk status and the raw download time.
						String attachmentFile = mediaStorage.buildDownloadPath(activityRef.get(), media[position].get_media_url(),
								ConvertorUtils.formatDateKey(media[position].get_download_time()), status, media[position].get_download_time());
																				
							GridDownloadedImageActivity.getDownloadManager(activity).loadVideoThumbnail(imageView,attachmentFile);
					}
				}
			}
			else if(media[position].getType() == QugoDownloadedMediaContract.MEDIA_TYPE_.IMAGE.ordinal()){
				ImageView imageView = null;
				if (view != null) {
					imageView = (ImageView) view.findViewById(R.id.image);
					// Clearing the bitmap stops a recycled cell from briefly showing the previous
					// image before the new load finishes.
					imageView.setImageBitmap(null);
					ImageView group_media_video_icon = (ImageView) view.findViewById(R.id.group_media_video_icon);
					group_media_video_icon.setVisibility(View.INVISIBLE);

					TextView group_media_video_duration = (TextView) view.findViewById(R.id.video_duration);
					group_media_video_duration.setVisibility(View.INVISIBLE);
				}
				
				String fileimage;
				// When deleteByName returns true for the url, the name is the url's String hash
				// plus ".jpg": url "abc" gives "96354.jpg".
				if (mediaStorage.deleteByName(media[position].get_media_url())) {
					fileimage = Integer.toString(media[position].get_media_url().hashCode())+".jpg";
				}else {
					fileimage = mediaStorage.buildAnimationPath(media[position].get_media_url(), ConvertorUtils.formatDateKey(media[position].get_download_time()));
					// Items with SEND status are looked up under a "Sent" directory joined with
					// the platform path separator.
					if(media[position].get_status() == QugoDownloadedMediaContract.MEDIA_STATUS_.SEND.ordinal()){
						fileimage = "Sent"	+File.separator+fileimage;
					}
				}
				
				if (GridDownloadedImageActivity.registerObserver()) Log.v("GridDownloadedImageActivity", " getView fileimage = " + fileimage);

				// The listener only logs the loaded bitmap's size; failures and cancellations
				// leave the cleared image in place.
				mediaStorage.loadImageNoCache(fileimage, imageView,new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String arg0, View arg1) {}
					@Override
					public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {}

					@Override
					public void onLoadingComplete(String arg0, View arg1,Bitmap bit) {
						if (GridDownloadedImageActivity.registerObserver()) Log.v("GridDownloadedImageActivity", " onLoadingComplete bitmap width = " + bit.getWidth()+" height = "+bit.getHeight());
						
					}
					@Override
					public void onLoadingCancelled(String arg0, View arg1) {}
				});
			}



		}
		catch (AvatarCustomizeException resourceException) {
			// Storage is unavailable: the toast is replaced, the grid activity closes, and the cell
			// is returned as bound so far.
			if (GridDownloadedImageActivity.registerObserver()) resourceException.printStackTrace();
			// SDcard missing or not mounted
			if (activity.errorToast != null) {
				activity.errorToast.cancel();
			}
			activity.errorToast = Toast.makeText(activity, R.string.error_sd_card_not_mounted, Toast.LENGTH_SHORT);
			activity.errorToast.show();
			activity.finish();
		}

		return view;
	}

}
