package com.zalrotix.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ジェオジオフェンスのGPS登録点を示すクラス<br>
 * 登録点には、緯度と経度と有効半径を指定できます
 */
public final class GpsPoint extends GeoPoint {

    /**
     * A built instance always has a positive radius, because both setRadius and build reject
     * values at or below zero.
     */
    private final int radius;

    private GpsPoint(Builder builder) {
        super(builder);
        radius = builder.radius;
    }

    /**
     * GPSポイントの有効半径を取得する<br>
     * GPS測位結果との距離情報と比較することでポイントに抵触したか否かを判断します<br>
     *
     * @return 半径値(m)
     */
    public int getRadius() {
        return radius;
    }

    @Override
    public String toString() {
        return "GpsPoint[id=" + getId()
                        + ",name=" + getName()
                        + ",latitude=" + getLatitude()
                        + ",longitude=" + getLongitude()
                        + ",radius=" + radius + ']';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass fields are written first and the radius last; readFromParcel must read
        // them in this same order.
        super.writeToParcel(dest, flags);
        dest.writeInt(radius);
    }

    /**
     * GpsPointのインスタンス生成をするためのBuilderクラス
     */
    public static final class Builder extends GeoPoint.Builder<GpsPoint, Builder> {

        /**
         * The radius starts at 0, so build() fails until setRadius has been called with a positive
         * value.
         */
        private int radius = 0;

        /**
         * GPSポイントの情報をParcelから取得する<br>
         *
         * @param source Parcelオブジェクト
         * @return Result of the call is a reference to the instance of the Builder.
         */
        @Override
        Builder readFromParcel(Parcel source) {
            super.readFromParcel(source);
            // This goes through setRadius, so a non-positive radius in the parcel throws
            // IllegalArgumentException while unparcelling.
            setRadius(source.readInt());
            return this;
        }

        @Override
        public GpsPoint build() {
            // This catches a builder whose radius was never set, since the default of 0 is
            // rejected.
            if (radius <= 0) {
                throw new IllegalArgumentException("radius must be a positive number.");
            }
            return new GpsPoint(this);
        }

        /**
         * GPSポイントの有効半径を設定する<br>
         * GPS測位結果との距離情報と比較することでポイントに抵触したか否かを判断します<br>
         *
         * @param radius 半径値(m)
         * @return Result of the call is a reference to the instance of the Builder.
         */
        public Builder setRadius(int radius) {
            if (radius <= 0) {
                throw new IllegalArgumentException("radiusInMeter must be a positive number.");
            }
            this.radius = radius;
            return this;
        }

    }

    public static final Parcelable.Creator<GpsPoint> CREATOR = new Parcelable.Creator<GpsPoint>() {
        /**
         * Creates an instance of GpsPoint.
         *
         * @param source the source parcel
         * @return a GpsPoint instance
         */
        @Override
        public GpsPoint createFromParcel(Parcel source) {
            // The point is rebuilt through the builder, so unparcelled points pass the same
            // validation as newly built ones.
            return new GpsPoint.Builder().readFromParcel(source).build();
        }

        /**
         * Returns an array of GpsPoint.
         *
         * @param size The length of the array.
         * @return An array of GpsPoint
         */
        @Override
        public GpsPoint[] newArray(int size) {
            return new GpsPoint[size];
        }
    };

}
