/*
 * Stand-in for com.google.firebase.auth.UserProfileChangeRequest of Firebase (firebase-auth, not
 * served on Maven Central). Only the members the app calls, under the names it calls them by:
 * a is the version code; a() and b() the display name and photo URL; c() and d() whether each
 * is to be removed.
 */
package com.google.firebase.auth;

public class UserProfileChangeRequest {

    public final int a;
    private final String displayName;
    private final String photoUrl;
    private final boolean removeDisplayName;
    private final boolean removePhotoUri;

    public UserProfileChangeRequest(int versionCode, String displayName, String photoUrl,
                                    boolean removeDisplayName, boolean removePhotoUri) {
        this.a = versionCode;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
        this.removeDisplayName = removeDisplayName;
        this.removePhotoUri = removePhotoUri;
    }

    public String a() {
        return displayName;
    }

    public String b() {
        return photoUrl;
    }

    public boolean c() {
        return removeDisplayName;
    }

    public boolean d() {
        return removePhotoUri;
    }
}
