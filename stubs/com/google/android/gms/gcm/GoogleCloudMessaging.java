/*
 * Stand-in for com.google.android.gms.gcm.GoogleCloudMessaging of Google Play services
 * (play-services-gcm, not served on Maven Central). Only the members the app calls.
 */
package com.google.android.gms.gcm;

import android.content.Context;

public class GoogleCloudMessaging {

    /** The scope InstanceID.getToken is asked for to get a GCM registration token. */
    public static final String INSTANCE_ID_SCOPE = "GCM";

    private static GoogleCloudMessaging instance;

    private GoogleCloudMessaging() {
    }

    /**
     * The context goes unused in this stub, unlike the library, which keeps it.
     */
    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }
}
