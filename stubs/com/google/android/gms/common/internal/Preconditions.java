/*
 * Stand-in for com.google.android.gms.common.internal.Preconditions of Google Play services
 * (play-services-basement, not served on Maven Central). Only the member the app calls.
 */
package com.google.android.gms.common.internal;

import android.text.TextUtils;

public final class Preconditions {

    private Preconditions() {
    }

    /**
     * Returns the string when it is neither null nor empty, else throws IllegalArgumentException
     * with the given message.
     */
    public static String checkNotEmpty(String string, Object errorMessage) {
        if (TextUtils.isEmpty(string)) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
        return string;
    }
}
