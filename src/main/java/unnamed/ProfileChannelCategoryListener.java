/*
 * Shows or hides two profile rows, the ambassador statistics and the about-star entries, depending
 * on whether a channel category query returned anything. The fragment is held weakly, so results
 * arriving after it is gone change nothing.
 */
package unnamed;

import android.util.Log;
import android.view.View;

import com.welvatix.qugo.db.dao.QugoDAO;
import com.welvatix.qugo.db.helper.QugoDbQueryHelperListenerAdapter;
import com.welvatix.qugo.profile.ProfileFragment;

import java.lang.ref.WeakReference;
import java.util.List;

public class ProfileChannelCategoryListener  extends QugoDbQueryHelperListenerAdapter {

    private final WeakReference<ProfileFragment> fragmentRef;

    public ProfileChannelCategoryListener(ProfileFragment fragment) {
        this.fragmentRef = new WeakReference<ProfileFragment>(fragment);
    }

    @Override
    public void onQueryChannelCategory(int transId, List<QugoDAO> categoryList) {
        if(ProfileFragment.isDebug()){
            Log.v("ProfileFragment", " onQueryChannelCategory list = " + categoryList );
        }
        if (fragmentRef != null && fragmentRef.get() != null) {
            // Both rows always change together. A null or empty list sets them to GONE, which
            // removes them from the layout rather than leaving blank space.
            if (categoryList != null && categoryList.size() > 0) {
                ProfileFragment.getAmbassadorStatsView(fragmentRef.get()).setVisibility(View.VISIBLE);
                ProfileFragment.getAboutQugoStarView(fragmentRef.get()).setVisibility(View.VISIBLE);
            } else {
                ProfileFragment.getAmbassadorStatsView(fragmentRef.get()).setVisibility(View.GONE);
                ProfileFragment.getAboutQugoStarView(fragmentRef.get()).setVisibility(View.GONE);
            }
        }
    }
}
