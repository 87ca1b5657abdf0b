/*
 * Reward kinds with codes 0 (normal reward), 1 (middle reward) and 2 (last reward). Each constant
 * overrides isInvalidMiddleRewardNum with its own rule. NONE and MIDDLE accept reward counts from
 * 1 to 99 inclusive. LAST rejects every count. getEnumByCode maps a code back to its constant, or
 * to null.
 */
package com.ixvano.android.marketingsdk.enumerate;

public enum RewardType {
    //通常景品
    NONE(0) {
        @Override
        public boolean isInvalidMiddleRewardNum(int rewardNum) {
            // Bounds are inclusive: 0 and 100 return true (invalid), while 1 and 99 return false
            // (valid).
            if (rewardNum < MIN_MIDDLE_REWARD_RANGE || rewardNum > MAX_MIDDLE_REWARD_RANGE) {
                return true;
            } else {
                return false;
            }
        }
    },
    //中間賞
    MIDDLE(1) {
        @Override
        public boolean isInvalidMiddleRewardNum(int rewardNum) {
            // Same rule as NONE; both constants read the shared range constants, so changing the
            // range changes both.
            if (rewardNum < MIN_MIDDLE_REWARD_RANGE || rewardNum > MAX_MIDDLE_REWARD_RANGE) {
                return true;
            } else {
                return false;
            }
        }
    },
    //最終賞
    LAST(2) {
        @Override
        public boolean isInvalidMiddleRewardNum(int rewardNum) {
            // Every count is invalid for LAST, including values inside 1..99.
            return true;
        }
    };

    //中間賞の賞回数は1～99まで
    public static final int MIN_MIDDLE_REWARD_RANGE = 1;
    public static final int MAX_MIDDLE_REWARD_RANGE = 99;
    private final int mValue;

    RewardType(int value) {
        mValue = value;
    }

    public int getValue(){
        return mValue;
    }

    /**
     * 引数の賞回数が不正値か正常値かを判定する真偽値を返します。
     */
    public abstract boolean isInvalidMiddleRewardNum(int rewardNum);

    /**
     * Linear search with no logging; any code other than 0, 1 or 2 returns null.
     */
    public static RewardType getEnumByCode(int code){
        for (RewardType enumType : RewardType.values()) {
            if (enumType.getValue() == code) {
                return enumType;
            }
        }
        return null;
    }
}
