package com.zalrotix.api.client;

import java.util.concurrent.TimeUnit;

/**
 * ビーコンジャンルジオフェンシングのスキャン設定を保持するクラス
 */
public final class BeaconGenreGeofencingSettings {
    /**
     * スキャン間隔: 10秒
     */
    public static final long SCAN_INTERVAL_HIGH_ACCURACY_IN_MILLIS = 1000L * 10;

    /**
     * スキャン間隔: 1分
     */
    public static final long SCAN_INTERVAL_MIDDLE_ACCURACY_IN_MILLIS = 1000L * 60;

    /**
     * スキャン間隔: 5分
     */
    public static final long SCAN_INTERVAL_LOW_ACCURACY_IN_MILLIS = 5 * SCAN_INTERVAL_MIDDLE_ACCURACY_IN_MILLIS;

    /**
     * 対象: iBeacon
     */
    public static final int TARGET_IBEACON = 0x0001 << 0;

    /**
     * 対象: Ubiquitous
     */
    public static final int TARGET_UBIQUITOUS = 0x0001 << 1;

    /**
     * 対象: TrackR
     */
    public static final int TARGET_TRACKR = 0x0001 << 2;

    private final long scanInterval;
    private final int targetTypes;

    private BeaconGenreGeofencingSettings(final Builder builder) {
        scanInterval = builder.scanInterval;
        targetTypes = builder.targetTypes;
    }

    /**
     * スキャン間隔をミリ秒単位で取得する
     *
     * @return スキャン間隔（ミリ秒単位）
     * @see Builder#setScanInterval(long)
     * @see Builder#setScanInterval(long, TimeUnit)
     */
    public long getScanInterval() {
        return scanInterval;
    }

    /**
     * 対象の種別を取得する
     *
     * @return 対象の種別
     * @see Builder#setTargetTypes(int)
     * @see #TARGET_IBEACON
     * @see #TARGET_TRACKR
     * @see #TARGET_UBIQUITOUS
     */
    public int getTargetTypes() {
        return targetTypes;
    }

    /**
     * {@link BeaconGenreGeofencingSettings} のインスタンスを生成するクラス
     */
    public final static class Builder {
        /**
         * Defaults to the shortest allowed interval, 10,000 ms.
         */
        private long scanInterval = SCAN_INTERVAL_HIGH_ACCURACY_IN_MILLIS;
        /**
         * 0 selects no target, so build() fails until setTargetTypes is called.
         */
        private int targetTypes = 0;

        /**
         * インスタンスを生成する
         */
        public Builder() {
        }

        /**
         * {@link BeaconGenreGeofencingSettings} のインスタンスを生成する
         *
         * @return 生成したインスタンス
         * @see #setTargetTypes(int)
         */
        public BeaconGenreGeofencingSettings build() {
            // 0x0007 is TARGET_IBEACON | TARGET_UBIQUITOUS | TARGET_TRACKR. At least one of these
            // bits must be set; other bits are not checked and are kept as given.
            if ((this.targetTypes & 0x0007) == 0) {
                throw new IllegalArgumentException("targetTypes is invalid value.");
            }
            return new BeaconGenreGeofencingSettings(this);
        }

        /**
         * スキャン間隔をミリ秒単位で設定する。
         * デフォルトは <code>BeaconGenreGeofencingSettings.SCAN_INTERVAL_HIGH_ACCURACY_IN_MILLIS</code>
         *
         * @param intervalInMillis スキャン間隔（ミリ秒単位）
         * @return インスタンス自身
         * @see BeaconGenreGeofencingSettings#SCAN_INTERVAL_HIGH_ACCURACY_IN_MILLIS
         * @see BeaconGenreGeofencingSettings#SCAN_INTERVAL_MIDDLE_ACCURACY_IN_MILLIS
         * @see BeaconGenreGeofencingSettings#SCAN_INTERVAL_LOW_ACCURACY_IN_MILLIS
         * @see BeaconGenreGeofencingSettings#getScanInterval()
         */
        public Builder setScanInterval(long intervalInMillis) {
            // 10,000 ms is the floor. MIDDLE is 60,000 ms and LOW is 5 × 60,000 = 300,000 ms, so
            // all three constants pass.
            if (intervalInMillis < SCAN_INTERVAL_HIGH_ACCURACY_IN_MILLIS) {
                throw new IllegalArgumentException("intervalInMillis must be "
                        + SCAN_INTERVAL_HIGH_ACCURACY_IN_MILLIS + " or more");
            }
            scanInterval = intervalInMillis;
            return this;
        }

        /**
         * スキャン間隔を指定した TimeUnit 単位で設定する。
         * デフォルトは <code>
         * BeaconGenreGeofencingSettings.SCAN_INTERVAL_HIGH_ACCURACY_IN_MILLIS</code>
         *
         * @param interval スキャン間隔
         * @param unit     単位
         * @return インスタンス自身
         * @see BeaconGenreGeofencingSettings#SCAN_INTERVAL_HIGH_ACCURACY_IN_MILLIS
         * @see BeaconGenreGeofencingSettings#SCAN_INTERVAL_MIDDLE_ACCURACY_IN_MILLIS
         * @see BeaconGenreGeofencingSettings#SCAN_INTERVAL_LOW_ACCURACY_IN_MILLIS
         * @see BeaconGenreGeofencingSettings#getScanInterval()
         */
        public Builder setScanInterval(long interval, TimeUnit unit) {
            if (unit == null) {
                throw new IllegalArgumentException("unit must not be null.");
            }
            // TimeUnit.toMillis truncates and clamps to Long.MAX_VALUE on overflow, so 9,999
            // MICROSECONDS becomes 9 ms and is rejected.
            return setScanInterval(unit.toMillis(interval));
        }

        /**
         * 対象の種別を設定する。最低1つは選択する必要がある
         *
         * @param targetTypes 対象の種別
         * @return インスタンス自身
         * @see #TARGET_IBEACON
         * @see #TARGET_TRACKR
         * @see #TARGET_UBIQUITOUS
         * @see BeaconGenreGeofencingSettings#getTargetTypes()
         * @see #build()
         */
        public Builder setTargetTypes(int targetTypes) {
            // One of the three bits is enough, e.g. TARGET_IBEACON | TARGET_TRACKR = 0x0005
            // passes, while 0x0008 alone fails.
            if ((targetTypes & 0x0007) == 0) {
                throw new IllegalArgumentException("targetTypes is invalid value.");
            }
            this.targetTypes = targetTypes;
            return this;
        }
    }
}
