/*
 * Shows a contact's downloaded media in a swipeable pager, with a header naming who sent each item
 * and when, and a footer with a position count and previous/next buttons. The base activity calls
 * back into it: onActivityReady copies the launch extras into fields, onUserReady sets
 * fileStorage's error images, onActiveUserLoaded asks for group details, and onDataReady turns the
 * loaded media list into the pager's array and picks the page to show. Rows whose stored files are
 * gone are deleted from the database while that array is built. The current page index survives
 * pauses through savedListPosition, and onStop drops the pager so the next onDataReady builds it
 * afresh. Static accessors give other classes the pager, adapter, loading bar and the page views
 * still waiting for header and footer text.
 */
package com.welvatix.qugo.imageview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welvatix.qugo.R;
import com.welvatix.qugo.db.contract.QugoContactContract.GROUP_CONTACT_STATES;
import com.welvatix.qugo.db.contract.QugoDownloadedMediaContract;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoDownloadedMedia;
import com.welvatix.qugo.db.dao.QugoUser;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import unnamed.AvatarCustomizeException;
import unnamed.DownloadedImagePagerAdapter;
import unnamed.FeatureFlags;

public class DisplayDownloadedImageActivity extends BaseDownloadedImageViewActivity
{
	private static final String TAG = "DisplayDownloadedImageActivity";
	private static final boolean debug = FeatureFlags.isDebugEnabled();

	static int instanceCount = 0;
	private ViewPager pager;
	private DownloadedImagePagerAdapter pagerAdapter = null;
	private AlertDialog.Builder errorDialogBuilder = null;
	/**
	 * -1 means no page was saved; any value of 0 or more overrides the position computed in
	 * onDataReady.
	 */
	private int savedListPosition = -1;
	private int gridPosition = -1;
	/**
	 * Page views keyed by pager position that still need header and footer text, filled in when
	 * onUrlInserted reports that position; weak references let a discarded page view be collected.
	 */
	private SparseArray<WeakReference<View>> pendingViews = new SparseArray<WeakReference<View>>();
	private ProgressBar loadingBar = null;

	/**
	 * Returns the index of the first entry matching both url and download time, or -1 when none
	 * does.
	 */
	private int findUrlPosition(String url, List<QugoDownloadedMedia> urls, long downTime)
	{
		if(debug)Log.v(TAG,  " getUrlPositionInDownloadedList url = " + url);

		int i = 0;
		boolean found = false;

		for(QugoDownloadedMedia d: urls)
		{
			// Both must match, so the same url downloaded at two times counts as two different
			// entries.
			if(d.get_media_url().equals(url) && downTime == d.get_download_time())
			{
				found = true;
				break;
			}
			i ++;
		}

		if(!found)return -1;
		return i;
	}

	/**
	 * Matches on url only, against pubTopic, and returns the first hit; a null array gives -1.
	 */
	private int findPositionInUrlArray(QugoDownloadedMedia urls[])
	{
		int i = 0;

		if(debug)Log.v(TAG,  " getPositionInUrlArray urls = " + urls);

		if(urls == null)return -1;

		for(QugoDownloadedMedia u : urls)
		{
			if(u.get_media_url().equals(pubTopic))
			{
				return i;
			}
			i ++;
		}

		return -1;
	}

	//CHECKSTYLE:OFF
	public static SparseArray<WeakReference<View>> getPendingViews(DisplayDownloadedImageActivity view)
	{
		// Hands out the field itself, so views put in by callers are the ones onUrlInserted later
		// reads and removes.
		return view.pendingViews;
	}
	//CHECKSTYLE:ON

	private void disableNavigationButtons(View view)
	{
		// Used when the header finds no media record, leaving the page without navigation.
		ImageView prev =  (ImageView)view.findViewById(R.id.attachment_image_prev);
		ImageView next =  (ImageView)view.findViewById(R.id.attachment_image_next);

		prev.setEnabled(false);
		next.setEnabled(false);
	}

	private void setFooterDetails(View view, int position)
	{
		if(debug)Log.v(TAG, "setFooter Details position = " + position);

				ImageView prev =  (ImageView)view.findViewById(R.id.attachment_image_prev);
				ImageView next =  (ImageView)view.findViewById(R.id.attachment_image_next);

				// Without a contact nothing changes: the buttons keep their state and the count
				// keeps its old text.
				if(currentContact == null)return;

				String countText = null;

				// Button state follows the pager's current item, while the count text below uses
				// the position argument, so the two can differ when a page other than the current
				// one is filled.
				if(pager.getCurrentItem() == 0)
				{
					prev.setEnabled(false);
				}
				else
				{
					prev.setEnabled(true);
				}

				if(pager.getCurrentItem() == pagerAdapter.getCount() - 1)
				{
					next.setEnabled(false);
				}
				else
				{
					next.setEnabled(true);
				}

				// Position 2 with 5 pages gives "3", the group_of string, then "5", since the
				// count is 1-based.
				countText = String.valueOf(position + 1) + " " +
						getString(R.string.group_of) + " " + pagerAdapter.getCount();

				if(debug)Log.v(TAG,  " count text = " + countText);

				TextView count = (TextView)view.findViewById(R.id.attachment_image_count);

				count.setVisibility(View.VISIBLE);
				count.setText(countText);
	}

	private void setHeaderDetail(View view, String url)
	{
		String dateTime = null;
		String line1 = null, line2 = null;

		// One-to-one chat: the header says whether the user sent the item or the contact did.
		if(currentContact.getContact_group_status() == GROUP_CONTACT_STATES.NOT_GROUP.ordinal())
		{
			if(debug)Log.v(TAG,  "setHeaderDetail calling getImageDetailsFromUrl for url =  " + url);
			QugoDownloadedMedia imgDao = getImageDetailsFromUrl(url);

			if(debug)Log.v(TAG,  "setHeaderDetail imageDao got for url =  " + imgDao);

			if(imgDao == null)
			{
				if(debug)Log.v(TAG,  "setHeaderDetail imageDao == null ");
				disableNavigationButtons(view);
				return;
			}

			// A SEND status marks media the user sent, so the header uses the group_you string
			// instead of the contact's name.
			if(imgDao.get_status() == QugoDownloadedMediaContract.MEDIA_STATUS_.SEND.ordinal())
			{
				line1 = getString(R.string.group_you);
				line2 = line1 + " " + getString(R.string.group_at);
			}
			else
			{
				line1 = currentContact.getContact_name();
				line2 = line1 + " " + getString(R.string.group_at);
			}
		}
		else
		{
			// Group chat: line one is the group's name and line two names the member who sent the
			// item.
			line1 =  currentContact.getContact_name();
			line2 = getGroupSenderName(url);
		}

		dateTime = getDateTime(url);

		if(debug)Log.v(TAG,  "setHeaderDetail name ==  " + line1);

		TextView name = (TextView)view.findViewById(R.id.attachment_contact_name);
		TextView subtitle = (TextView)view.findViewById(R.id.attachment_contact_name_subtitle);

		name.setText(line1);

		// Without a sender line or a time the subtitle is cleared rather than left showing a
		// previous page's text.
		if(line2 == null || dateTime == null)
		{
			subtitle.setText("");
		}
		else
		{
			subtitle.setText(line2 + " " + dateTime);
		}

	}

	//CHECKSTYLE:OFF
	public static void footerDetailsFor(DisplayDownloadedImageActivity activity,
			View primaryItemView, int position)
	{
		// Static wrappers let other classes run these private methods against a given activity.
		activity.setFooterDetails(primaryItemView, position);
	}

	public static void headerDetailFor(DisplayDownloadedImageActivity activity,
			View primaryItemView, String name)
	{
		activity.setHeaderDetail(primaryItemView, name);
	}
	//CHECKSTYLE:ON

	private QugoDownloadedMedia[] mergeUrlArrays(
			QugoDownloadedMedia[] insertArray, QugoDownloadedMedia[] queryArray)
	{
		// Builds a new array with queryArray's entries first and insertArray's appended, or null
		// when both are empty. Example: query [A,B] and insert [X] give [A,B,X], which puts the
		// initial item from onDataReady at the last index.
		if(debug)Log.v(TAG,  " populateUrlArray insertArray = " + insertArray +
				" queryArray = " + queryArray);

		QugoDownloadedMedia ret[] = null;

		if((insertArray == null || insertArray.length == 0) &&
				(queryArray == null || queryArray.length == 0))
		{
			return null;
		}
		else if(insertArray.length == 0)
		{
			if(debug)Log.v(TAG,  " populateUrlArray insertArray.length  = " + 0);

			ret = new QugoDownloadedMedia[queryArray.length];
			System.arraycopy(queryArray,  0, ret, 0, queryArray.length);
		}
		else if(queryArray == null || queryArray.length == 0)
		{
			if(debug)Log.v(TAG,  " populateUrlArray queryArray.length  = " + 0);

			ret = new QugoDownloadedMedia[insertArray.length];
			System.arraycopy(insertArray,  0, ret, 0, insertArray.length);

		}
		else
		{
			if(debug)Log.v(TAG,  " populateUrlArray queryArray.length  = " + queryArray.length +
					" insertArray.length = " + insertArray.length);

			ret = new QugoDownloadedMedia[queryArray.length + insertArray.length];

			System.arraycopy(queryArray,  0, ret, 0, queryArray.length);
			System.arraycopy(insertArray,  0, ret, queryArray.length, insertArray.length);
		}

		return ret;
	}

	//CHECKSTYLE:OFF
	public static int getGridPosition(DisplayDownloadedImageActivity imageView)
	{
		return imageView.gridPosition;
	}

	public static ViewPager getPager(DisplayDownloadedImageActivity imageView)
	{
		return imageView.pager;
	}

	public static ProgressBar getLoadingBar(DisplayDownloadedImageActivity imageView)
	{
		return imageView.loadingBar;
	}
	
	public static DownloadedImagePagerAdapter getPagerAdapter(DisplayDownloadedImageActivity act)
	{
		return act.pagerAdapter;
	}
	//CHECKSTYLE:ON

	private QugoDownloadedMedia getImageDetailsFromUrl(String url)
	{
		// Looks the url up in loadedMedia; when absent, builds a stand-alone record instead, so
		// the result here is never null.
		if(debug)Log.v(TAG,  "getImageDetailsFromUrl  url = " + url);

		if(loadedMedia != null)
		{
			for(QugoDownloadedMedia downloadedImage : loadedMedia)
			{
				if(debug)Log.v(TAG,  "getImageDetailsFromUrl  downloadedImage = " + downloadedImage);

				// First url match wins; download time is not compared.
				if(downloadedImage.get_media_url().equals(url))
				{
					return downloadedImage;
				}
			}
		}

		// The fallback is not added to loadedMedia, and each call stamps it with the current time,
		// so an unlisted item shows the time of display.
		QugoDownloadedMedia downloadedImage = new QugoDownloadedMedia();
		downloadedImage.set_contact_topic(contactTopic);
		downloadedImage.set_download_time(System.currentTimeMillis());
		downloadedImage.set_media_url(url);
		downloadedImage.set_status(QugoDownloadedMediaContract.MEDIA_STATUS_.RECEIVED.ordinal());

		// Any status above NOT_GROUP is treated as a group, so the sender's member topic is kept
		// for getGroupSenderName.
		if(currentContact.getContact_group_status() > GROUP_CONTACT_STATES.NOT_GROUP.ordinal() )
		{
			if(debug)Log.v(TAG,  " DownloadImageViewActivity  "
					+ "insertUrlIntoDbForContact groupMemberPubTopic = " + groupMemberPubTopic);
			downloadedImage.set_group_member_pub_topic(groupMemberPubTopic);
		}

		return downloadedImage;
	}

	private String getGroupSenderName(String url)
	{
		String name = null;

		QugoDownloadedMedia imgDao = getImageDetailsFromUrl(url);

		if(imgDao == null || groupContacts == null)return name;

		// The loop has no break, so when several contacts share the sender's topic the last one
		// wins.
		for(QugoContact contact: groupContacts)
		{
			name = contact.getContact_pub_topic().
					equals(imgDao.get_group_member_pub_topic())?
							contact.getContact_name()+ " " + 
									getString(R.string.group_at):name;
		}

		// A sender topic matching no group member is taken to be the user's own message.
		if(name == null)
		{
			name = getString(R.string.group_you) + " " + getString(R.string.group_at);
		}

		return name;
	}

	//CHECKSTYLE:OFF
	public static boolean registerObserver()
	{
		// Returns the debug flag; the error dialog uses it to decide whether to log.
		return debug;
	}
	//CHECKSTYLE:ON

	private String getDateTime(String url)
	{
		String mDateTime = null;

		if(debug)Log.v(TAG,  " getDateTime url = " + url);

		QugoDownloadedMedia imgDao = getImageDetailsFromUrl(url);

		if(debug)Log.v(TAG,  " getDateTime downloadedImage = " + imgDao);

		if(imgDao == null)return mDateTime;

		StringBuffer buffer = new StringBuffer();
		// Example: a time at 3:05 PM on 7 March yields "3:05 PM, Mar 7", formatted in the default
		// locale and time zone.
		Date downloadedDate = new Date(imgDao.get_download_time());

		String dateFmt = new SimpleDateFormat("h:mm a").format(downloadedDate).toString();
		buffer.append(dateFmt);

		String monthAbv = new SimpleDateFormat("MMM").format(downloadedDate);
		buffer.append(", ").append(monthAbv);

		Calendar cal = Calendar.getInstance();
		cal.setTime(downloadedDate);

		buffer.append(" ").append(cal.get(Calendar.DATE));

		if(debug)Log.v(TAG,  " getDateTime downloadedImage buffer = " + buffer.toString());

		return buffer.toString();
	}

	@Override
	protected void onActivityReady(Bundle bundle)
	{
		pubTopic = bundle.getString("IMAGE_NAME_URL");
		mediaStatus = bundle.getInt("URL_STATUS");
		contactTopic = bundle.getString("CONTACT_TOPIC");
		groupMemberPubTopic = bundle.getString(
				"GROUP_CONTACT_MEMBER_PUB_TOPIC", null);
		// The default of 0 makes onDataReady always add the initial item to the pager array.
		lastQueryTime = bundle.getLong("DOWNLOADED_TIME", 0);
		conversationId = bundle.getInt("CONVERSATION_ID");
		// The same key onSaveInstanceState writes, so a saved page index comes back through here.
		savedListPosition = bundle.getInt("DOWNLOAD_LIST_POSITION", -1);
		gridPosition = bundle.getInt("GRID_POSITION", 0);

		if(debug)Log.v(TAG,  " conver id = " + conversationId
				+ " initialUrl = " + pubTopic
				+ " status = " + mediaStatus);
	}

	@Override
	public void onTopicReceived(String topic)
	{
		if(debug)Log.v(TAG, " Inside parseError error = " + topic);

		// Only the first error gets a dialog; the builder is never reset, so later calls show
		// nothing.
		if(errorDialogBuilder == null)
		{
			errorDialogBuilder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
			errorDialogBuilder.setMessage(topic)
			.setCancelable(false)
			.setPositiveButton("OK",new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog,int id)
				{
					if(registerObserver())
					{
						Log.v(TAG, " Dialog Dismiss...");
					}
					// Dismissing the error closes the viewer.
					finish();
				}
			});
			AlertDialog errorDialog = errorDialogBuilder.create();
			errorDialog.show();
		}
	}

	@Override
	protected void onUrlInserted(String url, int position)
	{
		if(debug)Log.v(TAG,  " onImageDownloadedAndSaved url = " + url +
				" position = " + position);

		// Keyed by the same pager position that callers of getPendingViews used when storing the
		// view.
		WeakReference<View> ref = pendingViews.get(position);

		if(ref != null && ref.get() != null)
		{
			setHeaderDetail(ref.get(), url);
			setFooterDetails(ref.get(), position);
			// Removed so a later insert for this position does not fill the page again.
			pendingViews.remove(position);
		}
	}

	@Override
	protected QugoDownloadedMedia[] getAvailableUrls(List<QugoDownloadedMedia> imageUrlList)
	{
		if(debug)Log.v(TAG,  " getImageUrlArray  imageList size = " + imageUrlList.size());

		QugoDownloadedMedia[] urls = null;
		int i = 0;

		// Entries are removed from the caller's list itself, so in onDataReady this also shrinks
		// loadedMedia.
		if(imageUrlList != null && imageUrlList.size() != 0)
		{	
			try
			{
				for(i = 0; i < imageUrlList.size(); i++)
				{
					// An entry failing checkEntryFlag is dropped from the list; only image entries
					// are also deleted from the database.
					if(!fileStorage.checkEntryFlag(imageUrlList.get(i).get_media_url(),
							imageUrlList.get(i).get_download_time(),
							imageUrlList.get(i).get_status()))
					{

						if(imageUrlList.get(i).getType() == QugoDownloadedMediaContract.MEDIA_TYPE_.IMAGE.ordinal())
							dbHelper.deleteDownloadedImage(dbSession, imageUrlList.get(i));

						imageUrlList.remove(i);
						// the next entry has moved into slot i
						i--;
					}
					else if(!fileStorage.isRecordStored(this,imageUrlList.get(i).get_media_url(),
							imageUrlList.get(i).get_download_time(),
							imageUrlList.get(i).get_status())
							&& imageUrlList.get(i).getType() == QugoDownloadedMediaContract.MEDIA_TYPE_.VIDEO.ordinal())
					{
						// A video entry whose record is not stored is deleted from the database
						// and dropped as well.
						dbHelper.deleteDownloadedVideo(dbSession, imageUrlList.get(i));

						imageUrlList.remove(i);
						i--;
					}
				}
			}
			catch(Exception e)
			{

			}
			// Built after the try, so an exception mid-scan still yields the list as filtered up
			// to that point.
			urls = imageUrlList.toArray(new QugoDownloadedMedia[imageUrlList.size()]);
		}

		return urls;
	}

	@Override
	protected void onUserReady()
	{
		try
		{
			// The same error drawable is set for both states.
			fileStorage.setAvatarState(R.drawable.ic_image_error,
					R.drawable.ic_image_error);
		}
		catch (AvatarCustomizeException e)
		{
			if(debug)e.printStackTrace();

			// Cancelling the previous toast stops messages from queuing behind each other.
			if(errorToast != null)
			{
				errorToast.cancel();
			}

			errorToast = Toast.makeText(this,
					R.string.error_sd_card_not_mounted, Toast.LENGTH_SHORT);
			errorToast.show();
			// The viewer cannot run without this storage setup, so it closes.
			finish();
		}
	}

	@Override
	protected void onActiveUserLoaded(QugoUser loginUser)
	{
		queryGroupDetails(contactTopic);
	}

	@Override
	public void onDataReady()
	{
		QugoDownloadedMedia urls[];

		if(debug)Log.v(TAG,  " Initial URL = " + pubTopic);

		if(debug)Log.v(TAG,  " processQueriedUrlList queriedDownloadedImageUrlList size = " +
				loadedMedia.size());

		// Found against loadedMedia before filtering; afterwards only whether it is negative
		// matters, since the index is recomputed.
		int position = findUrlPosition(pubTopic, loadedMedia, lastQueryTime);

		if(debug)Log.v(TAG,  " processQueriedUrlList position = " + position);

		// Cleared so a repeated onDataReady does not add the initial item twice.
		pendingMedia.clear();

		if(debug)Log.v(TAG, " processQueriedUrlList downloadedTime = " + lastQueryTime +
				" initialUrl = "+ pubTopic + " contactTopic = " + contactTopic);

		if(debug)Log.v(TAG, " processQueriedUrlList status = " + mediaStatus);

		QugoDownloadedMedia initialImageDao = new QugoDownloadedMedia();
		initialImageDao.set_download_time(lastQueryTime);
		initialImageDao.set_media_url(pubTopic);
		initialImageDao.set_status(mediaStatus);
		initialImageDao.set_contact_topic(contactTopic);
		initialImageDao.set_group_member_pub_topic(groupMemberPubTopic);

		// The initial item is added when it is not among the loaded media, when no download time
		// was passed, or when the contact topic is the user's own sub topic.
		if(position < 0 || lastQueryTime == 0 ||
				(currentUser != null
				&& contactTopic.equals(currentUser.getUser_sub_topic())))
		{
			pendingMedia.add(initialImageDao);
		}

		urls = pendingMedia.toArray(new QugoDownloadedMedia[pendingMedia.size()]);

		if(debug)Log.v(TAG,  " processQueriedUrlList urlArray size = " + urls.length);

		// Also deletes rows for missing files and removes them from loadedMedia.
		QugoDownloadedMedia queriedArray[] = getAvailableUrls(loadedMedia);

		if(queriedArray != null)
		{
			if(debug)Log.v(TAG, " processQueriedUrlList queriedArray size = " + queriedArray.length);
		}

		urls = mergeUrlArrays(urls, queriedArray);

		// Recomputed against the merged array by url only, since filtering and merging shift
		// indexes.
		position = position >= 0?findPositionInUrlArray(urls):position;

		if(debug)
		{
			if(urls != null)
			{
				for(int i = 0; i < urls.length; i++)
				{
					Log.v(TAG, " processQueriedUrlList urls [ " + i + " ] = " + urls[i]);
				}

				if(debug)Log.v(TAG, " processQueriedUrlListurls size = " + urls.length
						+ " position = " + position);
			}
		}

		// Example: initial url not loaded and three loaded items kept gives [A,B,C,initial], so
		// position -1 becomes 3, the initial item.
		position = (position < 0 && urls != null)?urls.length -1:position;

		if(urls == null)
		{
			// The adapter is always given an array, never null.
			urls = new QugoDownloadedMedia[0];
		}

		// The pager is null on the first call and again after onStop, so both cases build a fresh
		// adapter.
		if(pager == null)
		{
			pager = (ViewPager)findViewById(R.id.pager);

			pagerAdapter = new DownloadedImagePagerAdapter(this, urls);
			pager.setAdapter(pagerAdapter);
		}
		else
		{
			// A live adapter is reused and only handed the new media.
			DownloadedImagePagerAdapter imagePagerAdapter = (DownloadedImagePagerAdapter) pager.getAdapter();

			if (imagePagerAdapter != null)
				imagePagerAdapter.setMedia(urls);

			else
			{
				pagerAdapter = new DownloadedImagePagerAdapter(this, urls);
				pager.setAdapter(pagerAdapter);
			}
		}

		if(debug)Log.v(TAG,  " processQueriedUrlListurls savedListPosition  = " + savedListPosition);
		// A page saved on pause or in instance state wins over the computed one.
		position = savedListPosition >= 0?savedListPosition:position;
		if(debug)Log.v(TAG, "OnCreate position = " + position);
		pager.setCurrentItem(position);
	}

	@Override
	protected void onPauseCleanup()
	{
		// Releases fileStorage's resources whenever the base activity runs its pause cleanup.
		fileStorage.releaseResources();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.downloadimage_viewpager);

		loadingBar = (ProgressBar)findViewById(R.id.loading);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				finish();
				return true;
		}

		return false;
	}

	@Override
	public void onPause()
	{
		super.onPause();

		if(pager != null)
		{
			// Kept so onDataReady after a stop, and onSaveInstanceState, reopen the same page.
			savedListPosition = pager.getCurrentItem();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		// Written under the key onActivityReady reads back.
		outState.putInt("DOWNLOAD_LIST_POSITION", savedListPosition);

		if(debug)Log.v(TAG, " onSaveInstanceState savedListPosition = " + savedListPosition);
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onStop()
	{
		if(debug)Log.v(TAG, " onStop removing all items ");
		if(pager != null)
		{
			// Detaching the adapter and nulling the pager makes the next onDataReady find the view
			// and build a new adapter.
			pager.setAdapter(null);
			pagerAdapter = null;
			pager = null;
		}
		super.onStop();
	}
}
