package com.ixvano.android.dpoint.enumerate;

/**
 * Reward state of a shopping stamp card; parcelled by code.
 */
public enum StampRewardState {
    /** running */
    RUNNING(0),
    /** reward earned */
    REWARD_EARNED(1),
    /** no reward */
    NO_REWARD(2);

    private final int value;

    StampRewardState(final int value) {
        this.value = value;
    }

    /**
     * @return the value this constant stands for
     */
    public int getCode() {
        return value;
    }

    /**
     * @param code a code written to a parcel
     * @return the constant with that code, or RUNNING for an unknown one
     */
    public static StampRewardState fromCode(final int code) {
        for (final StampRewardState item : values()) {
            if (item.value == code) {
                return item;
            }
        }
        return RUNNING;
    }
}
