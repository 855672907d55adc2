/*
 * Stand-in for com.google.android.gms.common.internal.safeparcel.zza$zza (the ParseException of
 * SafeParcelReader) of Google Play services (play-services-basement, not served on Maven
 * Central). The app imports it under its binary name, so it stands here as a class of that name.
 */
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;

public class zza$zza extends RuntimeException {

    public zza$zza(String message, Parcel parcel) {
        super(message + " Parcel: pos=" + parcel.dataPosition() + " size=" + parcel.dataSize());
    }
}
