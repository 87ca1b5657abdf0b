package com.ixvano.android.dpoint.enumerate;

/**
 * Kinds of mission achievement conditions ({@code condition_kind}).
 */
public enum ConditionKind {
    /** purchase at a store */
    PURCHASE(1, "purchase"),
    /** entry */
    ENTRY(2, "entry"),
    /** app launch */
    APP_LAUNCH(3, "app_launch"),
    /** total purchase */
    TOTAL_PURCHASE(4, "total_purchase");

    private final int kind;
    private final String kindName;

    ConditionKind(final int kind, final String kindName) {
        this.kind = kind;
        this.kindName = kindName;
    }

    /**
     * @param kind a condition kind
     * @return whether the app can judge the condition (purchase kinds)
     */
    public static boolean isAchievable(final Integer kind) {
        return kind != null && (kind == PURCHASE.kind || kind == TOTAL_PURCHASE.kind);
    }

    /**
     * @param kind a condition kind
     * @return the name of the kind, or null for an unknown kind
     */
    public static String getKindName(final Integer kind) {
        if (kind == null) {
            return null;
        }
        for (final ConditionKind item : values()) {
            if (item.kind == kind) {
                return item.kindName;
            }
        }
        return null;
    }

    /**
     * @param judgeTrigger judge trigger of a point-back condition
     * @return the name of the matching condition kind: TOTAL judges the total purchase, any other
     * trigger each purchase
     */
    public static String fromJudgeTrigger(final Integer judgeTrigger) {
        return JudgeTrigger.fromValue(judgeTrigger) == JudgeTrigger.TOTAL ? TOTAL_PURCHASE.kindName : PURCHASE.kindName;
    }
}
