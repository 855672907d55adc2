/*
 * Listens for the outcome of a statistics download request started from the profile menu and tells
 * the user through toasts on the weakly held profile fragment. Success shows a confirmation, and
 * the update callback maps its error code to one of four messages.
 */
package unnamed;

import android.util.Log;

import com.welvatix.qugo.R;
import com.welvatix.qugo.profile.ProfileFragment;

import java.lang.ref.WeakReference;

public class ProfileAmbassadorStatsListener extends EmptyContactSyncListener {

    private WeakReference<ProfileFragment> fragmentRef ;

    /**
     * Package-private, so only code in this package creates it. The profile menu keeps one
     * instance in the fragment and reuses it.
     */
    ProfileAmbassadorStatsListener(ProfileFragment fragment){
        fragmentRef = new WeakReference<ProfileFragment>(fragment);
    }
    @Override
    public void onErrorWithCode(int requestId, int error) {
        if(ProfileFragment.isDebug()){
            Log.v("ProfileFragment", "onError");
        }
        if (fragmentRef != null && fragmentRef.get() == null) {
            return;
        }
    }

    @Override
    public void onValidated(int requestId, int status) {
        if(ProfileFragment.isDebug()){
            Log.v("ProfileFragment", "onRequestDownloadStatisticsSuccess");
        }
        ProfileFragment.showToast(fragmentRef.get(), R.string.profile_ambassador_stats_success_msg, 0);
    }

    @Override
    public void onUpdate(int requestId,int errorCode) {
        if(ProfileFragment.isDebug()){
            Log.v("ProfileFragment", "onRequestDownloadStatisticsFailure errorCode = " + errorCode);
        }
        if (fragmentRef != null && fragmentRef.get() != null) {

            // Codes 401, 404 and 429 each get their own message. Any other code gets the generic
            // server error message.
            if (errorCode == 401) {
                ProfileFragment.showToast(fragmentRef.get(), R.string.group_unauthoried, 0);
            } else if (errorCode == 404) {
                ProfileFragment.showToast(fragmentRef.get(), R.string.channel_referrer_code_error, 0);
            } else if (errorCode == 429) {
                ProfileFragment.showToast(fragmentRef.get(), R.string.group_server_busy, 0);
            } else {
                ProfileFragment.showToast(fragmentRef.get(), R.string.server_response_error, 0);
            }
        }
    }
}
