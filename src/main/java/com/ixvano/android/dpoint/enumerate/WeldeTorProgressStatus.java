package com.ixvano.android.dpoint.enumerate;

/**
 * Progress of a WeldeTor (shopping stamp) mission. Parcelled by ordinal; receipts sort by declaration order.
 */
public enum WeldeTorProgressStatus {
    /** running, no stamp yet */
    RUNNING_NO_PROGRESS(2),
    /** running with stamps */
    RUNNING(1),
    /** reward earned */
    REWARD_EARNED(3),
    /** ended without a reward */
    NO_REWARD(4),
    /** upper limit exceeded */
    EXCEEDING_UPPER_LIMIT(5),
    /** end date passed */
    EXPIRED_END_DATE(6),
    /** not yet open */
    LOCKED(7);

    private final int code;

    WeldeTorProgressStatus(final int code) {
        this.code = code;
    }

    /**
     * @return display order code of the status (running cards first), unlike the ordinal
     */
    public int getCode() {
        return code;
    }

    /**
     * @param ordinal an ordinal written to a parcel
     * @return the constant at that ordinal, or RUNNING_NO_PROGRESS when out of range
     */
    public static WeldeTorProgressStatus fromOrdinal(final int ordinal) {
        final WeldeTorProgressStatus[] all = values();
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : RUNNING_NO_PROGRESS;
    }
}
