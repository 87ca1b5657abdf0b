/*
 * Maps reward acquisition result codes to constants. RESULT_OK and RESULT_OK_MISSING are successes
 * and the others are failures with a reason. The codes have gaps (4 and 8 are unused), so no range
 * check is possible. A lookup must search every constant.
 */
package com.ixvano.android.marketingsdk.enumerate;

public enum RewardAcqResult {

    /** 報酬獲得成功 */
    RESULT_OK(0),

    /** 報酬獲得失敗（未達成） */
    RESULT_NG_UNACHIEVEMENT(1),

    /** 報酬獲得失敗（同一コモングループ番号） */
    RESULT_NG_SAME_COMMON_ID_GROUP_NUMBER(2),

    /** 報酬獲得失敗（同一広告識別子） */
    RESULT_NG_SAME_ADVERTISING_IDENTIFIER(3),

    /** 報酬獲得失敗（同一アンドロイドＩＤ） */
    RESULT_NG_SAME_ANDROID_ID(5),

    /** 報酬獲得失敗（ブラックリストユーザー） */
    RESULT_NG_BLACKLIST_USER(6),

    /** 報酬獲得失敗（弊社指定の報酬獲得失敗の期間外） */
    RESULT_NG_OUTSIDE_REWARD_ACQUISITION_PERIOD(7),

    /** 報酬獲得失敗（スタンプ無し） */
    RESULT_NG_DOES_NOT_EXIST_STAMP(9),

    /** 報酬獲得成功（欠番でリトライ不要） */
    RESULT_OK_MISSING(10),

    /** 報酬獲得失敗（ポリシー制限値超過） */
    RESULT_NG_EXCEEDING_POLICY_LIMITS(11);

    private final int mValue;

    RewardAcqResult(int value) {
        this.mValue = value;
    }

    /**
     * Linear search that returns null without logging; e.g. toEnum(4) gives null, and toEnum(10)
     * gives RESULT_OK_MISSING, which counts as a success.
     */
    public static RewardAcqResult toEnum(int value) {
        for (RewardAcqResult enumerate : RewardAcqResult.values()) {
            if (enumerate.getValue() == value) {
                return enumerate;
            }
        }
        return null;
    }

    public int getValue() {
        return mValue;
    }
}
