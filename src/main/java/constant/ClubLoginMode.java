package constant;

import com.ixvano.android.dpointsdk.localinterface.DpointSdkContextInterface;

import identification.IdentificationUrlType;

/**
 * The points club login modes ({@code DpointSdkContextInterface.DPOINT_CLUB_LOGIN_MODE_*}): what the
 * login is for and which identification page it needs.
 */
public enum ClubLoginMode {
    DPOINT_CLUB_LOGIN_MODE_NORMAL(DpointSdkContextInterface.DPOINT_CLUB_LOGIN_MODE_NORMAL, IdentificationUrlType.NORMAL),
    DPOINT_CLUB_LOGIN_MODE_WITH_OTHER_ACCOUNT(DpointSdkContextInterface.DPOINT_CLUB_LOGIN_MODE_WITH_OTHER_ACCOUNT, IdentificationUrlType.OTHER_ACCOUNT),
    DPOINT_CLUB_LOGIN_MODE_TO_POINT_DETAIL(DpointSdkContextInterface.DPOINT_CLUB_LOGIN_MODE_TO_POINT_DETAIL, IdentificationUrlType.NORMAL),
    DPOINT_CLUB_LOGIN_MODE_TO_COUPON_DETAIL(DpointSdkContextInterface.DPOINT_CLUB_LOGIN_MODE_TO_COUPON_DETAIL, IdentificationUrlType.NORMAL),
    DPOINT_CLUB_LOGIN_MODE_TO_MESSAGE_LIST(DpointSdkContextInterface.DPOINT_CLUB_LOGIN_MODE_TO_MESSAGE_LIST, IdentificationUrlType.NORMAL),
    DPOINT_CLUB_LOGIN_MODE_TO_TALK_ROOM(DpointSdkContextInterface.DPOINT_CLUB_LOGIN_MODE_TO_TALK_ROOM, IdentificationUrlType.NORMAL),
    DPOINT_CLUB_LOGIN_MODE_TO_MISSION_LIST(DpointSdkContextInterface.DPOINT_CLUB_LOGIN_MODE_TO_MISSION_LIST, IdentificationUrlType.NORMAL),
    DPOINT_CLUB_LOGIN_MODE_TO_TUTORIAL_COMPLETED(DpointSdkContextInterface.DPOINT_CLUB_LOGIN_MODE_TO_TUTORIAL_COMPLETED, IdentificationUrlType.NORMAL),
    DPOINT_CLUB_LOGIN_MODE_TO_MISSION_DETAILS(DpointSdkContextInterface.DPOINT_CLUB_LOGIN_MODE_TO_MISSION_DETAILS, IdentificationUrlType.NORMAL),
    DPOINT_CLUB_LOGIN_MODE_TO_MISSION_TUTORIAL_LIST(DpointSdkContextInterface.DPOINT_CLUB_LOGIN_MODE_TO_MISSION_TUTORIAL_LIST, IdentificationUrlType.NORMAL),
    DPOINT_CLUB_LOGIN_MODE_TO_SHOPPING_STAMP_LIST(DpointSdkContextInterface.DPOINT_CLUB_LOGIN_MODE_TO_SHOPPING_STAMP_LIST, IdentificationUrlType.NORMAL),
    DPOINT_CLUB_LOGIN_MODE_TO_SHOPPING_STAMP_DETAILS(DpointSdkContextInterface.DPOINT_CLUB_LOGIN_MODE_TO_SHOPPING_STAMP_DETAILS, IdentificationUrlType.NORMAL),
    DPOINT_CLUB_LOGIN_MODE_TO_BEST_DEAL_QUESTIONNAIRE(DpointSdkContextInterface.DPOINT_CLUB_LOGIN_MODE_TO_BEST_DEAL_QUESTIONNAIRE, IdentificationUrlType.NORMAL),
    DPOINT_CLUB_LOGIN_MODE_MENU_NORMAL(DpointSdkContextInterface.DPOINT_CLUB_LOGIN_MODE_MENU_NORMAL, IdentificationUrlType.NORMAL),
    DPOINT_CLUB_LOGIN_MODE_MENU_WITH_OTHER_ACCOUNT(DpointSdkContextInterface.DPOINT_CLUB_LOGIN_MODE_MENU_WITH_OTHER_ACCOUNT, IdentificationUrlType.OTHER_ACCOUNT);

    private final int value;
    private final IdentificationUrlType identification;

    ClubLoginMode(int value, IdentificationUrlType identification) {
        this.value = value;
        this.identification = identification;
    }

    /** @return the mode's {@code DPOINT_CLUB_LOGIN_MODE_*} value */
    public int getValue() {
        return value;
    }

    /** @return the identification page the mode's login opens */
    public IdentificationUrlType getIdentification() {
        return identification;
    }

    /** @return whether the login was started from the app's menu */
    public boolean isMenuMode() {
        return this == DPOINT_CLUB_LOGIN_MODE_MENU_NORMAL || this == DPOINT_CLUB_LOGIN_MODE_MENU_WITH_OTHER_ACCOUNT;
    }

    /** @return whether the login goes straight to the identification of another account */
    public boolean isDirectIdentificationMode() {
        return identification == IdentificationUrlType.OTHER_ACCOUNT;
    }

    /** @return whether the login identifies the current account again */
    public boolean isReidentificationMode() {
        return identification == IdentificationUrlType.REIDENTIFICATION;
    }

    /**
     * @param value a {@code DPOINT_CLUB_LOGIN_MODE_*} value
     * @return the mode, or the normal mode for an unknown value
     */
    public static ClubLoginMode fromValue(int value) {
        for (ClubLoginMode mode : values()) {
            if (mode.value == value) {
                return mode;
            }
        }
        return DPOINT_CLUB_LOGIN_MODE_NORMAL;
    }
}
