package com.ixvano.android.dpoint.enumerate;

/**
 * Combinations of utilization type and access method of a point-back coupon.
 */
public enum UseEntryType {
    /** used with automatic entry: utilization type 1 and access method 2 */
    COMPLETE_USE_ENTRY_AUTO(1, 2),
    /** used with manual entry */
    COMPLETE_USE_ENTRY_MANUAL(1, 1);

    private final int utlType;
    private final int accessMethod;

    UseEntryType(final int utlType, final int accessMethod) {
        this.utlType = utlType;
        this.accessMethod = accessMethod;
    }

    /**
     * @param type         the combination to test against
     * @param utlType      utilization type of the coupon
     * @param accessMethod access method of the coupon
     * @return whether the two values are the given combination
     */
    public boolean check(final UseEntryType type, final Integer utlType, final Integer accessMethod) {
        return type != null && utlType != null && accessMethod != null
                && type.utlType == utlType && type.accessMethod == accessMethod;
    }
}
