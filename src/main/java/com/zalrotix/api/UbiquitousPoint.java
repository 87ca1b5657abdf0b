/*
 * Beacon point that also carries a uCode, built through its Builder and sent across process
 * boundaries as a Parcelable. The Builder rejects a missing or empty uCode, and the constructor
 * stores it upper-cased. writeToParcel adds the uCode after the parent's fields. CREATOR rebuilds
 * an instance by reading those fields in the same order through a new Builder, so every
 * unparcelled object passes build() validation again.
 */
package com.zalrotix.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Ubiquitous用ポイントを扱うクラス
 */
public final class UbiquitousPoint extends BeaconPoint {

    /**
     * {@link Parcelable.Creator} 実装クラス
     */
    public static final Parcelable.Creator<UbiquitousPoint> CREATOR = new Parcelable.Creator<UbiquitousPoint>() {
        @Override
        public UbiquitousPoint createFromParcel(Parcel source) {
            return create(source);
        }

        @Override
        public UbiquitousPoint[] newArray(int size) {
            return createArray(size);
        }

        private UbiquitousPoint create(Parcel source) {
            // Parent fields are read before the uCode, the same order writeToParcel uses; an empty
            // or null string read here makes setUcode throw IllegalArgumentException.
            return new Builder().readUcodeFromParcel(source).build();
        }

        private UbiquitousPoint[] createArray(int size) {
            return new UbiquitousPoint[size];
        }
    };

    private final String ucode;

    private UbiquitousPoint(final Builder builder) {
        super(builder);
        // Locale.ENGLISH keeps the upper-casing independent of the device locale, so "0efa" is
        // stored as "0EFA" on every device.
        this.ucode = builder.ucode.toUpperCase(Locale.ENGLISH);
    }

    /**
     * uCodeを取得する
     *
     * @return uCode
     */
    public String getUcode() {
        return this.ucode;
    }

    @Override
    public String toString() {
        return "UbiquitousPoint[id=" + getId() + ",name=" + getName() + ",latitude=" + getLatitude() + ",longitude=" + getLongitude()
                + ",ucode=" + getUcode() + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written last, because readUcodeFromParcel expects the parent fields before this string.
        dest.writeString(this.ucode);
    }

    /**
     * {@link UbiquitousPoint} のインスタンスを生成するクラス
     */
    public final static class Builder extends BeaconPoint.Builder {

        private String ucode = null;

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
            // Delegates so that a parcel read through the parent type also consumes the trailing
            // uCode.
            return readUcodeFromParcel(from);
        }

        Builder readUcodeFromParcel(Parcel from) {
            super.readFromParcel(from);
            setUcode(from.readString());
            return this;
        }

        /**
         * {@link UbiquitousPoint} のインスタンスを生成する
         *
         * @return 生成したインスタンス
         * @see GeoPoint.Builder#build()
         */
        @Override
        public UbiquitousPoint build() {
            // Catches a Builder on which setUcode was never called, leaving ucode null.
            if (TextUtils.isEmpty(this.ucode)) {
                throw new IllegalArgumentException("Ucode must not be null or empty.");
            }
            return new UbiquitousPoint(this);
        }

        /**
         * uCodeを設定する
         *
         * @param ucode uCode
         * @return インスタンス自身
         */
        public Builder setUcode(String ucode) {
            if (TextUtils.isEmpty(ucode)) {
                throw new IllegalArgumentException("ucode must not be null or empty.");
            }
            this.ucode = ucode;
            return this;
        }
    }
}
