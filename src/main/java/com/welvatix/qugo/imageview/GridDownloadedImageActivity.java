/*
 * Shows a grid of one contact topic's downloaded media and opens the chosen item. onDataReady
 * keeps only the loaded media whose storage status check passes, then puts them in a
 * MediaGridAdapter or refreshes the existing one. Clicking a video calls launchVideo. Clicking any
 * other item replaces this screen with DisplayDownloadedImageActivity. The first visible grid
 * position is kept in savedGridPosition: it comes from the incoming bundle, from onPause, or from
 * the moment before leaving, and it is saved under "GRID_POSITION". onStop recycles the visible
 * bitmaps and detaches the adapter.
 */
package com.welvatix.qugo.imageview;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.welvatix.qugo.R;
import com.welvatix.qugo.db.contract.QugoDownloadedMediaContract.MEDIA_TYPE_;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoDownloadedMedia;
import com.welvatix.qugo.db.dao.QugoUser;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionBarStyler;
import unnamed.ContactPhotoManager;
import unnamed.AvatarCustomizeException;
import unnamed.FeatureFlags;
import unnamed.MediaGridAdapter;
import unnamed.MediaStatusHelper;

public class GridDownloadedImageActivity extends BaseDownloadedImageViewActivity implements OnScrollListener {

  //global
  private static final boolean debug = FeatureFlags.isDebugEnabled();

  //layout screen
  private int savedGridPosition = -1;
  /**
   * onUserReady looks this up as galleryGridView and onDataReady as gridview; both check for null,
   * so whichever runs first with a null field decides which view is used.
   */
  protected AbsListView gridView;
  int initialPosition         = 0;
  private int scrollState;

  /**
   * Finds the first loaded media whose URL equals the clicked item's URL, and does nothing if
   * there is none. The extras come partly from the clicked item (its URL) and partly from the
   * matching loaded entry (group member topic, status, download time). finish() comes before
   * startActivity, so this grid is closed instead of staying under the detail screen.
   */
  private void markInserted (QugoDownloadedMedia listedMedia, int listPosition) {
    QugoDownloadedMedia matchingMedia = null;
    for (QugoDownloadedMedia media : loadedMedia) {
      if(media.get_media_url().equals(listedMedia.get_media_url())) {
        matchingMedia = media;
        break;
      }
    }
    if(matchingMedia != null) {
      savedGridPosition = gridView.getFirstVisiblePosition();
      Intent intent = new Intent(this, DisplayDownloadedImageActivity.class);
      intent.putExtra("IMAGE_NAME_URL", listedMedia.get_media_url());
      intent.putExtra("CONTACT_TOPIC", contactTopic);
      intent.putExtra("GROUP_CONTACT_MEMBER_PUB_TOPIC", matchingMedia.get_group_member_pub_topic());
      // This is the key onActivityReady reads, so the grid can be reopened at the same scroll
      // offset.
      intent.putExtra("GRID_POSITION", savedGridPosition);
      intent.putExtra("URL_STATUS", matchingMedia.get_status());
      intent.putExtra("DOWNLOADED_TIME", matchingMedia.get_download_time());
      finish();
      startActivity(intent);
    }
  }

  private ContactPhotoManager downloadManager = null;

  /**
   * Returns null until onUserReady creates the manager, and stays null if binding storage failed
   * first.
   */
  public static ContactPhotoManager getDownloadManager(GridDownloadedImageActivity activity) {
    return activity.downloadManager;
  }


  @Override
  protected void onActivityReady(Bundle bundle) {
    // The position is reset to -1 and then replaced by the bundle's GRID_POSITION, which also
    // defaults to -1.
    contactTopic = bundle.getString("CONTACT_TOPIC");
    savedGridPosition = -1;
    if(bundle != null) {
      savedGridPosition =  bundle.getInt("GRID_POSITION", -1);
    }
    if(debug)
      Log.v("GridDownloadedImageActivity", " extractBundle savedGridPosition = " + savedGridPosition);
  }

  @Override
  public void onTopicReceived(String topic) {
  }

  private void setupActionBar(String title) {
    ActionBarStyler.styleActionBarTitle(this);

    ActionBar actionBar = getActionBar();
    actionBar.setTitle(title);
    actionBar.setHomeButtonEnabled(true);
    actionBar.setDisplayHomeAsUpEnabled(true);
  }

  /**
   * Returns only the debug flag; nothing is registered here.
   */
  static public boolean registerObserver() {
    return debug;
  }

  @Override
  public void setContact(QugoContact user, List<QugoContact> groupContacts) {
    // NOTE If groups is supported in this activity one should change the title as well
    super.setContact(user, groupContacts);
    // The title is always the main contact's name, even when group contacts are passed.
    setupActionBar(user.getContact_name());
  }

  @Override
  protected void onUserReady() {
    if(gridView == null)
      gridView = (GridView) findViewById(R.id.galleryGridView);
    try {
      // The manager is created only after the bind succeeds. On failure any earlier toast is
      // cancelled so messages don't pile up, the storage error is shown, and the screen closes.
      fileStorage.bindAvatarList(R.drawable.ic_image_error, R.drawable.ic_image_error, gridView);
      this.downloadManager = ContactPhotoManager.createSimple(this);
    } catch (AvatarCustomizeException e) {
      if(debug)
        e.printStackTrace();
      if(errorToast != null)
        errorToast.cancel();
      errorToast = Toast.makeText(this, R.string.error_sd_card_not_mounted, Toast.LENGTH_SHORT);
      errorToast.show();
      finish();
    }
  }

  @Override
  protected void onActiveUserLoaded(QugoUser user) {
    queryGroupDetails(contactTopic);
  }

  @Override
  protected QugoDownloadedMedia[] getAvailableUrls(List<QugoDownloadedMedia> queriedImageList) {
    if(debug)
      Log.v("GridDownloadedImageActivity", " getImageUrlArray  imageList size = " + queriedImageList.size());
    QugoDownloadedMedia[] urls = null;
    if(queriedImageList != null && queriedImageList.size() != 0) {
      // Defaults to 0 when never stored; the comparison below does not change which items are
      // kept.
      long lastUpgradeTime = getSharedPreferences("QUGO_APPLICATION_PREFS", Context.MODE_PRIVATE).getLong("LAST_UPGRADE_TIME", 0);
      List<QugoDownloadedMedia> validUrlList = new ArrayList<QugoDownloadedMedia>();
      try {
        for (QugoDownloadedMedia queriedUrl : queriedImageList) {
          String url = queriedUrl.get_media_url();
          if(queriedUrl.get_download_time() < lastUpgradeTime) {
            // media older than the last upgrade is currently kept as well
          }
          int status = MediaStatusHelper.getMediaStatus(fileStorage, url, queriedUrl.get_download_time());
          if(status > -1) {
            queriedUrl.set_status(status);
            validUrlList.add(queriedUrl);
          } else {
            status = MediaStatusHelper.getMediaStatus(fileStorage, this, url, queriedUrl.get_download_time());
            if(status > -1) {
              queriedUrl.set_status(status);
              validUrlList.add(queriedUrl);
            }
          }
        }
      } catch (AvatarCustomizeException e) {
        if(debug)
          e.printStackTrace();
        if(errorToast != null)
          errorToast.cancel();
        errorToast = Toast.makeText(this, R.string.error_sd_card_not_mounted, Toast.LENGTH_SHORT);
        errorToast.show();
        finish();
      }
      urls = validUrlList.toArray(new QugoDownloadedMedia[validUrlList.size()]);
    }
    return urls;
  }
  @Override
  public void onDataReady() {
    if(debug)
      Log.v("GridDownloadedImageActivity", " processQueriedUrlList queriedDownloadedImageUrlList size = " + loadedMedia.size());
    // This may be null, and in that case it is handed to the adapter as is.
    final QugoDownloadedMedia[] medias = getAvailableUrls(loadedMedia);
    if(debug && medias != null)
      for (int i = 0; i < medias.length; i++) {
        if(debug)
          Log.v("GridDownloadedImageActivity", " processQueriedUrlList urls [ " + i +" ] = " + medias[i]);
      }

    if(gridView == null) {
      gridView = (GridView) findViewById(R.id.gridview);
      ((GridView) gridView).setAdapter(new MediaGridAdapter(this, this, medias));
      gridView.setFastScrollEnabled(true);
    } else {
      // The cast relies on any adapter set earlier being a MediaGridAdapter.
      MediaGridAdapter adapter = ((MediaGridAdapter) gridView.getAdapter());
      if(debug)
        Log.v("GridDownloadedImageActivity", " ImageAdapter adapter = " + adapter);
      if(adapter != null) {
        adapter.updateMedia(medias);
      } else {
        ((GridView) gridView).setAdapter(new MediaGridAdapter(this, this, medias));
      }
    }
    // The listener captures this call's array, so click positions index the same array the adapter
    // was given; each data update registers it again.
    gridView.setOnItemClickListener(new OnItemClickListener() {
      public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        QugoDownloadedMedia listedMedia = medias[position];
        // The stored type is compared with the enum ordinal, so it depends on the VIDEO constant
        // keeping its position.
        if(listedMedia.getType() == MEDIA_TYPE_.VIDEO.ordinal())
          launchVideo(listedMedia);
        else
          markInserted(medias[position], position);
      }
    });
    if(gridView != null && medias != null && savedGridPosition >= 0) {
      //set to max postion if greater grid size is reduced
      if(savedGridPosition > medias.length) {
        // Example: saved 12 with 10 items gives 9; saved 5 with an empty array gives -1, which the
        // next check turns into 0.
        savedGridPosition = medias.length - 1;
      }
      if(savedGridPosition < 0)
        savedGridPosition = 0;
      gridView.setSelection(savedGridPosition);
    }
  }

  @Override
  protected void onPauseCleanup() {
    if(debug)
      Log.v("GridDownloadedImageActivity", " unloadResourceManager ");

    // Clears the file cache, then pauses the manager only if onUserReady created it.
    fileStorage.clearCache();
    if(debug)
      Log.v("GridDownloadedImageActivity", " unloadResourceManager over ");
    if(downloadManager != null)
      downloadManager.pause();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    if(debug)
      Log.v("GridDownloadedImageActivity", " onCreate");
    super.onCreate(savedInstanceState);
    // add back arrow to action bar
    ActionBar actionBar = getActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);
    setContentView(R.layout.downloaded_image_gallery_grid_view);
    ActionBar theBar = getActionBar();
    // The title stays empty until setContact sets the contact's name.
    theBar.setTitle("");

  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Only Up/Home is handled, and it closes the screen; returning false leaves other items
    // unhandled here.
    int id = item.getItemId();
    switch (id) {
      // Respond to the action bar's Up/Home button
    case android.R.id.home:
      finish();
      return true;
    }
    return false;
  }
  @Override
  public void onPause() {
    super.onPause();
    if(gridView != null)
      savedGridPosition = gridView.getFirstVisiblePosition();
    if(debug)
      Log.v("GridDownloadedImageActivity", " onPause savedImagePosition = " + savedGridPosition);
  }

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);
    savedInstanceState.putInt("GRID_POSITION", savedGridPosition);
    if(debug)
      Log.v("GridDownloadedImageActivity", " onSaveInstanceState savedImagePosition = " + savedGridPosition);
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem,
      int visibleItemCount, int totalItemCount) {

  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    // The grid's visible views are redrawn only once scrolling stops.
    this.scrollState = scrollState;
    if(this.scrollState == OnScrollListener.SCROLL_STATE_IDLE)
      view.invalidateViews();
  }



  @Override
  public void onStop() {
    if(debug)
      Log.v("GridDownloadedImageActivity", " onStop ");

    // Each visible child is cast to a RelativeLayout holding an ImageView with id image, so the
    // item layout must keep that shape. Bitmaps are recycled first, then the children are removed
    // and the adapter is cleared, so the next onDataReady builds a new adapter.
    int childCount = gridView.getChildCount();
    for (int i = 0; i < childCount; i++) {
      ImageView  view = (ImageView) ((RelativeLayout)gridView.getChildAt(i)).findViewById(R.id.image);
      if(view.getDrawable() instanceof BitmapDrawable) {
        BitmapDrawable drawable = (BitmapDrawable) view.getDrawable();
        if(drawable != null && drawable.getBitmap() != null) {
          if(debug)
            Log.v("GridDownloadedImageActivity", " onStop recycled bitmap at position = " + i);
          drawable.getBitmap().recycle();
        }
      }
    }
    gridView.removeViews(0, childCount);
    if(gridView.getAdapter() != null)
      gridView.setAdapter(null);
    super.onStop();
  }
}
