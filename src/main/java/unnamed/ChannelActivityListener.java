/*
 * Relays contact sync outcomes to a ChannelActivity held through a weak reference. Each callback
 * logs when the activity's debug flag is on, then does nothing more if the activity is gone.
 * Otherwise it dismisses the progress, except onWarning with messageResult 404, and always ends by
 * resetting the request result to -1. onDoneWithCodes also shows or hides the empty-channels view,
 * and the 404 warning asks the activity to update contacts for its country code.
 */
package unnamed;

import android.util.Log;

import com.welvatix.qugo.channel.ChannelActivity;

import java.lang.ref.WeakReference;

public class ChannelActivityListener extends EmptyContactSyncListener {

    /**
     * Held weakly so a pending sync callback does not keep the activity reachable; each callback
     * checks get() before touching it.
     */
    private WeakReference<ChannelActivity> activityRef;
    
    public ChannelActivityListener(ChannelActivity activity) {
        this.activityRef = new WeakReference<ChannelActivity>(activity);
    }

    /**
     * Empty-channel visibility changes only when dbUpdateResult is 200: a messageResult of 0 shows
     * the empty view and any other count hides it. Other dbUpdateResult values leave the view as
     * it is but still dismiss progress.
     */
    @Override
    public void onDoneWithCodes(final int syncId, final int dbUpdateResult, final int messageResult) {
        if (ChannelActivity.isDebugEnabled()) {
            Log.v("ChannelActivity", "onChannelSearchSuccess count " + messageResult);
        }
        // A cleared reference means the activity is gone, and the callback only logs.
        if (this.activityRef != null && this.activityRef.get() != null) {
            ChannelActivity.dismissProgressFor(this.activityRef.get());
            if (dbUpdateResult == 200) {
                if (messageResult == 0) {
                    ChannelActivity.showEmptyChannels(this.activityRef.get());
                } else {
                    ChannelActivity.hideEmptyChannels(this.activityRef.get());
                }
            }
            ChannelActivity.setRequestResult(this.activityRef.get(), -1);
        }
    }
    
    /**
     * The cancel, retry, pause, resume and error callbacks all act alike: dismiss progress and
     * reset the result, without reading syncId or messageResult.
     */
    @Override
    public void onCancelledWithCode(final int syncId, final int messageResult) {
        if (ChannelActivity.isDebugEnabled()) {
            Log.v("ChannelActivity", "onChannelUnSubscribeSuccess");
        }
        if (this.activityRef != null && this.activityRef.get() != null) {
            ChannelActivity.dismissProgressFor(this.activityRef.get());
            ChannelActivity.setRequestResult(this.activityRef.get(), -1);
        }
    }

    @Override
    public void onRetryWithCode(final int syncId, final int messageResult) {
        if (ChannelActivity.isDebugEnabled()) {
            Log.v("ChannelActivity", "onChannelUnSubscribeFailed");
        }
        if (this.activityRef != null && this.activityRef.get() != null) {
            ChannelActivity.dismissProgressFor(this.activityRef.get());
            ChannelActivity.setRequestResult(this.activityRef.get(), -1);
        }
    }
    
    @Override
    public void onPauseWithCode(final int syncId, final int messageResult) {
        if (ChannelActivity.isDebugEnabled()) {
            Log.v("ChannelActivity", "onChannelSubscribeSuccess");
        }
        if (this.activityRef != null && this.activityRef.get() != null) {
            ChannelActivity.dismissProgressFor(this.activityRef.get());
            ChannelActivity.setRequestResult(this.activityRef.get(), -1);
        }
    }

    @Override
    public void onResumeWithCode(final int syncId, final int messageResult) {
        if (ChannelActivity.isDebugEnabled()) {
            Log.v("ChannelActivity", "onChannelSubscribeFailed");
        }
        if (this.activityRef != null && this.activityRef.get() != null) {
            ChannelActivity.dismissProgressFor(this.activityRef.get());
            ChannelActivity.setRequestResult(this.activityRef.get(), -1);
        }
    }

    @Override
    public void onErrorWithCode(final int syncId, final int messageResult) {
        if (ChannelActivity.isDebugEnabled()) {
            Log.v("ChannelActivity", "onError");
        }
        if (this.activityRef != null && this.activityRef.get() != null) {
            ChannelActivity.dismissProgressFor(this.activityRef.get());
            ChannelActivity.setRequestResult(this.activityRef.get(), -1);
        }
    }

    @Override
    public void onWarning(final int syncId, final int messageResult) {
        if (ChannelActivity.isDebugEnabled()) {
            Log.v("ChannelActivity", "onChannelSearchFailed");
        }
        if (this.activityRef != null && this.activityRef.get() != null) {
            // On 404 the progress stays shown while the channel contacts of the activity's
            // country are updated. Other codes dismiss the progress.
            if(messageResult == 404) {
                ChannelActivity.updateContactState(this.activityRef.get(),ChannelActivity.getActivityCountryCode(this.activityRef.get()));
            } else {
                ChannelActivity.dismissProgressFor(this.activityRef.get());
            }
            // The reset runs on both branches, including the 404 path that keeps progress shown.
            ChannelActivity.setRequestResult(this.activityRef.get(), -1);
        }
    }
}
