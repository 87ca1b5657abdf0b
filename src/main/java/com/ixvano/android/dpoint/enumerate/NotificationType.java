package com.ixvano.android.dpoint.enumerate;

/**
 * Kind of a point-back notice in a message ({@code notification_type}).
 */
public enum NotificationType {
    /** coupon obtained */
    GET_COUPON(1),
    /** mission completed */
    MISSION_COMPLETE(2),
    /** points given */
    GET_POINT_DONE(3);

    private final int value;

    NotificationType(final int value) {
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
    public static NotificationType of(final Integer value) {
        if (value == null) {
            return null;
        }
        for (final NotificationType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
