/*
 * Handles the channel-update callback for a weakly referenced ChannelActivity. When the callback's
 * token equals the activity's contactState, the empty-channels view is shown; progress is
 * dismissed whenever the activity is still alive.
 */
package unnamed;

import android.util.Log;

import com.welvatix.qugo.channel.ChannelActivity;
import com.welvatix.qugo.db.helper.QugoDbQueryHelperListenerAdapter;

import java.lang.ref.WeakReference;

public class ChannelUpdateListener extends QugoDbQueryHelperListenerAdapter {
    
    private WeakReference<ChannelActivity> activityRef;

    public ChannelUpdateListener(ChannelActivity activity) {
        super();
        this.activityRef = new WeakReference<ChannelActivity>(activity);
    }
    
    @Override
    public void onUpdateChannel(int token, int rowsAffected) {
        if (ChannelActivity.isDebugEnabled()) {
            Log.d("ChannelActivity", "onQueryChannelCountry rowsAffected " + rowsAffected);
        }
        if(this.activityRef != null && this.activityRef.get() != null) {
            if(this.activityRef.get().contactState == token) {
                ChannelActivity.showEmptyChannels(this.activityRef.get());
                // Cleared to -1 so a later callback carrying the same token does not show the view
                // again.
                this.activityRef.get().contactState = -1;
            }
            ChannelActivity.dismissProgressFor(this.activityRef.get());
        }
        
    }
}
