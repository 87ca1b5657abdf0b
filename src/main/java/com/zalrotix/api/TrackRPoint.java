/*
 * Beacon point that also carries a TrackR ID, built through its Builder and passed between
 * components as a Parcelable. The Builder validates the ID, and the constructor stores it
 * upper-cased. writeToParcel appends the ID after the parent fields. CREATOR reads the same fields
 * back in that order through a fresh Builder, so build() re-runs validation on each unparcel.
 */
package com.zalrotix.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Locale;

/**
 * TrackR用ポイントを扱うクラス
 */
public final class TrackRPoint extends BeaconPoint {
    /**
     * {@link android.os.Parcelable.Creator} 実装クラス
     */
    public static final Parcelable.Creator<TrackRPoint> CREATOR = new Parcelable.Creator<TrackRPoint>() {
        @Override
        public TrackRPoint createFromParcel(Parcel source) {
            return create(source);
        }

        @Override
        public TrackRPoint[] newArray(int size) {
            return createArray(size);
        }

        private TrackRPoint create(Parcel source) {
            // Reads the parent fields first and the ID last, mirroring writeToParcel; a null or
            // empty ID in the parcel makes setTrackRId throw IllegalArgumentException.
            return new Builder().readTrackRIdFromParcel(source).build();
        }

        private TrackRPoint[] createArray(int size) {
            return new TrackRPoint[size];
        }
    };

    private final String trackRId;

    private TrackRPoint(final Builder builder) {
        super(builder);
        // Upper-cases with a fixed English locale so the stored ID does not depend on the device
        // locale; for example "a1b2" becomes "A1B2".
        this.trackRId = builder.trackRId.toUpperCase(Locale.ENGLISH);
    }

    /**
     * TrackR IDを取得する
     *
     * @return TrackR ID
     */
    public String getTrackRId() {
        return this.trackRId;
    }

    @Override
    public String toString() {
        return "TrackRPoint[id=" + getId() + ",name=" + getName() + ",latitude=" + getLatitude() + ",longitude=" + getLongitude()
                + ",trackRId=" + getTrackRId() + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Must stay after super.writeToParcel, since readTrackRIdFromParcel reads the parent
        // fields before this string.
        dest.writeString(this.trackRId);
    }


    /**
     * {@link TrackRPoint} のインスタンスを生成するクラス
     */
    public final static class Builder extends BeaconPoint.Builder {
        private String trackRId = null;

        /**
         * インスタンスを生成する
         */
        public Builder() {
        }

        /**
         * Parcel からパラメータを読み取る
         *
         * @param from 読み取り対象の Parcel
         * @return インスタンス自身
         */
        @Override
        GeoPoint.Builder readFromParcel(Parcel from) {
            // Routes the generic parcel read through readTrackRIdFromParcel so the trailing ID is
            // consumed too, keeping the parcel position aligned with what writeToParcel wrote.
            return readTrackRIdFromParcel(from);
        }

        Builder readTrackRIdFromParcel(Parcel from) {
            super.readFromParcel(from);
            setTrackRId(from.readString());
            return this;
        }


        /**
         * {@link TrackRPoint} のインスタンスを生成する
         *
         * @return 生成したインスタンス
         * @see GeoPoint.Builder#build()
         */
        @Override
        public TrackRPoint build() {
            // Also covers a Builder whose setTrackRId was never called, where trackRId is still
            // null.
            if (TextUtils.isEmpty(this.trackRId)) {
                throw new IllegalArgumentException("trackRId must not be null or empty.");
            }
            return new TrackRPoint(this);
        }

        /**
         * TrackR IDを設定する
         *
         * @param trackRId TrackR ID
         * @return インスタンス自身
         */
        public Builder setTrackRId(String trackRId) {
            if (TextUtils.isEmpty(trackRId)) {
                throw new IllegalArgumentException("trackRId must not be null or empty.");
            }
            this.trackRId = trackRId;
            return this;
        }
    }
}
