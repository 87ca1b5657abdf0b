/*
 * Declares the public contract of the Dpoint SDK context on top of SdkContextInterface: intent
 * action and extra names, integer codes for login modes, club-info update states and receipt
 * permission settings, two callback interfaces, and the operations that DpointSdkContext
 * implements. The constants are implicitly public static final, so every user of the interface
 * shares their values, and changing one changes what both ends of an intent agree on.
 */
package com.ixvano.android.dpointsdk.localinterface;

import android.app.PendingIntent;

import com.ixvano.android.dpointsdk.SdkContextInterface;

import identification.IdentificationUrlType;
import identification.LoginSource;

public interface DpointSdkContextInterface extends SdkContextInterface {
    // action
    String ACTION_DPOINT_CARD_INFO_CHANGED = "com.ixvano.android.dpointsdk.action.dpoint.card.info.changed";
    String ACTION_AFFILIATED_CARD_UPDATED = "com.ixvano.android.dpointsdk.action.affiliated.card.updated";
    String ACTION_DPOINT_CLUB_LOGIN_DIALOG_OPEN = "com.ixvano.android.dpointsdk.action.login.dialog.open";
    String ACTION_DPOINT_APP_START_UP = "com.ixvano.android.dpointsdk.action.dpoint.startup";
    String ACTION_DPOINT_CLUB_INFO_UPDATE = "com.ixvano.android.dpointsdk.action.dpointClubInfoUpdate";
    String EXTRA_OTP_AUTH_CHANGED = "dpointOTPAuthChanged";
    /**
     * These login mode codes run consecutively from 0 to 14; they are plain ints rather than an
     * enum, so nothing here rejects a value outside that range.
     */
    int DPOINT_CLUB_LOGIN_MODE_NORMAL = 0;
    int DPOINT_CLUB_LOGIN_MODE_WITH_OTHER_ACCOUNT = 1;
    int DPOINT_CLUB_LOGIN_MODE_TO_POINT_DETAIL = 2;
    int DPOINT_CLUB_LOGIN_MODE_TO_COUPON_DETAIL = 3;
    int DPOINT_CLUB_LOGIN_MODE_TO_MESSAGE_LIST = 4;
    int DPOINT_CLUB_LOGIN_MODE_TO_TALK_ROOM = 5;
    int DPOINT_CLUB_LOGIN_MODE_TO_MISSION_LIST = 6;
    int DPOINT_CLUB_LOGIN_MODE_TO_TUTORIAL_COMPLETED = 7;
    int DPOINT_CLUB_LOGIN_MODE_TO_MISSION_DETAILS = 8;
    int DPOINT_CLUB_LOGIN_MODE_TO_MISSION_TUTORIAL_LIST = 9;
    int DPOINT_CLUB_LOGIN_MODE_TO_SHOPPING_STAMP_LIST = 10;
    int DPOINT_CLUB_LOGIN_MODE_TO_SHOPPING_STAMP_DETAILS = 11;
    int DPOINT_CLUB_LOGIN_MODE_TO_BEST_DEAL_QUESTIONNAIRE = 12;
    int DPOINT_CLUB_LOGIN_MODE_MENU_NORMAL = 13;
    int DPOINT_CLUB_LOGIN_MODE_MENU_WITH_OTHER_ACCOUNT = 14;

    /**
     * No update state codes are defined for 5 and 6, so a switch over these constants has no case
     * for those values.
     */
    int DPOINT_CLUB_INFO_UPDATE_STATE_SUCCESS = 0;
    int DPOINT_CLUB_INFO_UPDATE_STATE_FAILED_AT_AUTH = 1;
    int DPOINT_CLUB_INFO_UPDATE_STATE_NO_MEMBER = 2;
    int DPOINT_CLUB_INFO_UPDATE_STATE_BUSINESS = 3;
    int DPOINT_CLUB_INFO_UPDATE_STATE_CHANGED_CLUB_NUMBER = 4;
    int DPOINT_CLUB_INFO_UPDATE_STATE_FAILED_AT_AUTH_SERVER_ERROR = 7;

    String EXTRA_AFFILIATED_CARD_UPDATE_RESULT = "affiliatedCardUpdateResult";
    String EXTRA_DPOINT_CLUB_INFO_UPDATE_STATE = "dpointClubInfoUpdateState";
    String EXTRA_NO_NEXT_ASYNC_TASK = "noNextAsyncTask";
    String EXTRA_POINT_UPDATE_FAILED_ON_COUNT_DOWN_FINISHED = "pointUpdateFailedOnCountDownFinished";

    int RECEIPT_PERMISSION_SETTING_MODAL = 0;
    int RECEIPT_PERMISSION_SETTING_SETTING = 1;

    /**
     * Reports the outcome of checkAuthService, with authentication completion and login completion
     * given as two separate flags.
     */
    interface DpointAuthCheckListener {
        void onResult(int i, boolean isCompleteAuthenticate, boolean isCompleteDpointLogin);
    }

    interface DpointInitializeListener extends InitializeListener {
        void onMigrateData(MigrateDataInterface obj);
        String onMigrateCardDesignData();
        void onMigrateCompleted();
    }

    void runBackgroundPointInfoUpdate();
    void runBackgroundPointInfoUpdateOnCountDownFinished();
    boolean initialize(DpointInitializeListener listener);
    void registerCardInfoUpdateReceiver(NotifySdkInterface nsi);
    void registerPointUpdateReceiver(NotifySdkInterface nsi);
    void unregisterPointUpdateReceiver(NotifySdkInterface nsi);
    void registerAffiliatedCardUpdatedEventReceiver(NotifySdkInterface nsi);
    void unregisterAffiliatedCardUpdatedEventReceiver(NotifySdkInterface nsi);
    void registerCardInfoEventReceiver(NotifySdkInterface nsi);
    void unregisterCardInfoEventReceiver(NotifySdkInterface nsi);
    void registerLoginDialogOpenReceiver(NotifySdkInterface nsi);
    void registerDpointAppStartUpEventReceiver(NotifySdkInterface nsi);
    void unregisterDpointAppStartUpEventReceiver(NotifySdkInterface nsi);
    void setLocalSettingInfo(LocalSettingData settingData);
    /**
     * Hands the SDK the target recommend contents (JSON, in recommend order) for the card.
     */
    void setCardTargetRecommendInfo(java.util.List<String> targetRecommendInfo);
    void checkAuthService(DpointAuthCheckListener listener);
    void loginAsync();
    void loginAsyncNotifyAnError();
    void loginAsyncWithAuthStatus();
    void loginAsyncWithCardData(boolean isFirstLoginSinceFailedOccurred);
    void loginFavoriteUpdate(int taskTypeId, String param, String param2, boolean isBackgroundUpdate);
    void login(int loginType, PendingIntent pendingIntent, PendingIntent pendingIntentOnErrorOccurred);
    AffiliatedCardInfoInterface getAffiliatedCardInfo(IdentificationExtraTaskType requestTask);
    String getLegacyClubNumber();
    String getCardDesignSetting();
    boolean restoreCardDesignSetting(String source);
    /**
     * DpointSdkContext implements this by starting a service with the task type's ordinal, not
     * through the session.
     */
    void requestAffiliatedCardUpdate(IdentificationExtraTaskType taskType);
    boolean clearDpointCardNumber();
    void startRegisteredWebView();
    String getAuthCookie();
    DpointInfoInterface getDpointInfo();
    CardDataModel getCardData();
    CardDataModelWithClubNumber getCardDataAndClubNumber();
    void restoreCardData(CardDataModel cardData);
    void changeCardDataProperty(CardDataModelWithClubNumber cardData);
    void registerCard();
    void identificationLogin(PendingIntent pIntent, IdentificationExtraTaskType extraTaskType, IdentificationUrlType urlType);
    void setFelicaRegisterEnableStatus(boolean isEnable);
    void loginIdentificationForReceiptPermit(LoginSource loginSource);
}
