package com.ixvano.android.dpoint.enumerate;

/**
 * Progress of a WeldeTor (shopping stamp) mission. Parcelled by ordinal; receipts sort by declaration order.
 */
public enum WeldeTorProgressStatus {
    /** running, no stamp yet */
    RUNNING_NO_PROGRESS,
    /** running with stamps */
    RUNNING,
    /** reward earned */
    REWARD_EARNED,
    /** upper limit exceeded */
    EXCEEDING_UPPER_LIMIT,
    /** end date passed */
    EXPIRED_END_DATE,
    /** not yet open */
    LOCKED;

    /**
     * @param ordinal an ordinal written to a parcel
     * @return the constant at that ordinal, or RUNNING_NO_PROGRESS when out of range
     */
    public static WeldeTorProgressStatus fromOrdinal(final int ordinal) {
        final WeldeTorProgressStatus[] all = values();
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : RUNNING_NO_PROGRESS;
    }
}
