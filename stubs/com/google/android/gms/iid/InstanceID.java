/*
 * Stand-in for com.google.android.gms.iid.InstanceID of Google Play services
 * (play-services-iid, not served on Maven Central). Only the members the app calls.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

/**
 * The instance id is made once and kept in the app's preferences. A token is built from the
 * instance id, the sender and the scope, so the same request gets the same token again.
 */
public class InstanceID {

    private static final String PREFS = "com.google.android.gms.iid.InstanceID";

    private static InstanceID instance;

    private final SharedPreferences preferences;

    private InstanceID(Context context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized InstanceID getInstance(Context context) {
        if (instance == null) {
            instance = new InstanceID(context.getApplicationContext());
        }
        return instance;
    }

    public String getId() {
        String id = preferences.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("id", id).commit();
        }
        return id;
    }

    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        if (authorizedEntity == null || scope == null) {
            throw new IOException("INVALID_PARAMETERS");
        }
        // The token is composed locally and the extras are ignored; the library fetches its token
        // from the server, which can fail with an IOException.
        return getId() + ":" + scope + ":" + authorizedEntity;
    }
}
