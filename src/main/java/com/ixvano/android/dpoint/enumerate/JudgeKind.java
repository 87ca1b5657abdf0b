package com.ixvano.android.dpoint.enumerate;

/**
 * What a point-back condition judges ({@code judge_kind}).
 */
public enum JudgeKind {
    /** amount paid with points */
    D_POINT_AMOUNT(1),
    /** amount paid with d Payment */
    D_PAY_AMOUNT(2),
    /** purchase amount */
    PURCHASE_AMOUNT(3),
    /** purchase count */
    PURCHASE_COUNT(4);

    private final int value;

    JudgeKind(final int value) {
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
    public static JudgeKind fromValue(final Integer value) {
        if (value == null) {
            return null;
        }
        for (final JudgeKind item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
