/*
 * Base fragment activity that reports its foreground state to the application object: true on each
 * resume and false on each pause. Subclasses keep that state current without extra code.
 */
package com.welvatix.qugo.tracking;

import android.support.v4.app.FragmentActivity;

import com.welvatix.qugo.QugoApplication;

public class QugoFragmentTrackedActivity extends FragmentActivity {
    
    /**
     * Becomes true on the first onStart and is not cleared by onStop.
     */
    private boolean started = false;
    
    @Override
    protected void onPause() {
        super.onPause();
        QugoApplication app = (QugoApplication) getApplication();
        app.updateActivityState(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        QugoApplication app = (QugoApplication) getApplication();
        app.updateActivityState(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        started = true;
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }
}
