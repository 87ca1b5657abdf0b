/*
 * Wraps one WifiPoint as a Parcelable Wi-Fi event so it can travel inside a result Intent; only
 * the point is written, and the creator reads it back with WifiPoint's class loader.
 */
package com.zalrotix.core.geofencing.wifinearby;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalrotix.api.WifiPoint;
import com.zalrotix.api.event.wifi.WifiEventInfo;

/**
 * A Wi-Fi point event of a geofencing result.
 */
public class WifiNearbyEventInfo implements WifiEventInfo {

    private final WifiPoint point;

    public WifiNearbyEventInfo(WifiPoint point) {
        this.point = point;
    }

    @Override
    public WifiPoint getPoint() {
        return point;
    }

    @Override
    public String toString() {
        return "WifiEventInfo[" + point + "]";
    }

    @Override
    public int describeContents() {
        // Zero, as no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The creator reads back exactly this one Parcelable, so writing and reading must stay in
        // step.
        dest.writeParcelable(point, flags);
    }

    public static final Parcelable.Creator<WifiNearbyEventInfo> CREATOR = new Parcelable.Creator<WifiNearbyEventInfo>() {
        @Override
        public WifiNearbyEventInfo createFromParcel(Parcel source) {
            return new WifiNearbyEventInfo(source.readParcelable(WifiPoint.class.getClassLoader(), WifiPoint.class));
        }

        @Override
        public WifiNearbyEventInfo[] newArray(int size) {
            return new WifiNearbyEventInfo[size];
        }
    };
}
