/*
 * Holds the fields common to every point kind, set once from a builder and read through getters,
 * and writes them to a Parcel. Subclass builders extend Builder with themselves as B, so chained
 * setters return the subclass builder. writeToParcel and readFromParcel must list the same fields
 * in the same order, or every later value is read at the wrong position.
 */
package com.zalrotix.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A registered point of any kind (GPS, Wi-Fi, beacon): its id, name, position, tags, whether it
 * is a tracked point, and its location code.
 */
public abstract class GeoPoint implements Parcelable {

    private final long id;
    private final String name;
    private final double latitude;
    private final double longitude;
    private final String[] tags;
    private final boolean tracked;
    private final String locationCode;

    /**
     * Copies the builder's values, so later setter calls on the same builder do not change this
     * point.
     */
    protected GeoPoint(Builder<?, ?> builder) {
        id = builder.id;
        name = builder.name;
        latitude = builder.latitude;
        longitude = builder.longitude;
        tags = builder.tags;
        tracked = builder.tracked;
        locationCode = builder.locationCode;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String[] getTags() {
        return tags;
    }

    public boolean isTracked() {
        return tracked;
    }

    public String getLocationCode() {
        return locationCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the common fields; subclasses write theirs after these, in the order their builder
     * reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        // writeStringArray writes the length and then each string. It also accepts a null array,
        // which createStringArray reads back as null.
        dest.writeStringArray(tags);
        // tracked is written as the byte 1 or 0, and readFromParcel treats any nonzero byte as
        // true.
        dest.writeByte((byte) (tracked ? 1 : 0));
        dest.writeString(locationCode);
    }

    /**
     * Builds a point.
     *
     * @param <T> The point type.
     * @param <B> The builder type.
     */
    public abstract static class Builder<T extends GeoPoint, B extends Builder<T, B>> {
        /**
         * Builder fields start at Java defaults, so an unset id is 0, an unset position is 0.0,
         * and an unset name, tags or location code is null.
         */
        private long id;
        private String name;
        private double latitude;
        private double longitude;
        private String[] tags;
        private boolean tracked;
        private String locationCode;

        @SuppressWarnings("unchecked")
        private B self() {
            // The cast holds as long as each concrete builder names itself as B, as in X.Builder
            // extends Builder<X, X.Builder>.
            return (B) this;
        }

        /**
         * Reads the common fields in the order {@link GeoPoint#writeToParcel} writes them.
         */
        B readFromParcel(Parcel source) {
            id = source.readLong();
            name = source.readString();
            latitude = source.readDouble();
            longitude = source.readDouble();
            tags = source.createStringArray();
            tracked = source.readByte() != 0;
            locationCode = source.readString();
            // Returning the builder lets the caller go on to read the subclass fields and call
            // build in one chain.
            return self();
        }

        public abstract T build();

        public B setId(long id) {
            this.id = id;
            return self();
        }

        public B setName(String name) {
            this.name = name;
            return self();
        }

        public B setLatitude(double latitude) {
            this.latitude = latitude;
            return self();
        }

        public B setLongitude(double longitude) {
            this.longitude = longitude;
            return self();
        }

        public B setTags(String[] tags) {
            this.tags = tags;
            return self();
        }

        public B setTracked(boolean tracked) {
            this.tracked = tracked;
            return self();
        }

        public B setLocationCode(String locationCode) {
            this.locationCode = locationCode;
            return self();
        }
    }
}
