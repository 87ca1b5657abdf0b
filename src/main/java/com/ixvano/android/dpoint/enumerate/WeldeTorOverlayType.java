package com.ixvano.android.dpoint.enumerate;

/**
 * What a WeldeTor mission card shows; parcelled by ordinal.
 */
public enum WeldeTorOverlayType {
    /** the stamp card */
    STAMP_CARD,
    /** achieved overlay */
    ACHIEVED_OVERLAY,
    /** rewarded overlay */
    REWARDED_OVERLAY,
    /** limit exceeded overlay */
    EXCEEDING_UPPER_LIMIT_OVERLAY,
    /** expired overlay */
    EXPIRED_END_DATE_OVERLAY,
    /** setting banner */
    SHOPPING_STAMP_SETTING_BANNER;

    /**
     * @param ordinal an ordinal written to a parcel
     * @return the constant at that ordinal, or STAMP_CARD when out of range
     */
    public static WeldeTorOverlayType fromOrdinal(final int ordinal) {
        final WeldeTorOverlayType[] all = values();
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : STAMP_CARD;
    }
}
