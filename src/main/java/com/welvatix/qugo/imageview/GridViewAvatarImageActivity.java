/*
 * Lets the user pick one of the current user's avatar animations from a grid and returns the
 * choice as the activity result. onUserReady prepares the avatar's animation frame, loads the
 * customized avatar and queries animations for its mesh. onDataReady turns the animations into an
 * id array and an id-to-pack map, then fills or refreshes an AvatarGridAdapter. A click returns
 * RESULT_OK with the pack id and animation name and finishes. When storage is missing a toast is
 * shown; when there is no avatar yet the user is sent to CustomizationScreenActivity.
 */
package com.welvatix.qugo.imageview;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.welvatix.qugo.R;
import com.welvatix.qugo.avatarCustomization.CustomizationScreenActivity;
import com.welvatix.qugo.db.dao.QugoAnimation;
import com.welvatix.qugo.db.dao.QugoUser;
import com.welvatix.qugo.oModelClient.CustomizedAvatar;

import java.util.HashMap;
import java.util.Map;

import unnamed.ActionBarStyler;
import unnamed.AvatarGridAdapter;
import unnamed.AvatarCustomizeException;
import unnamed.FeatureFlags;

public class GridViewAvatarImageActivity extends BaseDownloadedImageViewActivity {

  private static final boolean debug = FeatureFlags.isDebugEnabled();

  protected AbsListView gridView;
  /**
   * Indexed by grid position and null until loadAnimations succeeds; a click reads the chosen id
   * from here.
   */
  public String[] animationIds       = null;
  /**
   * Maps animation id to pack id; with duplicate ids the last pack id wins.
   */
  public Map<String, String> animationPackIds = null;
  private Toast toast;



  @Override
  protected void onActivityReady(Bundle bundle) {
    // don't require
  }

  @Override
  public void onTopicReceived(String topic) {
    // don't require
  }

  static public boolean registerObserver() {
    return debug;
  }

  /**
   * Static accessors that share the single error toast, so a new message can cancel the one
   * already showing.
   */
  public static Toast getToast(GridViewAvatarImageActivity inst) {
    return inst.toast;
  }

  public static void setToast(GridViewAvatarImageActivity inst, Toast toast) {
    inst.toast = toast;
  }

  /**
   * Only styles the action bar title.
   */
  private void unregisterObserver() {
    ActionBarStyler.styleActionBarTitle(this);
  }

  /**
   * Returns false and leaves both fields untouched when there are no animations. Example:
   * animations a and b in packs p1 and p2 give the ids [a, b] and the map {a=p1, b=p2}.
   */
  private boolean loadAnimations() {
    boolean result = false;
    if(animations != null && animations.size() > 0) {
      result = true;
      animationIds = new String[animations.size()];
      animationPackIds = new HashMap<String, String>();
      int i = 0;
      for (QugoAnimation animation : animations) {
        animationIds[i] = String.valueOf(animation.get_animation_id());
        animationPackIds.put(animation.get_animation_id(), animation.get_pack_id());
        i++;
      }
    }
    return result;
  }

  @Override
  protected void onUserReady() {
    if(currentUser != null) {
      try {
        // The frame is keyed by the avatar category and the hash of the trimmed avatar string.
        // Neither error branch returns, so the load step below still runs after them.
        fileStorage.updateAnimationFrame(currentUser.getCustomized_avatar_category(), "" + currentUser.getUser_avatar_string().trim().hashCode(), R.drawable.ic_close, R.drawable.ic_close);
      } catch (AvatarCustomizeException e) {
        if(debug)
          e.printStackTrace();
        // error code 8: no storage available
        if (e.getErrorCode() == 8) {
          if(toast != null)
            toast.cancel();
          toast = Toast.makeText(this, R.string.error_sd_card_not_mounted, Toast.LENGTH_SHORT);
          toast.show();
          finish();
        }
        // error code 1: no avatar yet
        if(e.getErrorCode() == 1) {
          startActivity(new Intent(GridViewAvatarImageActivity.this, CustomizationScreenActivity.class));
          finish();
        }
      }

      int cusCategory  = currentUser.getCustomized_avatar_category();
      CustomizedAvatar customizedAvatar= null;
      try {
        // A null avatar ends quietly with no query. An error code 1 redirects to customization,
        // code 8 shows the toast without finishing, and any other code just returns.
        customizedAvatar = fileStorage.loadCustomizedAvatar(cusCategory, currentUser.getUser_avatar_string());
        if(customizedAvatar == null)
          return;
      } catch  (AvatarCustomizeException e) {
        if(e.getErrorCode() == 1) {
          startActivity(new Intent(GridViewAvatarImageActivity.this, CustomizationScreenActivity.class));
          finish();
        }
        if(e.getErrorCode() == 8) {
          if(toast != null)
            toast.cancel();
          toast = Toast.makeText(this, R.string.error_sd_card_not_mounted, Toast.LENGTH_SHORT);
          toast.show();
          if(debug)
            e.printStackTrace();
        }
        return;
      }
      // The animation query is keyed by the loaded avatar's mesh.
      queryMessagingAnimation(((CustomizedAvatar)customizedAvatar).getMesh());
    }
  }

  @Override
  protected void onActiveUserLoaded(QugoUser mUser) {
    // don't require
  }



  @Override
  public void onDataReady() {
    //load arrays here

    if(animationIds ==  null)
      if(!loadAnimations()) {
        // The arrays are built only on the first call that finds animations, and later calls reuse
        // them. If none are found the grid is left unset.
        if(debug)
          Log.v("GridViewAvatarImageActivity", " processQueriedUrlList animationArray NULL");
        return;
      }
    if(gridView == null) {
      gridView = (GridView) findViewById(R.id.gridview);
      ((GridView) gridView).setAdapter(new AvatarGridAdapter(this, this, animationIds));
    } else {
      // The cast relies on any adapter set earlier being an AvatarGridAdapter.
      AvatarGridAdapter adapter = (AvatarGridAdapter) ((GridView) gridView).getAdapter();
      if(adapter != null) {
        adapter.updateUris(animationIds);
      } else {
        ((GridView) gridView).setAdapter(new AvatarGridAdapter(this, this, animationIds));
      }
    }

    gridView.setOnItemClickListener(new OnItemClickListener() {
      public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        String animationName = animationIds[position];
        // The pack id is looked up by the clicked id and is null if the map has no entry for it.
        String packId = animationPackIds.get(animationName);

        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        // A caller reading the result expects requestCode 1002 plus the packid and animationName
        // extras.
        intent.putExtra("requestCode", 1002);
        intent.putExtra("packid", packId);
        intent.putExtra("animationName", animationName);
        finish();
      }
    });
  }

  @Override
  protected void onPauseCleanup() {
    // Only the file cache is cleared here; nothing else needs pausing.
    fileStorage.clearCache();
  }

  /** Called when the activity is first created. */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // enable the home button in the action bar

    ActionBar actionBar = getActionBar();
    // The home button is enabled and the title styled before the layout is set.
    actionBar.setHomeButtonEnabled(true);
    unregisterObserver();
    setContentView(R.layout.qugo_gallery__downloaded_image_grid);
  }
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    switch (id) {
      case android.R.id.home:
        finish();
        return true;
    }
    return false;
  }

  @Override
  public void onStop() {
    if(debug)
      Log.v("GridViewAvatarImageActivity", " onStop ");
    if(gridView != null) {

      int childCount = gridView.getChildCount();
      for (int i = 0; i < childCount; i++) {

        // Each direct child is cast to an ImageView. Its bitmap reference is only cleared, not
        // recycled, and then the children are removed and the adapter detached so the next
        // onDataReady builds a new adapter.
        ImageView  view = (ImageView) gridView.getChildAt(i);
        if(view != null) {
          if(debug)
            Log.v("GridViewAvatarImageActivity", " onStop recycled bitmap at position = " + i);

          view.setImageBitmap(null);
        }
      }
      gridView.removeViews(0, childCount);
      if(gridView.getAdapter() != null)
        gridView.setAdapter(null);
    }
    super.onStop();
  }
}
