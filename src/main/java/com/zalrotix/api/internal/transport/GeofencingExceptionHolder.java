/*
 * Wraps a GeofencingException so it can travel in a Parcel, writing it with Java serialization and
 * casting it back when read; a null exception round-trips as null.
 */
package com.zalrotix.api.internal.transport;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalrotix.api.GeofencingException;

/**
 * Carries a {@link GeofencingException} in the result intent's
 * "com.zalrotix.api.EXTRA_GEOFENCING_EXCEPTION" extra.
 */
public class GeofencingExceptionHolder implements Parcelable {

    private final GeofencingException exception;

    public GeofencingExceptionHolder(GeofencingException exception) {
        this.exception = exception;
    }

    public GeofencingException getException() {
        return exception;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Serialization requires the exception and every object it refers to be Serializable,
        // otherwise writing fails at runtime.
        dest.writeSerializable(exception);
    }

    public static final Creator<GeofencingExceptionHolder> CREATOR = new Creator<GeofencingExceptionHolder>() {
        @Override
        public GeofencingExceptionHolder createFromParcel(Parcel source) {
            // The cast assumes the parcel was written by writeToParcel above; any other serialized
            // object here throws ClassCastException.
            return new GeofencingExceptionHolder((GeofencingException) source.readSerializable());
        }

        @Override
        public GeofencingExceptionHolder[] newArray(int size) {
            return new GeofencingExceptionHolder[size];
        }
    };
}
