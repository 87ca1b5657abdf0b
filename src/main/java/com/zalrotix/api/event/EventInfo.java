package com.zalrotix.api.event;

import android.os.Parcelable;

import com.zalrotix.api.GeoPoint;

/**
 * One point of a {@link com.zalrotix.api.GeofencingResult}.
 */
public interface EventInfo extends Parcelable {

    /**
     * @return The point the event is about.
     */
    GeoPoint getPoint();
}
