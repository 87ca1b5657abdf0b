/*
 * Gives each analytics event action a fixed string, stored in one final field by the constructor.
 * getValue, getActionName, getAction and getName all return that same string, so callers may use
 * any of them.
 */
package com.ixvano.android.dpoint.analytics;

/**
 * Event actions sent to analytics.
 */
public enum AnalyticsAction {
    /**
     * The string in parentheses is what analytics receives, not the constant's identifier.
     * Changing it changes the reported action, while renaming a constant does not.
     */
    CLICK("Click"),
    VIEW("View"),
    UPDATE("Update"),
    BACKKEY("Backkey"),
    CURSOR("Cursor"),
    CLICK_STORE("ClickStore"),
    CLICK_TOP("ClickTop"),
    CLICK_MISSION_LINK("ClickMissionLink"),
    LINK_CLICK("LinkClick"),
    CLICK_CLOSE("ClickClose"),
    CLICK_DETAIL("ClickDetail"),
    TRANSITION("Transition"),
    VIEW_SHOPPING_STAMP_REWARD("ViewShoppingStampReward"),
    VIEW_SHOPPING_STAMP_ACQUIRED("ViewShoppingStampAcquired"),
    VIEW_SHOPPING_STAMP_REACHED("ViewShoppingStampReached"),
    VIEW_SHOPPING_STAMP_EXPIRED("ViewShoppingStampExpired"),
    VIEW_SHOPPING_STAMP("ViewShoppingStamp"),
    VIEW_LOTTERY_BANNER_CMP("ViewLotteryBannerCmp"),
    VIEW_LOTTERY_BANNER("ViewLotteryBanner"),
    CLICK_LOCATION("ClickLocation"),
    CLICK_PUSH("ClickPush"),
    SCROLL_SHOPPING_STAMP("ScrollShoppingStamp"),
    CLICK_COUPON("ClickCoupon"),
    CLICK_BACK("ClickBack"),
    CLICK_BANNER("ClickBanner"),
    CLICK_CUSTOM_SHORT_CUT_SWITCH("ClickCustomShortCutSwitch"),
    CLICK_LAST_MONTH_HISTORY("ClickLastMonthHistory"),
    CLICK_LAST_MONTH_BANNER("ClickLastMonthBanner"),
    CLICK_LAST_MONTH_BUTTON("ClickLastMonthButton"),
    CLICK_THIS_MONTH_WV("ClickThisMonthWv"),
    CLICK_PIN("ClickPin"),
    CLICK_SUB_TAB("ClickSubTab"),
    CLICK_PAID_COUPON("ClickPaidCoupon"),
    REGISTER("Register"),
    DELETE("Delete"),
    CLICK_PAID_STORE("ClickPaidStore"),
    CLICK_LINK("ClickLink"),
    MOBILE_CARD_CLICK("MobileCardClick"),
    CLICK_USAGE("ClickUsage"),
    CLICK_SORT("ClickSort"),
    CLICK_SERVICE_FILTER("ClickServiceFilter"),
    CLICK_SHORTCUT("ClickShortcut"),
    COUPON_TAB_NEW_MARK_VIEW("CouponTabNewMarkView"),
    /**
     * These strings keep an underscore followed by a lowercase letter, so they cannot be built
     * from the identifiers by case conversion and must stay spelled out.
     */
    LAUNCH_MODE_NOTICE_LOCATION("LaunchMode_noticeLocation"),
    LAUNCH_MODE_NOTICE_APL("LaunchMode_noticeApl"),
    LAUNCH_MODE_NOTICE_STORE("LaunchMode_noticeStore");

    /**
     * Set once per constant by the constructor; each constant above passes a literal, so it is
     * never null.
     */
    private final String value;

    AnalyticsAction(final String value) {
        this.value = value;
    }

    /**
     * @return the value sent to analytics
     */
    public String getValue() {
        return value;
    }

    /**
     * @return the value sent to analytics (same as {@link #getValue()})
     */
    public String getActionName() {
        return value;
    }

    /**
     * @return the value sent to analytics (same as {@link #getValue()})
     */
    public String getAction() {
        return value;
    }

    /**
     * @return the value sent to analytics (same as {@link #getValue()})
     */
    public String getName() {
        // Unlike Enum's final name(), this returns the sent string: CLICK_STORE.getName() gives
        // "ClickStore", while CLICK_STORE.name() gives "CLICK_STORE".
        return value;
    }
}
