/*
 * Immutable point record that adds Wi-Fi identifiers (the SSID, the BSSID and a hidden flag) to
 * the GeoPoint fields, plus a key derived from those three values. Builder.build requires a
 * non-empty SSID and BSSID. The constructor uppercases the BSSID and then passes it with the SSID
 * and flag to JniAdapter.generateKey. The parcel carries the GeoPoint fields, ssid, bssid and
 * hidden but not the key, so CREATOR recreates the key through the same build path on the
 * receiving side.
 */
package com.zalrotix.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Locale;

/**
 * WifiPoint information. Combines location and wifi info.
 */
public final class WifiPoint extends GeoPoint {
    public static final Parcelable.Creator<WifiPoint> CREATOR
        = new Parcelable.Creator<WifiPoint>() {
        @Override
        public WifiPoint createFromParcel(final Parcel in) {
            return new Builder().readFromParcel(in).build();
        }

        @Override
        public WifiPoint[] newArray(final int size) {
            return new WifiPoint[size];
        }
    };

    private final String ssid;
    private final String bssid;
    private final String key;
    private final boolean hidden;

    private WifiPoint(final Builder builder) {
        super(builder);
        this.ssid = builder.ssid;
        // Uppercased with Locale.ENGLISH before key generation, so the key is computed from the
        // uppercased BSSID however the caller cased it.
        this.bssid = builder.bssid.toUpperCase(Locale.ENGLISH);
        this.hidden = builder.hidden;
        // Runs after ssid and bssid are assigned because it reads those already-normalised fields.
        // A new JniAdapter is created for every point.
        this.key = new JniAdapter().generateKey(ssid, bssid, hidden);
    }

    public String getBssid() {
        return bssid;
    }

    public String getKey() {
        return key;
    }

    public String getSsid() {
        return ssid;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    @Override
    public String toString() {
        return "WifiPoint["
            + "id=" + getId()
            + ",name=" + getName()
            + ",latitude=" + getLatitude()
            + ",longitude=" + getLongitude()
            + ",ssid=" + ssid
            + ",bssid=" + bssid
            + ",key=" + key
            + ",hidden=" + hidden
            + "]";
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The key is not written. readFromParcel followed by build regenerates it from the three
        // values written here.
        super.writeToParcel(dest, flags);
        dest.writeString(ssid);
        dest.writeString(bssid);
        // The boolean is stored as one byte, 1 or 0, and readFromParcel treats any nonzero byte as
        // true.
        dest.writeByte(this.hidden ? (byte) 1 : (byte) 0);
    }

    public static final class Builder extends GeoPoint.Builder<WifiPoint, Builder> {

        private String ssid = null;
        private String bssid = null;
        /**
         * hidden needs no check, and false is used when setHidden is never called.
         */
        private boolean hidden = false;

        @Override
        Builder readFromParcel(final Parcel in) {
            super.readFromParcel(in);
            setSsid(in.readString());
            setBssid(in.readString());
            setHidden(in.readByte() != 0);
            return this;
        }

        @Override
        public WifiPoint build() {
            // The setters reject empty strings, so these two checks fail only when setSsid or
            // setBssid was never called.
            if (TextUtils.isEmpty(ssid)) {
                throw new IllegalArgumentException("ssid must not be null or empty.");
            }
            if (TextUtils.isEmpty(bssid)) {
                throw new IllegalArgumentException("bssid must not be null or empty.");
            }
            return new WifiPoint(this);
        }

        public Builder setBssid(final String bssid) {
            if (TextUtils.isEmpty(bssid)) {
                throw new IllegalArgumentException("bssid must not be null or empty.");
            }
            this.bssid = bssid;
            return this;
        }

        public Builder setHidden(boolean hidden) {
            this.hidden = hidden;
            return this;
        }

        public Builder setSsid(final String ssid) {
            if (TextUtils.isEmpty(ssid)) {
                throw new IllegalArgumentException("ssid must not be null or empty.");
            }
            this.ssid = ssid;
            return this;
        }
    }
}
