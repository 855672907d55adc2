/*
 * Stand-in for com.google.android.gms.common.internal.safeparcel.zzb (SafeParcelWriter) of Google
 * Play services (play-services-basement, not served on Maven Central). Only the members the app
 * calls, under the names it calls them by.
 *
 * Layout: every field starts with an int header, field id in the low 16 bits and payload size in
 * the high 16 bits; a size of 0xFFFF means the size follows as its own int. An object is a field
 * with id 0x4F45 whose payload is its fields.
 */
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;

public class zzb {

    static final int OBJECT_HEADER = 0x4F45;

    private static void writeHeader(Parcel parcel, int id, int size) {
        if (size >= 0xFFFF) {
            parcel.writeInt(0xFFFF0000 | id);
            parcel.writeInt(size);
        } else {
            parcel.writeInt(size << 16 | id);
        }
    }

    private static int beginVariableData(Parcel parcel, int id) {
        parcel.writeInt(0xFFFF0000 | id);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    /** Begins the object header; returns the position that zzJ needs. */
    public static int zzar(Parcel parcel) {
        return beginVariableData(parcel, OBJECT_HEADER);
    }

    /** Ends the field or object begun at start by writing its size. */
    public static void zzJ(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    /** Writes an int field. */
    public static void zzc(Parcel parcel, int id, int value) {
        writeHeader(parcel, id, 4);
        parcel.writeInt(value);
    }

    /** Writes a boolean field. */
    public static void zza(Parcel parcel, int id, boolean value) {
        writeHeader(parcel, id, 4);
        parcel.writeInt(value ? 1 : 0);
    }

    /** Writes a string field; a null string is written as an empty field only if writeNull. */
    public static void zza(Parcel parcel, int id, String value, boolean writeNull) {
        if (value == null) {
            if (writeNull) {
                writeHeader(parcel, id, 0);
            }
            return;
        }
        int start = beginVariableData(parcel, id);
        parcel.writeString(value);
        zzJ(parcel, start);
    }
}
