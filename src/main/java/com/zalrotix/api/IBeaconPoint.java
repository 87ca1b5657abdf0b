/*
 * Immutable point record that adds an iBeacon UUID, major and minor to the fields of BeaconPoint,
 * and can be sent through an Android Parcel. Instances come only from Builder.build, which checks
 * that all three values were set, and the constructor then uppercases the UUID. Writing a parcel
 * puts the superclass fields first, then uuid, major and minor. CREATOR reads them back in that
 * same order through a fresh Builder, so the setter checks run again on data coming out of a
 * parcel.
 */
package com.zalrotix.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Locale;

/**
 * IBeaconPoint information. Combines location and iBeacon info.
 */
public final class IBeaconPoint extends BeaconPoint {
    public static final Parcelable.Creator<IBeaconPoint> CREATOR
        = new Parcelable.Creator<IBeaconPoint>() {
        @Override
        public IBeaconPoint createFromParcel(final Parcel in) {
            // Reading through the builder instead of assigning fields directly means a parcel
            // holding an empty UUID or an out-of-range number throws IllegalArgumentException
            // here.
            return new Builder().readFromParcel(in).build();
        }

        @Override
        public IBeaconPoint[] newArray(final int size) {
            return new IBeaconPoint[size];
        }
    };
    /**
     * Largest unsigned 16-bit value, so major and minor are limited to 0 through 65535.
     */
    private static final int MAX_VALUE_16_BIT = 65535;

    private final String uuid;
    private final int major;
    private final int minor;

    private IBeaconPoint(final Builder builder) {
        super(builder);
        // Locale.ENGLISH makes the uppercasing independent of the device's default locale, so
        // getUuid returns the same uppercased form whatever that locale is.
        this.uuid = builder.uuid.toUpperCase(Locale.ENGLISH);
        this.major = builder.major;
        this.minor = builder.minor;
    }

    /**
     * Returns major value of iBeacon.
     * @return major number
     */
    public int getMajor() {
        return major;
    }

    /**
     * Returns minor value of iBeacon.
     * @return minor number
     */
    public int getMinor() {
        return minor;
    }

    /**
     * Returns uuid value of iBeacon.
     * @return uuid string
     */
    public String getUuid() {
        return uuid;
    }

    @Override
    public String toString() {
        return "IBeaconPoint["
            + "id=" + getId()
            + ",name=" + getName()
            + ",latitude=" + getLatitude()
            + ",longitude=" + getLongitude()
            + ",uuid=" + uuid
            + ",major=" + major
            + ",minor=" + minor
            + "]";
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Order must match Builder.readFromParcel: superclass fields first, then uuid, major and
        // minor.
        super.writeToParcel(dest, flags);
        dest.writeString(uuid);
        dest.writeInt(this.major);
        dest.writeInt(this.minor);
    }

    public static final class Builder extends BeaconPoint.Builder<IBeaconPoint, Builder> {

        private String uuid = null;
        /**
         * -1 marks a value that was never set. The setters never store a negative, so build can
         * detect a missing value with a check for less than 0.
         */
        private int major = -1;
        private int minor = -1;

        @Override
        Builder readFromParcel(final Parcel in) {
            super.readFromParcel(in);
            setUuid(in.readString());
            setMajor(in.readInt());
            setMinor(in.readInt());
            return this;
        }

        @Override
        public IBeaconPoint build() {
            // setUuid already rejects empty strings, so this check fails only when setUuid was
            // never called.
            if (TextUtils.isEmpty(uuid)) {
                throw new IllegalArgumentException("Uuid must not be null or empty.");
            }
            if (major < 0) {
                throw new IllegalArgumentException("Major must set value.");
            }
            if (minor < 0) {
                throw new IllegalArgumentException("Minor must set value.");
            }
            return new IBeaconPoint(this);
        }

        public Builder setMajor(int major) {
            // Example: 65536 or -1 throws, while 0 and 65535 are stored.
            if (major < 0 || major > MAX_VALUE_16_BIT) {
                throw new IllegalArgumentException("major must be between 0 and 65535");
            }
            this.major = major;
            return this;
        }

        public Builder setMinor(int minor) {
            if (minor < 0 || minor > MAX_VALUE_16_BIT) {
                throw new IllegalArgumentException("minor must be between 0 and 65535");
            }
            this.minor = minor;
            return this;
        }

        public Builder setUuid(final String uuid) {
            if (TextUtils.isEmpty(uuid)) {
                throw new IllegalArgumentException("uuid must not be null or empty.");
            }
            this.uuid = uuid;
            return this;
        }
    }
}
