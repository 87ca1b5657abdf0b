/*
 * Identifies analytics screens by the name string sent with screen views and events. Fixed screens
 * are shared constants, while forStoreId and forScreenName build a new instance on every call, so
 * two equal screens may be different objects. For that reason equals and hashCode go by the name
 * alone. A built screen is then interchangeable with a constant of the same name in comparisons,
 * sets and map keys, and toString yields the bare name for concatenation.
 */
package com.ixvano.android.dpoint.analytics;

/**
 * Screen names sent to analytics as the screen (category) of screen views and events.
 * Most screens are the constants below; a talk room gets one screen per store (see
 * {@link #forStoreId(String)}).
 */
public final class AnalyticsScreen {

    /**
     * Each constant's string, not its field name, is what analytics receives and what equals
     * compares. Changing a string changes the reported screen and stops it matching names stored
     * elsewhere and read back through forScreenName; renaming a field changes neither.
     */
    public static final AnalyticsScreen ACCUMULATE_CONTENTS = new AnalyticsScreen("AccumulateContents");
    public static final AnalyticsScreen AD_PERMISSION_DETAIL = new AnalyticsScreen("AdPermissionDetail");
    public static final AnalyticsScreen APP_ABOUT = new AnalyticsScreen("AppAbout");
    public static final AnalyticsScreen APP_INFO = new AnalyticsScreen("AppInfo");
    public static final AnalyticsScreen BEGINNER_MISSION_CLEAR = new AnalyticsScreen("BeginnerMissionClear");
    public static final AnalyticsScreen BEGINNER_MISSION_FIRST_INFO = new AnalyticsScreen("BeginnerMissionFirstInfo");
    public static final AnalyticsScreen BEGINNER_MISSION_TUTORIAL_DETAILS = new AnalyticsScreen("BeginnerMissionTutorialDetails");
    public static final AnalyticsScreen BEGINNER_MISSION_TUTORIAL_TOP = new AnalyticsScreen("BeginnerMissionTutorialTop");
    public static final AnalyticsScreen BEGINNER_MISSION_TUTORIAL_TOP_TUTORIAL_COMPLETED = new AnalyticsScreen("BeginnerMissionTutorialTopTutorialCompleted");
    public static final AnalyticsScreen CAMPAIGN_LIST = new AnalyticsScreen("CampaignList");
    public static final AnalyticsScreen CAMPAIGN_LIST_TAB = new AnalyticsScreen("CampaignListTab");
    public static final AnalyticsScreen CARD_DESIGN_SETTING = new AnalyticsScreen("CardDesignSetting");
    public static final AnalyticsScreen CONTENTS_WEB_VIEW = new AnalyticsScreen("ContentsWebView");
    public static final AnalyticsScreen COOKIE_DELETE_SETTING = new AnalyticsScreen("CookieDeleteSetting");
    public static final AnalyticsScreen COUPON_CATEGORY = new AnalyticsScreen("CouponCategory");
    public static final AnalyticsScreen COUPON_DETAIL = new AnalyticsScreen("CouponDetail");
    public static final AnalyticsScreen COUPON_PRESENTATION = new AnalyticsScreen("CouponPresentation");
    public static final AnalyticsScreen COUPON_STORE_LIST = new AnalyticsScreen("CouponStoreList");
    public static final AnalyticsScreen COUPON_VIEW = new AnalyticsScreen("CouponView");
    public static final AnalyticsScreen CUSTOM_SHORTCUT_SETTING = new AnalyticsScreen("CustomShortcutSetting");
    public static final AnalyticsScreen DIALOG_INFO = new AnalyticsScreen("DialogInfo");
    public static final AnalyticsScreen DIALOG_STANDARD = new AnalyticsScreen("DialogStandard");
    public static final AnalyticsScreen DIALOG_STANDARD_MESSAGE = new AnalyticsScreen("DialogStandardMessage");
    public static final AnalyticsScreen DIALOG_STANDARD_UNDER_BAR = new AnalyticsScreen("DialogStandardUnderBar");
    public static final AnalyticsScreen DRESS_SETTING = new AnalyticsScreen("DressSetting");
    public static final AnalyticsScreen ERROR_DIALOG_STANDARD = new AnalyticsScreen("ErrorDialogStandard");
    public static final AnalyticsScreen ERROR_DIALOG_STANDARD_MESSAGE = new AnalyticsScreen("ErrorDialogStandardMessage");
    public static final AnalyticsScreen ERROR_DIALOG_STANDARD_UNDER_BAR = new AnalyticsScreen("ErrorDialogStandardUnderBar");
    public static final AnalyticsScreen GUIDE_HELP = new AnalyticsScreen("GuideHelp");
    public static final AnalyticsScreen HOME = new AnalyticsScreen("Home");
    public static final AnalyticsScreen INFO = new AnalyticsScreen("Info");
    public static final AnalyticsScreen INFO_DETAIL = new AnalyticsScreen("InfoDetail");
    public static final AnalyticsScreen LICENSE = new AnalyticsScreen("License");
    public static final AnalyticsScreen MESSAGE_LIST = new AnalyticsScreen("MessageList");
    public static final AnalyticsScreen MISSION_DETAILS = new AnalyticsScreen("MissionDetails");
    public static final AnalyticsScreen MISSION_LIST = new AnalyticsScreen("MissionList");
    public static final AnalyticsScreen MOBILE_CARD_CLEAR = new AnalyticsScreen("MobileCardClear");
    public static final AnalyticsScreen MODAL_RANK_CELEBRATION = new AnalyticsScreen("ModalRankCelebration");
    public static final AnalyticsScreen MODAL_RANK_FIX = new AnalyticsScreen("ModalRankFix");
    public static final AnalyticsScreen MODAL_RECEIPT = new AnalyticsScreen("ModalReceipt");
    public static final AnalyticsScreen POINT_DETAIL = new AnalyticsScreen("PointDetail");
    public static final AnalyticsScreen POINT_HISTORY = new AnalyticsScreen("PointHistory");
    public static final AnalyticsScreen PROFIT_ACCSERVICE = new AnalyticsScreen("ProfitAccservice");
    public static final AnalyticsScreen PROFIT_CAMPAIGN_LIST_TAB = new AnalyticsScreen("ProfitCampaignListTab");
    public static final AnalyticsScreen PROFIT_CAMPAIGN_LIST_TAB_ENTRY = new AnalyticsScreen("ProfitCampaignListTabEntry");
    public static final AnalyticsScreen PROFIT_CAMPAIGN_LIST_TAB_FINISHED = new AnalyticsScreen("ProfitCampaignListTabFinished");
    public static final AnalyticsScreen PROFIT_CAMPAIGN_LIST_TAB_IN_SESSION = new AnalyticsScreen("ProfitCampaignListTabInSession");
    public static final AnalyticsScreen PROFIT_LAND = new AnalyticsScreen("ProfitLand");
    public static final AnalyticsScreen PROFIT_QUESTIONNAIRE = new AnalyticsScreen("ProfitQuestionnaire");
    public static final AnalyticsScreen QUESTION = new AnalyticsScreen("Question");
    public static final AnalyticsScreen QUESTIONNAIRE = new AnalyticsScreen("Questionnaire");
    public static final AnalyticsScreen RANK_DETAIL = new AnalyticsScreen("RankDetail");
    public static final AnalyticsScreen RECEIPT_SETTING = new AnalyticsScreen("ReceiptSetting");
    public static final AnalyticsScreen SETTING = new AnalyticsScreen("Setting");
    public static final AnalyticsScreen SHOPPINGSTAMP_DETAILES = new AnalyticsScreen("ShoppingstampDetailes");
    public static final AnalyticsScreen SHOPPING_STAMP_LIST = new AnalyticsScreen("ShoppingStampList");
    public static final AnalyticsScreen SPLASH = new AnalyticsScreen("Splash");
    public static final AnalyticsScreen STORE_DETAIL_ACCUMULATE = new AnalyticsScreen("StoreDetailAccumulate");
    public static final AnalyticsScreen STORE_DETAIL_COUPON = new AnalyticsScreen("StoreDetailCoupon");
    public static final AnalyticsScreen STORE_DETAIL_USE = new AnalyticsScreen("StoreDetailUse");
    public static final AnalyticsScreen STORE_LIST_ONLINE = new AnalyticsScreen("StoreListOnline");
    public static final AnalyticsScreen STORE_LIST_REAL = new AnalyticsScreen("StoreListReal");
    public static final AnalyticsScreen STORE_SEARCH = new AnalyticsScreen("StoreSearch");
    public static final AnalyticsScreen STORE_TOP = new AnalyticsScreen("StoreTop");
    public static final AnalyticsScreen TERMS_OF_DPOINT_CLUB_MEMBER = new AnalyticsScreen("TermsOfDpointClubMember");
    public static final AnalyticsScreen TOS_SIMPLICITY = new AnalyticsScreen("TosSimplicity");
    public static final AnalyticsScreen TUTORIAL_SIMPLE = new AnalyticsScreen("TutorialSimple");

    /** Screen name prefix of a store's talk room; the store ID follows it. */
    private static final String TALK_ROOM_PREFIX = "TalkRoom_";

    /**
     * The only state of an instance and the sole input of equals, hashCode and toString. It is
     * final, so a screen never changes its identity after creation.
     */
    private final String screenName;

    /**
     * Private, so instances come only from the constants above and the two factories. The name is
     * kept exactly as given, with no check or trimming.
     */
    private AnalyticsScreen(final String screenName) {
        this.screenName = screenName;
    }

    /**
     * Returns the talk room screen of a store.
     *
     * @param storeId store ID ("" when unknown)
     * @return screen named "TalkRoom_" followed by the store ID
     */
    public static AnalyticsScreen forStoreId(final String storeId) {
        // Plain string concatenation: forStoreId("123") gives "TalkRoom_123", an empty ID gives
        // "TalkRoom_", and a null ID gives "TalkRoom_null". Each call returns a new object, so
        // compare results with equals rather than ==.
        return new AnalyticsScreen(TALK_ROOM_PREFIX + storeId);
    }

    /**
     * Returns the screen with a stored screen name (e.g. a landing page kept in the database).
     *
     * @param screenName screen name as sent to analytics
     * @return screen with that name; equal to the constant of the same name
     */
    public static AnalyticsScreen forScreenName(final String screenName) {
        // The name is not looked up among the constants: forScreenName("Home") is a new object
        // that equals HOME but is not the same reference, and forScreenName("TalkRoom_12") equals
        // forStoreId("12"). Pass a non-null name, since equals and hashCode call methods on it.
        return new AnalyticsScreen(screenName);
    }

    /**
     * @return the screen name sent to analytics
     */
    public String getScreenName() {
        // All three getters and toString return the same field, so any of them may be used where
        // the raw name is needed.
        return screenName;
    }

    /**
     * @return the screen name sent to analytics (same as {@link #getScreenName()})
     */
    public String getValue() {
        return screenName;
    }

    /**
     * @return the screen name sent to analytics (same as {@link #getScreenName()})
     */
    public String getName() {
        return screenName;
    }

    /**
     * The instanceof test makes null and objects of other types unequal, including
     * AnalyticsScreenKind.MODAL_RECEIPT, whose string is also "ModalReceipt". Because the class is
     * final, the test is symmetric.
     */
    @Override
    public boolean equals(final Object other) {
        return other instanceof AnalyticsScreen && screenName.equals(((AnalyticsScreen) other).screenName);
    }

    /**
     * Uses the name's hash so that equal screens, such as HOME and forScreenName("Home"), land in
     * the same bucket of a HashMap or HashSet.
     */
    @Override
    public int hashCode() {
        return screenName.hashCode();
    }

    /**
     * Returns the name with nothing added, so concatenating a screen into a string gives the same
     * text as getScreenName.
     */
    @Override
    public String toString() {
        return screenName;
    }
}
