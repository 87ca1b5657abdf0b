/*
 * Wraps a GeofencingResult for a Parcel by writing it as a nested Parcelable, together with its
 * class name, and reading it back through the typed readParcelable overload. The holder itself
 * adds no fields of its own.
 */
package com.zalrotix.api.internal.transport;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalrotix.api.GeofencingResult;

/**
 * Carries a {@link GeofencingResult} as bytes in the result intent's
 * "com.zalrotix.api.EXTRA_GEOFENCING_RESULT" extra.
 */
public class GeofencingResultHolder implements Parcelable {

    private final GeofencingResult result;

    public GeofencingResultHolder(GeofencingResult result) {
        this.result = result;
    }

    public GeofencingResult getResult() {
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags are passed on so the result is written in the same context as the holder.
        dest.writeParcelable(result, flags);
    }

    public static final Creator<GeofencingResultHolder> CREATOR = new Creator<GeofencingResultHolder>() {
        @Override
        public GeofencingResultHolder createFromParcel(Parcel source) {
            // Passing the class lets the parcel check that the object read is a GeofencingResult,
            // and the class loader of GeofencingResult is used to find its CREATOR.
            return new GeofencingResultHolder(source.readParcelable(
                    GeofencingResult.class.getClassLoader(), GeofencingResult.class));
        }

        @Override
        public GeofencingResultHolder[] newArray(int size) {
            return new GeofencingResultHolder[size];
        }
    };
}
