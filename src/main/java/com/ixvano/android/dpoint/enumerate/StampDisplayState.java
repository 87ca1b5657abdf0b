package com.ixvano.android.dpoint.enumerate;

/**
 * What a shopping stamp card shows; parcelled by ordinal.
 */
public enum StampDisplayState {
    /** the stamp card */
    STAMP_CARD,
    /** achieved overlay */
    ACHIEVED_OVERLAY,
    /** rewarded overlay */
    REWARDED_OVERLAY,
    /** setting banner */
    SHOPPING_STAMP_SETTING_BANNER;

    /**
     * @param ordinal an ordinal written to a parcel
     * @return the constant at that ordinal, or STAMP_CARD when out of range
     */
    public static StampDisplayState fromOrdinal(final int ordinal) {
        final StampDisplayState[] all = values();
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : STAMP_CARD;
    }
}
