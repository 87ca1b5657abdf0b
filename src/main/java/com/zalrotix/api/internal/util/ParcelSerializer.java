package com.zalrotix.api.internal.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Typed reads from Parcels and Parcelables to and from bytes.
 */
public final class ParcelSerializer {

    private ParcelSerializer() {
    }

    /**
     * Reads a list written with {@link Parcel#writeList(List)}.
     */
    public static <T> List<T> readList(Parcel source, ClassLoader loader, Class<T> type) {
        List<T> list = new ArrayList<>();
        source.readList(list, loader, type);
        return list;
    }

    /**
     * Reads a Parcelable written with {@link Parcel#writeParcelable(Parcelable, int)}.
     */
    public static <T extends Parcelable> T readParcelable(Parcel source, ClassLoader loader, Class<T> type) {
        return source.readParcelable(loader, type);
    }

    /**
     * Reads a value written with {@link Parcel#writeValue(Object)}; null when of another type.
     */
    public static <T> T readObject(Parcel source, ClassLoader loader, Class<T> type) {
        Object value = source.readValue(loader);
        return type.isInstance(value) ? type.cast(value) : null;
    }

    /**
     * Writes a Parcelable to bytes (read back with {@link #fromBytes(byte[], Class)}).
     */
    public static byte[] toBytes(Parcelable value) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeValue(value);
            return parcel.marshall();
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Reads a Parcelable from bytes written by {@link #toBytes(Parcelable)}; null on failure.
     */
    public static <T> T fromBytes(byte[] bytes, Class<T> type) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            return readObject(parcel, type.getClassLoader(), type);
        } catch (RuntimeException e) {
            return null;
        } finally {
            parcel.recycle();
        }
    }
}
