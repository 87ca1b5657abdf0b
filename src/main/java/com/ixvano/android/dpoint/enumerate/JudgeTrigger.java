package com.ixvano.android.dpoint.enumerate;

/**
 * When a point-back condition is judged ({@code judge_trigger}).
 */
public enum JudgeTrigger {
    /** each purchase */
    EACH(1),
    /** total over the period */
    TOTAL(2);

    private final int value;

    JudgeTrigger(final int value) {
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
    public static JudgeTrigger fromValue(final Integer value) {
        if (value == null) {
            return null;
        }
        for (final JudgeTrigger item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
