/*
 * Stand-in for com.google.android.gms.common.internal.safeparcel.zza (SafeParcelReader) of Google
 * Play services (play-services-basement, not served on Maven Central). Only the members the app
 * calls, under the names it calls them by. Reads the layout that zzb writes.
 */
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;

public class zza {

    private static int readSize(Parcel parcel, int header) {
        if ((header & 0xFFFF0000) != 0xFFFF0000) {
            return header >>> 16;
        }
        return parcel.readInt();
    }

    private static void checkSize(Parcel parcel, int header, int expected) {
        int size = readSize(parcel, header);
        if (size != expected) {
            throw new zza$zza("Expected size " + expected + " got " + size + " (0x"
                    + Integer.toHexString(size) + ")", parcel);
        }
    }

    /** Reads a field header. */
    public static int zzap(Parcel parcel) {
        return parcel.readInt();
    }

    /** The field id of a header. */
    public static int zzcj(int header) {
        return header & 0xFFFF;
    }

    /** Reads the object header; returns the position where the object ends. */
    public static int zzaq(Parcel parcel) {
        int header = zzap(parcel);
        int size = readSize(parcel, header);
        int start = parcel.dataPosition();
        if (zzcj(header) != zzb.OBJECT_HEADER) {
            throw new zza$zza("Expected object header. Got 0x" + Integer.toHexString(header), parcel);
        }
        int end = start + size;
        if (end < start || end > parcel.dataSize()) {
            throw new zza$zza("Size read is invalid start=" + start + " end=" + end, parcel);
        }
        return end;
    }

    /** Skips a field. */
    public static void zzb(Parcel parcel, int header) {
        int size = readSize(parcel, header);
        parcel.setDataPosition(parcel.dataPosition() + size);
    }

    /** Reads an int field. */
    public static int zzg(Parcel parcel, int header) {
        checkSize(parcel, header, 4);
        return parcel.readInt();
    }

    /** Reads a boolean field. */
    public static boolean zzc(Parcel parcel, int header) {
        checkSize(parcel, header, 4);
        return parcel.readInt() != 0;
    }

    /** Reads a string field; an empty field gives null. */
    public static String zzq(Parcel parcel, int header) {
        int size = readSize(parcel, header);
        int position = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        String value = parcel.readString();
        parcel.setDataPosition(position + size);
        return value;
    }
}
