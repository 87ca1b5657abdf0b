package com.ixvano.android.dpoint.enumerate;

/**
 * Reward kind of a point-back mission ({@code reward_kind}).
 */
public enum PointBackRewardKind {
    /** points */
    POINT(1),
    /** coupon */
    COUPON(2);

    private final int value;

    PointBackRewardKind(final int value) {
        this.value = value;
    }

    /**
     * @return the value this constant stands for
     */
    public int getValue() {
        return value;
    }

    /**
     * @param value a value as stored or sent
     * @return the constant with that value, or null when none has it
     */
    public static PointBackRewardKind fromValue(final Integer value) {
        if (value == null) {
            return null;
        }
        for (final PointBackRewardKind item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
