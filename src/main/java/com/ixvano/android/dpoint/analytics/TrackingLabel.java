package com.ixvano.android.dpoint.analytics;

/**
 * Event labels sent to analytics.
 */
public enum TrackingLabel {
    ALLOW("Allow"),
    SKIP("Skip"),
    RELOAD("Reload"),
    CLOSE("Close"),
    BACK("Back"),
    SEARCH("Search"),
    DELETE("Delete"),
    CANCEL("Cancel"),
    CLEAR_PROVISIONAL_MOBILE_CARD("ClearProvisionalMobileCard"),
    CLEAR_MOBILE_CARD("ClearMobileCard"),
    ON("On"),
    OFF("Off"),
    TIME("Time"),
    SCREEN_TOS("ScreenTos"),
    MOBILECARD_PUBLISH("MobilecardPublish"),
    MOBILECARD_CLEAR("MobilecardClear"),
    SETTING_PROVISIONAL_ONLINECARD("SettingProvisionalOnlinecard"),
    SUSPENSION_RESUMPTION_POINT_CARD("SuspensionResumptionPointCard"),
    RECEIPT_SETTING("ReceiptSetting"),
    COOKIE_DELETE_SETTING("CookieDeleteSetting"),
    LIMIT_SETTING("LimitSetting"),
    LIMIT_RELEASE_SETTING("LimitReleaseSetting"),
    DESIGN("Design"),
    FELICA("Felica"),
    MEMBER_MENU("MemberMenu"),
    CHECK_CLUB_NUMBER("CheckClubNumber"),
    STAMP_CARD("StampCard"),
    STAMP_CARD_KEY("StampCardKey"),
    REWARD("Reward"),
    ACQUIRED("Acquired"),
    REACHED("Reached"),
    EXPIRED("Expired"),
    RECEIVING_SETTING("ReceivingSetting"),
    FINISH("Finish"),
    START_OR_CONTINUE("StartOrContinue"),
    DIALOG_STANDARD("DialogStandard"),
    ALL_POINTS("AllPoints"),
    INPUT_POINTS("InputPoints"),
    SHOPPING_STAMP_SETTING("ShoppingStampSetting"),
    ANOTHER_LOGIN("AnotherLogin"),
    LOGIN("Login"),
    CONTENTS_WEB_VIEW("ContentsWebView"),
    BROWSER("Browser");

    private final String value;

    TrackingLabel(final String value) {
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
    public String getLabel() {
        return value;
    }

    /**
     * @return the value sent to analytics (same as {@link #getValue()})
     */
    public String getLabelName() {
        return value;
    }

    /**
     * @return the value sent to analytics (same as {@link #getValue()})
     */
    public String getName() {
        return value;
    }
}
