/*
 * Backs a two-page pager in the gallery activity: page 0 shows image buckets and page 1 video
 * buckets. Page titles come from the activity's string resources.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.view.ViewGroup;

import com.welvatix.qugo.R;
import com.welvatix.qugo.gallery.GalleryImageBucketFragment;
import com.welvatix.qugo.gallery.GalleryVideoBucketFragment;
import com.welvatix.qugo.gallery.QugoGalleryActivity;

public class GalleryPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Used only to read the page title strings.
     */
    final QugoGalleryActivity activity;

    public GalleryPagerAdapter(QugoGalleryActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Any position other than 0 or 1 returns null; getCount keeps the pager within that range.
        switch (position) {
            case 0:
                fragment = new GalleryImageBucketFragment();
                break;
            case 1:
                fragment = new GalleryVideoBucketFragment();
                break;
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (QugoGalleryActivity.isDebug())
            Log.d("QugoGalleryActivity", "Fragment at Position " + position + " Destroyed");
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Every position other than 0 gets the videos title.
        if (position == 0)
            return activity.getResources().getString(R.string.photos);
        else
            return activity.getResources().getString(R.string.videos);
    }

}
