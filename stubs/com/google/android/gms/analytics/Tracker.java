/*
 * Stand-in for com.google.android.gms.analytics.Tracker of Google Analytics
 * (play-services-analytics, not served on Maven Central). Only the members the app calls.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Values given to set go with every later hit. Hits are kept in sent, in order, unless the app
 * is opted out; nothing is sent anywhere.
 */
public class Tracker {

    private final GoogleAnalytics analytics;
    private final Map<String, String> params = new HashMap<String, String>();
    final List<Map<String, String>> sent = new ArrayList<Map<String, String>>();

    Tracker(GoogleAnalytics analytics) {
        this.analytics = analytics;
    }

    public synchronized void set(String key, String value) {
        params.put(key, value);
    }

    public synchronized void send(Map<String, String> hit) {
        if (analytics.getAppOptOut()) {
            return;
        }
        Map<String, String> merged = new HashMap<String, String>(params);
        merged.putAll(hit);
        sent.add(merged);
    }
}
