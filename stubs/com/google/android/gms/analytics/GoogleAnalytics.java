/*
 * Stand-in for com.google.android.gms.analytics.GoogleAnalytics of Google Analytics
 * (play-services-analytics, not served on Maven Central). Only the members the app calls.
 */
package com.google.android.gms.analytics;

import android.content.Context;

/**
 * One instance per process. While the app is opted out, its trackers drop every hit.
 */
public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private volatile boolean appOptOut = false;

    private GoogleAnalytics() {
    }

    /**
     * The context is ignored here, while the library builds its instance from it.
     */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public void setAppOptOut(boolean optOut) {
        appOptOut = optOut;
    }

    boolean getAppOptOut() {
        return appOptOut;
    }

    /**
     * The configuration resource is not read: no hit leaves the device.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker(this);
    }
}
