package com.ixvano.android.dpoint.enumerate;

/**
 * Screens of the home (Flutter) side that native screens open through a scheme URL
 * ({@value #SCHEME_PREFIX} followed by the code).
 */
public enum HomeTab {
    /** home top */
    TOP("top"),
    /** mobile card */
    MOBILE_CARD("mobile_card"),
    /** card design setting */
    CARD_DESIGN("card_design"),
    /** point stage setting */
    POINT_SETTING("point_setting"),
    /** point use limit */
    POINT_LIMIT_AVAIL("point_limit_avail"),
    /** remove the point use limit */
    REMOVE_LIMIT_AVAIL("remove_limit_avail"),
    /** member menu */
    MEMBER_MENU("member_menu"),
    /** club member number */
    CHECK_CLUB_NUMBER("check_club_number"),
    /** club member terms */
    TERMS_OF_DPOINT_CLUB_MEMBER("terms_of_dpoint_club_member"),
    /** normal mission list */
    NORMAL_MISSION_LIST("mission_list_normal"),
    /** special mission list */
    SPECIAL_MISSION_LIST("mission_list_special");

    /** Scheme and host of the home screens. */
    public static final String SCHEME_PREFIX = "dpoint://home/";

    private final String code;

    HomeTab(final String code) {
        this.code = code;
    }

    /**
     * @return the screen code
     */
    public String getCode() {
        return code;
    }

    /**
     * @return the scheme URL that opens the screen
     */
    public String getSchemeUrl() {
        return SCHEME_PREFIX + code;
    }

    /** Same as {@link #getSchemeUrl()}. */
    public String getUrl() {
        return getSchemeUrl();
    }

    /** Same as {@link #getSchemeUrl()}. */
    public String getFragment() {
        return getSchemeUrl();
    }

    /** Same as {@link #getSchemeUrl()}. */
    public String getScheme() {
        return getSchemeUrl();
    }
}
