/*
 * Routes platform error and debug messages to Android Log at those priorities, keeping the
 * caller's tag.
 */
package com.welvatix.controller.helper.internal;

import android.util.Log;

import com.welvatix.controller.platforminterface.PlatformLog;

public class AppLogInterface extends PlatformLog {
    @Override
    public void log_error(String TAG, String content) {
        Log.e(TAG,content);

    }
    @Override
    public void log_debug(String TAG, String content) {
        Log.d(TAG,content);
    }
}
