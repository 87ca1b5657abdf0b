package session;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixvano.android.dpointsdk.AppSettingData;
import com.ixvano.android.dpointsdk.SdkContextInterface;
import com.ixvano.android.dpointsdk.localinterface.AccountChangedListenerInterface;
import com.ixvano.android.dpointsdk.localinterface.AffiliatedCardInfoInterface;
import com.ixvano.android.dpointsdk.localinterface.CardDataModel;
import com.ixvano.android.dpointsdk.localinterface.CardDataModelWithClubNumber;
import com.ixvano.android.dpointsdk.localinterface.DpointInfoInterface;
import com.ixvano.android.dpointsdk.localinterface.DpointLauncherInterface;
import com.ixvano.android.dpointsdk.localinterface.DpointSdkContextInterface;
import com.ixvano.android.dpointsdk.localinterface.IdentificationExtraTaskType;
import com.ixvano.android.dpointsdk.localinterface.NotifySdkInterface;
import com.ixvano.android.dpointsdk.localinterface.TargetRecommendEventListenerInterface;
import com.ixvano.android.dpointsdk.localinterface.UserCustomApiInterface;
import com.ixvano.android.dpointsdk.result.InitializeResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import card.CardStateStore;
import cardcrypto.CardDecryptor;
import identification.IdentificationUrlType;
import identification.LoginSource;

/**
 * The running points SDK: settings handed over by the builder, the card data held for the user,
 * the receivers the host registered, and the start of the SDK's screens and services. One session
 * runs at a time ({@link #getInstance()}); it is made by {@code DpointSdkContext}.
 */
public class UserSession {

    /** Action sent when the card information is updated. */
    public static final String ACTION_CARD_INFO_UPDATE = "com.ixvano.android.dpointsdk.action.card.info.update";
    /** Action sent when the point information is updated. */
    public static final String ACTION_POINT_INFO_UPDATE = "com.ixvano.android.dpointsdk.action.pointInfoUpdate";
    /** Action sent when the permission status update has finished. */
    public static final String ACTION_PERMISSION_STATUS_UPDATE_FINISH = "com.ixvano.android.dpointsdk.action.PERMISSION_STATUS_UPDATE_FINISH";
    /** Action sent by the initialization service when it ends. */
    public static final String ACTION_INITIALIZE_FINISHED = "com.ixvano.android.dpointsdk.action.INITIALIZE_FINISHED";

    private static final String PACKAGE_ACTIVITY = "com.ixvano.android.dpointsdk.activity.";
    private static final String PACKAGE_SERVICE = "com.ixvano.android.dpointsdk.service.";
    private static final String PREFS_NAME = "dpointsdk_user_session";
    private static final String KEY_CARD_DATA = "card_data";
    private static final String KEY_CLUB_NUMBER = "club_number";
    private static final String KEY_LEGACY_CLUB_NUMBER = "legacy_club_number";
    private static final String KEY_CARD_DESIGN_SETTING = "card_design_setting";
    private static final String KEY_CARD_DESIGN_NUM = "card_design_num";
    private static final String KEY_BADGE_CHECKED = "badge_checked";
    private static final String KEY_CARD_HIDDEN = "card_hidden";
    private static final String KEY_AUTH_COOKIE = "auth_cookie";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_ACCOUNT_NAME = "account_name";
    private static final String KEY_AFFILIATED_CARD_NUMBER = "affiliated_card_number_";
    private static final String KEY_AFFILIATED_POINT = "affiliated_point_";

    private static UserSession sInstance;

    private final Context mContext;
    private BroadcastRegistry mBroadcastRegistry;
    private final AppSettingData mSettingData;
    private final SharedPreferences mPrefs;
    private final Gson mGson = new Gson();
    private final Map<NotifySdkInterface, List<BroadcastReceiver>> mReceivers = new HashMap<>();
    private final List<NotifySdkInterface> mNotifyListeners = new ArrayList<>();
    private String[] mConstrainedModeUrlList = new String[0];
    private boolean mPreparingShowingCard;
    private boolean mReturnToCard;
    private boolean mRunning;
    private DpointInfoInterface mDpointInfo;
    private BroadcastReceiver mInitializeReceiver;
    private CardStateStore mCardStateStore;

    /**
     * Starts a session; it becomes {@link #getInstance()}.
     *
     * @param context any context of the host app
     * @param settingData settings collected by the builder
     */
    public UserSession(Context context, AppSettingData settingData) {
        Context appContext = context.getApplicationContext();
        mContext = appContext != null ? appContext : context;
        mSettingData = settingData;
        mPrefs = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        sInstance = this;
    }

    /**
     * @return the running session, or null before the SDK context is built
     */
    public static UserSession getInstance() {
        return sInstance;
    }

    /**
     * @return the host app's context
     */
    public Context getContext() {
        return mContext;
    }

    /** @return the registry screens use to receive the SDK's in-app broadcasts */
    public BroadcastRegistry getBroadcastRegistry() {
        if (mBroadcastRegistry == null) {
            mBroadcastRegistry = new BroadcastRegistry(mContext);
        }
        return mBroadcastRegistry;
    }

    /**
     * @return the card and login state store of the user
     */
    public CardStateStore getCardStateStore() {
        if (mCardStateStore == null) {
            mCardStateStore = new CardStateStore(mContext);
        }
        return mCardStateStore;
    }

    /**
     * @return the analytics tracker the host app handed to the SDK, or null
     */
    public com.ixvano.android.dpointsdk.AnalyticsTracker getTracker() {
        return mSettingData.getTracker();
    }

    /**
     * @return the host app's launcher, which gives the cloud backup update service's intent, or null
     */
    public DpointLauncherInterface getCloudUpdateService() {
        return mSettingData.getDpointAppLauncher();
    }

    /**
     * @throws UnsupportedOperationException when the SDK is not initialized or already finalized
     */
    public void verifyAvailable() {
        if (!mRunning) {
            throw new UnsupportedOperationException("dpoint SDK is not running.");
        }
    }

    /**
     * @return true when the host app is a debuggable build
     */
    public boolean isDebuggable() {
        return (mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * @return true when the SDK talks to the test servers
     */
    public boolean getEnvironment() {
        return mSettingData.isServerTest();
    }

    /**
     * @return the token of the logged-in session, else the store token given by the host
     */
    public String getToken() {
        String token = mPrefs.getString(KEY_TOKEN, null);
        return token != null ? token : mSettingData.getStoreToken();
    }

    /**
     * @return the store id the host app runs as
     */
    public String getStoreId() {
        return mSettingData.getStoreId();
    }

    /**
     * @return the account name of the logged-in user, or null
     */
    public String getAccountName() {
        return mPrefs.getString(KEY_ACCOUNT_NAME, null);
    }

    /** @return the host's launcher */
    public DpointLauncherInterface getLauncherInterface() {
        return mSettingData.getDpointAppLauncher();
    }

    /** @return the host's recommend event listener */
    public TargetRecommendEventListenerInterface getTargetRecommendEventListener() {
        return mSettingData.getTargetRecommendEventListener();
    }

    /** Target recommend contents (JSON, in recommend order) the host handed for the card. */
    private volatile List<String> mCardTargetRecommendInfo = new ArrayList<>();

    /** @param targetRecommendInfo the host's target recommend contents for the card; null for none */
    public void setCardTargetRecommendInfo(List<String> targetRecommendInfo) {
        mCardTargetRecommendInfo = targetRecommendInfo != null ? new ArrayList<>(targetRecommendInfo) : new ArrayList<String>();
    }

    /** @return the target recommend contents for the card (a copy) */
    public List<String> getCardTargetRecommendInfo() {
        return new ArrayList<>(mCardTargetRecommendInfo);
    }

    /** @return the host's account change listener */
    public AccountChangedListenerInterface getAccountChangedListener() {
        return mSettingData.getAccountChangedListener();
    }

    /** @return the host's custom API */
    public UserCustomApiInterface getUserCustomApi() {
        return mSettingData.getUserCustomApiInterface();
    }

    // ---- initialization -----------------------------------------------------------------------

    /**
     * Starts the initialization service; the listener hears its result.
     *
     * @param listener result listener
     * @return false when the listener is null
     */
    public boolean initialize(final SdkContextInterface.InitializeListener listener) {
        if (listener == null) {
            return false;
        }
        if (mInitializeReceiver != null) {
            mContext.unregisterReceiver(mInitializeReceiver);
        }
        mInitializeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mContext.unregisterReceiver(this);
                mInitializeReceiver = null;
                int result = intent.getIntExtra("result", -1);
                if (result == 0) {
                    mRunning = true;
                    if (listener instanceof DpointSdkContextInterface.DpointInitializeListener) {
                        ((DpointSdkContextInterface.DpointInitializeListener) listener).onMigrateCompleted();
                    }
                    listener.onSuccess();
                } else {
                    listener.onFailed(toRetCode(result));
                }
            }
        };
        ContextCompat.registerReceiver(mContext, mInitializeReceiver, new IntentFilter(ACTION_INITIALIZE_FINISHED),
                ContextCompat.RECEIVER_NOT_EXPORTED);
        Intent intent = serviceIntent("InitializeService");
        intent.putExtra("InitializeService_001", mSettingData.getStoreFileCommonUrl(mContext));
        intent.putExtra("InitializeService_002", mSettingData.getStoreFileLocalUrl(mContext));
        intent.putExtra("InitializeService_003", getCardDesignSetting());
        mContext.startService(intent);
        return true;
    }

    /**
     * @param result a code of {@link InitializeResult}, as the initialization service sends it
     * @return the listener's {@code RETCODE_ERR_*} code for that failure
     */
    private static int toRetCode(int result) {
        if (result == InitializeResult.ERROR_PARAM_INVALID.getCode()) {
            return SdkContextInterface.InitializeListener.RETCODE_ERR_PARAM_INVALID;
        } else if (result == InitializeResult.ERROR_FIRST_AND_NO_NETWORK.getCode()) {
            return SdkContextInterface.InitializeListener.RETCODE_ERR_FIRST_NOT_CONNECT;
        } else if (result == InitializeResult.ERROR_LOCAL_FILE_ERROR.getCode()
                || result == InitializeResult.ERROR_COMMON_FILE_ERROR.getCode()) {
            return SdkContextInterface.InitializeListener.RETCODE_ERR_CONFIG_DOWNLOAD_FAILED;
        } else if (result == InitializeResult.ERROR_STORE_NOT_AVAILABLE.getCode()) {
            return SdkContextInterface.InitializeListener.RETCODE_ERR_NOT_AVAILABLE;
        }
        return SdkContextInterface.InitializeListener.RETCODE_ERR_OTHERES;
    }

    /**
     * Initialization with the host's data migration: the card design saved by the host app is
     * taken over before the service starts.
     *
     * @param listener result and migration listener
     * @return false when the listener is null
     */
    public boolean initialize(DpointSdkContextInterface.DpointInitializeListener listener) {
        if (listener == null) {
            return false;
        }
        String migrated = listener.onMigrateCardDesignData();
        if (!TextUtils.isEmpty(migrated) && TextUtils.isEmpty(getCardDesignSetting())) {
            mSettingData.setMigrateCardDesign(migrated);
            mPrefs.edit().putString(KEY_CARD_DESIGN_SETTING, migrated).apply();
        }
        return initialize((SdkContextInterface.InitializeListener) listener);
    }

    /**
     * Ends the session: receivers are removed and the SDK stops answering.
     */
    public void finalizeContext() {
        for (NotifySdkInterface nsi : new ArrayList<>(mReceivers.keySet())) {
            unregisterAll(nsi);
        }
        mNotifyListeners.clear();
        if (mInitializeReceiver != null) {
            mContext.unregisterReceiver(mInitializeReceiver);
            mInitializeReceiver = null;
        }
        mRunning = false;
    }

    /** Stops the running session without forgetting the user's data. */
    public void stopSession() {
        mRunning = false;
        mPreparingShowingCard = false;
    }

    /** Drops the per-screen state of the session (card preparation, return flag). */
    public void clear() {
        mPreparingShowingCard = false;
        mReturnToCard = false;
    }

    /** Drops the login state of the session: the auth cookie and token. */
    public void clearSession() {
        mPrefs.edit().remove(KEY_AUTH_COOKIE).remove(KEY_TOKEN).remove(KEY_ACCOUNT_NAME).apply();
        mDpointInfo = null;
    }

    /** Releases the per-screen state a closing screen leaves ({@link #clear()}); the session keeps running. */
    public void release() {
        clear();
    }

    // ---- settings from the host ---------------------------------------------------------------

    /** @param interval pause time after which the card closes (ms) */
    public void setScreenPauseTimeoutInterval(long interval) {
        mSettingData.setScreenPauseTimeoutInterval(interval);
    }

    /** @return pause time after which the card closes (ms); 0 or less never closes it */
    public long getScreenPauseTimeoutInterval() {
        return mSettingData.getScreenPauseTimeoutInterval();
    }

    /** @param list domains opened in the SDK's web view */
    public void setInternalWebViewDomainList(String[] list) {
        mSettingData.setInternalWebViewDomainList(list);
    }

    /** @param list URLs opened in the external browser */
    public void setExternalBrowserUrlList(String[] list) {
        mSettingData.setExternalBrowserUrlList(list);
    }

    /** @return URLs opened in the external browser (may be null) */
    public String[] getExternalBrowserUrlList() {
        return mSettingData.getExternalBrowserUrlList();
    }

    /** @param list URLs opened in constrained mode */
    public void setConstrainedModeUrlList(String[] list) {
        mConstrainedModeUrlList = list != null ? list : new String[0];
    }

    /** @return URLs opened in constrained mode */
    public String[] getConstrainedModeUrlList() {
        return mConstrainedModeUrlList;
    }

    /** @param list domains that get the line type query */
    public void setLineTypeAddQueryDomainList(String[] list) {
        mSettingData.setLineTypeAddQueryDomainList(list);
    }

    /** @param isEnable whether card registration over FeliCa is offered */
    public void setFelicaRegisterEnableStatus(boolean isEnable) {
        mSettingData.setEnableFelicaRegister(isEnable);
    }

    // ---- receivers ----------------------------------------------------------------------------

    private void unregister(NotifySdkInterface nsi, String action) {
        List<BroadcastReceiver> list = mReceivers.get(nsi);
        if (list == null) {
            return;
        }
        List<BroadcastReceiver> removed = new ArrayList<>();
        for (BroadcastReceiver receiver : list) {
            if (((ActionReceiver) receiver).action.equals(action)) {
                mContext.unregisterReceiver(receiver);
                removed.add(receiver);
            }
        }
        list.removeAll(removed);
        if (list.isEmpty()) {
            mReceivers.remove(nsi);
        }
    }

    private void unregisterAll(NotifySdkInterface nsi) {
        List<BroadcastReceiver> list = mReceivers.remove(nsi);
        if (list != null) {
            for (BroadcastReceiver receiver : list) {
                mContext.unregisterReceiver(receiver);
            }
        }
    }

    /** A receiver that remembers the action it was registered for. */
    private static final class ActionReceiver extends BroadcastReceiver {
        private final String action;
        private final NotifySdkInterface nsi;

        ActionReceiver(String action, NotifySdkInterface nsi) {
            this.action = action;
            this.nsi = nsi;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            nsi.onReceiveNotify(context, intent);
        }
    }

    private void registerAction(NotifySdkInterface nsi, String action) {
        if (nsi == null) {
            return;
        }
        ActionReceiver receiver = new ActionReceiver(action, nsi);
        ContextCompat.registerReceiver(mContext, receiver, new IntentFilter(action), ContextCompat.RECEIVER_NOT_EXPORTED);
        List<BroadcastReceiver> list = mReceivers.get(nsi);
        if (list == null) {
            list = new ArrayList<>();
            mReceivers.put(nsi, list);
        }
        list.add(receiver);
    }

    /** @param nsi notified when the card information is updated */
    public void registerCardInfoUpdateReceiver(NotifySdkInterface nsi) {
        registerAction(nsi, ACTION_CARD_INFO_UPDATE);
    }

    /** @param nsi notified with the points club information update state */
    public void registerPointUpdateReceiver(NotifySdkInterface nsi) {
        registerAction(nsi, DpointSdkContextInterface.ACTION_DPOINT_CLUB_INFO_UPDATE);
    }

    /** @param nsi receiver to remove */
    public void unregisterPointUpdateReceiver(NotifySdkInterface nsi) {
        unregister(nsi, DpointSdkContextInterface.ACTION_DPOINT_CLUB_INFO_UPDATE);
    }

    /** @param nsi notified when an affiliated card was updated */
    public void registerAffiliatedCardUpdatedEventReceiver(NotifySdkInterface nsi) {
        registerAction(nsi, DpointSdkContextInterface.ACTION_AFFILIATED_CARD_UPDATED);
    }

    /** @param nsi receiver to remove */
    public void unregisterAffiliatedCardUpdatedEventReceiver(NotifySdkInterface nsi) {
        unregister(nsi, DpointSdkContextInterface.ACTION_AFFILIATED_CARD_UPDATED);
    }

    /** @param nsi notified when the card information changed */
    public void registerCardInfoEventReceiver(NotifySdkInterface nsi) {
        registerAction(nsi, DpointSdkContextInterface.ACTION_DPOINT_CARD_INFO_CHANGED);
    }

    /** @param nsi receiver to remove */
    public void unregisterCardInfoEventReceiver(NotifySdkInterface nsi) {
        unregister(nsi, DpointSdkContextInterface.ACTION_DPOINT_CARD_INFO_CHANGED);
    }

    /** @param nsi notified when the club login dialog opens */
    public void registerLoginDialogOpenReceiver(NotifySdkInterface nsi) {
        registerAction(nsi, DpointSdkContextInterface.ACTION_DPOINT_CLUB_LOGIN_DIALOG_OPEN);
    }

    /** @param nsi notified at the host app's start-up event */
    public void registerDpointAppStartUpEventReceiver(NotifySdkInterface nsi) {
        registerAction(nsi, DpointSdkContextInterface.ACTION_DPOINT_APP_START_UP);
    }

    /** @param nsi receiver to remove */
    public void unregisterDpointAppStartUpEventReceiver(NotifySdkInterface nsi) {
        unregister(nsi, DpointSdkContextInterface.ACTION_DPOINT_APP_START_UP);
    }

    /** @param nsi notified of the point information updates and of the end of the permission status update */
    public void registerNotifyListener(NotifySdkInterface nsi) {
        if (nsi != null && !mNotifyListeners.contains(nsi)) {
            mNotifyListeners.add(nsi);
            registerAction(nsi, ACTION_POINT_INFO_UPDATE);
            registerAction(nsi, ACTION_PERMISSION_STATUS_UPDATE_FINISH);
        }
    }

    /** @param nsi listener to remove */
    public void unregisterNotifyListener(NotifySdkInterface nsi) {
        if (mNotifyListeners.remove(nsi)) {
            unregister(nsi, ACTION_POINT_INFO_UPDATE);
            unregister(nsi, ACTION_PERMISSION_STATUS_UPDATE_FINISH);
        }
    }

    // ---- screens and services -----------------------------------------------------------------

    private Intent activityIntent(String simpleName) {
        Intent intent = new Intent();
        intent.setClassName(mContext, PACKAGE_ACTIVITY + simpleName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private Intent serviceIntent(String simpleName) {
        Intent intent = new Intent();
        intent.setClassName(mContext, PACKAGE_SERVICE + simpleName);
        return intent;
    }

    /** Marks the card as about to be shown. */
    public void prepareShowDpointCard() {
        mPreparingShowingCard = true;
    }

    /**
     * Shows the points card screen.
     *
     * @param isVerticalOnly whether the card stays in portrait
     */
    public void showDpointCard(boolean isVerticalOnly) {
        Intent intent = activityIntent("CardActivity");
        intent.putExtra("CardActivity_002", mSettingData.getBrightnessKeepTime());
        intent.putExtra("isVerticalOnly", isVerticalOnly);
        mContext.startActivity(intent);
        mPreparingShowingCard = false;
    }

    /** @return whether the card is about to be shown */
    public boolean getPreparingShowingCard() {
        return mPreparingShowingCard;
    }

    /** @return whether a closed screen returns to the card */
    public boolean returnToCard() {
        return mReturnToCard;
    }

    /**
     * @param context caller's context
     * @param returnToCard whether a closed screen returns to the card
     */
    public void setReturnToCard(Context context, boolean returnToCard) {
        mReturnToCard = returnToCard;
    }

    /** Shows the card design setting screen. */
    public void showDpointCardDesignSetting() {
        mContext.startActivity(activityIntent("CardDesignSelectActivity"));
    }

    /** Starts the card registration without showing the card afterwards. */
    public void registerCardOnly() {
        Intent intent = activityIntent("CardSettingActivity");
        intent.putExtra("CardSettingActivity_003", true);
        mContext.startActivity(intent);
    }

    /** Starts the card registration. */
    public void registerCard() {
        mContext.startActivity(activityIntent("CardSettingActivity"));
    }

    /** Opens the registered-card web page. */
    public void startRegisteredWebView() {
        Intent intent = activityIntent("SettingWebViewActivity");
        intent.putExtra("SettingWebViewActivity_001", 0);
        mContext.startActivity(intent);
    }

    /** Updates the point information in the background. */
    public void runBackgroundPointInfoUpdate() {
        mContext.startService(serviceIntent("PointInfoDownloadService"));
    }

    /** Updates the point information after the unlock countdown ended. */
    public void runBackgroundPointInfoUpdateOnCountDownFinished() {
        Intent intent = serviceIntent("PointInfoDownloadService");
        intent.putExtra(com.ixvano.android.dpointsdk.service.PointInfoDownloadService.ACTION_COUNT_DOWN_FINISHED, true);
        mContext.startService(intent);
    }

    // ---- login ---------------------------------------------------------------------------------

    /**
     * Checks the login state; the listener hears it at once.
     *
     * @param listener result listener
     */
    public void checkAuthService(DpointSdkContextInterface.DpointAuthCheckListener listener) {
        if (listener == null) {
            return;
        }
        boolean authenticated = !TextUtils.isEmpty(getAuthCookie());
        boolean clubLogin = !TextUtils.isEmpty(getDpointClubNumber());
        listener.onResult(authenticated ? 0 : 1, authenticated, clubLogin);
    }

    /**
     * Starts the points club information update.
     *
     * @param forceRefresh update even when the held information is fresh
     * @param notify report a failure to the host
     * @param clubInfoMode update only the club information
     * @param notifyEnabled broadcast the result
     */
    public void requestUpdate(boolean forceRefresh, boolean notify, boolean clubInfoMode, boolean notifyEnabled) {
        Intent intent = serviceIntent("DpointClubInfoUpdateService");
        intent.putExtra("DpointClubInfoUpdateService_001", forceRefresh);
        intent.putExtra("DpointClubInfoUpdateService_002", notify);
        intent.putExtra("DpointClubInfoUpdateService_003", clubInfoMode);
        intent.putExtra("DpointClubInfoUpdateService_004", notifyEnabled);
        mContext.startService(intent);
    }

    /** Logs in in the background: the club information is updated. */
    public void loginAsync() {
        requestUpdate(false, false, true, true);
    }

    /** Logs in in the background and reports a failure to the host. */
    public void loginAsyncNotifyAnError() {
        requestUpdate(false, true, true, true);
    }

    /**
     * Logs in in the background together with the card data.
     *
     * @param isFirstLoginSinceFailedOccurred first try since a failure: the update is forced
     */
    public void loginAsyncWithCardData(boolean isFirstLoginSinceFailedOccurred) {
        requestUpdate(isFirstLoginSinceFailedOccurred, false, false, true);
    }

    /**
     * Logs in to update a favourite coupon or store.
     *
     * @param taskTypeId task kind
     * @param param first parameter of the task
     * @param param2 second parameter of the task
     * @param isBackgroundUpdate true without a screen
     */
    public void loginFavoriteUpdate(int taskTypeId, String param, String param2, boolean isBackgroundUpdate) {
        Intent intent = activityIntent("ClubLoginActivity");
        intent.putExtra("ClubLoginActivity_taskType", taskTypeId);
        intent.putExtra("ClubLoginActivity_param", param);
        intent.putExtra("ClubLoginActivity_param2", param2);
        intent.putExtra("ClubLoginActivity_background", isBackgroundUpdate);
        mContext.startActivity(intent);
    }

    /**
     * Shows the club login.
     *
     * @param loginType login mode ({@code DPOINT_CLUB_LOGIN_MODE_*})
     * @param pendingIntent sent on success
     * @param pendingIntentOnErrorOccurred sent on failure
     */
    public void login(int loginType, PendingIntent pendingIntent, PendingIntent pendingIntentOnErrorOccurred) {
        Intent intent = activityIntent("ClubLoginActivity");
        intent.putExtra("ClubLoginActivity_E_01", loginType);
        intent.putExtra("ClubLoginActivity_E_03", pendingIntent);
        intent.putExtra("ClubLoginActivity_E_04", pendingIntentOnErrorOccurred);
        mContext.startActivity(intent);
    }

    /**
     * Shows the club login from a screen.
     *
     * @param context          the screen the login is started from
     * @param withOtherAccount true to log in with another account, false for the normal login
     */
    public void showLogin(Context context, boolean withOtherAccount) {
        Intent intent = activityIntent("ClubLoginActivity");
        intent.putExtra("ClubLoginActivity_E_01", withOtherAccount
                ? DpointSdkContextInterface.DPOINT_CLUB_LOGIN_MODE_WITH_OTHER_ACCOUNT
                : DpointSdkContextInterface.DPOINT_CLUB_LOGIN_MODE_NORMAL);
        context.startActivity(intent);
    }

    /**
     * Identification login for an extra task.
     *
     * @param pIntent sent on success
     * @param extraTaskType the task done after the login
     * @param urlType page the login opens
     */
    public void identificationLogin(PendingIntent pIntent, IdentificationExtraTaskType extraTaskType,
            IdentificationUrlType urlType) {
        Intent intent = activityIntent("LoginActivity");
        intent.putExtra("LoginActivity_003", (urlType != null ? urlType : IdentificationUrlType.getDefault()).getValue());
        intent.putExtra("LoginActivity_taskType", (extraTaskType != null ? extraTaskType : IdentificationExtraTaskType.NONE).ordinal());
        intent.putExtra("LoginActivity_pendingIntent", pIntent);
        mContext.startActivity(intent);
    }

    /**
     * Login asked for by the receipt permission.
     *
     * @param loginSource screen the login was started from
     */
    public void loginIdentificationForReceiptPermit(LoginSource loginSource) {
        startLogin(loginSource);
    }

    /**
     * Starts the receipt login.
     *
     * @param loginSource screen the login was started from
     */
    public void startLogin(LoginSource loginSource) {
        Intent intent = activityIntent("ReceiptLoginActivity");
        intent.putExtra("ReceiptLoginActivity_B_01", loginSource);
        mContext.startActivity(intent);
    }

    /** @param cookie the authentication cookie the points API calls send; it is the session's token */
    public void setAuthCookie(String cookie) {
        mPrefs.edit().putString(KEY_AUTH_COOKIE, cookie).putString(KEY_TOKEN, cookie).apply();
    }

    /** @param accountName the account name of the logged-in user */
    public void setAccountName(String accountName) {
        mPrefs.edit().putString(KEY_ACCOUNT_NAME, accountName).apply();
    }

    /** @return the authentication cookie of the last login, or null */
    public String getAuthCookie() {
        return mPrefs.getString(KEY_AUTH_COOKIE, null);
    }

    // ---- card data ----------------------------------------------------------------------------

    /** @return the point information of the last update, or null before one finished */
    public DpointInfoInterface getDpointInfo() {
        return mDpointInfo;
    }

    /** @param dpointInfo the point information the last update downloaded */
    public void setDpointInfo(DpointInfoInterface dpointInfo) {
        mDpointInfo = dpointInfo;
    }

    /** @return the stored card data, or null */
    public CardDataModel getCardData() {
        return readCardData(CardDataModel.class);
    }

    /** @return the stored card data with the club numbers it belongs to, or null */
    public CardDataModelWithClubNumber getCardDataAndClubNumber() {
        CardDataModelWithClubNumber data = readCardData(CardDataModelWithClubNumber.class);
        if (data != null) {
            data.setClubNumberOfCard(getDpointClubNumber());
            data.setLegacyClubNumberOfCard(getLegacyClubNumber());
        }
        return data;
    }

    private <T extends CardDataModel> T readCardData(Class<T> type) {
        String json = mPrefs.getString(KEY_CARD_DATA, null);
        if (json == null) {
            return null;
        }
        try {
            return mGson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /**
     * Restores card data (from a backup or another device): it is re-encrypted with this device's
     * key before it is stored.
     *
     * @param cardData the card data
     */
    public void restoreCardData(CardDataModel cardData) {
        if (cardData == null || cardData.isInvalid() || !cardData.encryptWithNormalKey(mContext)) {
            return;
        }
        SharedPreferences.Editor editor = mPrefs.edit().putString(KEY_CARD_DATA, mGson.toJson(cardData, CardDataModel.class));
        if (cardData instanceof CardDataModelWithClubNumber) {
            CardDataModelWithClubNumber withClub = (CardDataModelWithClubNumber) cardData;
            editor.putString(KEY_CLUB_NUMBER, withClub.getClubNumberOfCard());
            editor.putString(KEY_LEGACY_CLUB_NUMBER, withClub.getLegacyClubNumberOfCard());
        }
        editor.apply();
    }

    /** @return the plain points card number, or null */
    public String getDpointCardNumber() {
        CardDataModel data = getCardData();
        if (data == null || data.isInvalid()) {
            return null;
        }
        return new CardDecryptor(data.getRawData()).decrypt(mContext, data.getDate());
    }

    /** @return true when a card number was held and is now removed */
    public boolean clearDpointCardNumber() {
        boolean held = mPrefs.contains(KEY_CARD_DATA);
        mPrefs.edit().remove(KEY_CARD_DATA).apply();
        return held;
    }

    /** @return the points club number, or null */
    public String getDpointClubNumber() {
        return mPrefs.getString(KEY_CLUB_NUMBER, null);
    }

    /** @return the club number of the former point service, or null */
    public String getLegacyClubNumber() {
        return mPrefs.getString(KEY_LEGACY_CLUB_NUMBER, null);
    }

    /** @return the card design setting, or null */
    public String getCardDesignSetting() {
        return mPrefs.getString(KEY_CARD_DESIGN_SETTING, null);
    }

    /**
     * @param cardDesignSetting a setting from {@link #getCardDesignSetting()}
     * @return false for an empty setting
     */
    public boolean restoreCardDesignSetting(String cardDesignSetting) {
        if (TextUtils.isEmpty(cardDesignSetting)) {
            return false;
        }
        return mPrefs.edit().putString(KEY_CARD_DESIGN_SETTING, cardDesignSetting).commit();
    }

    /** @return the number of the selected card design */
    public int getCardDesignNum() {
        return mPrefs.getInt(KEY_CARD_DESIGN_NUM, 0);
    }

    /**
     * @param taskType which affiliated card
     * @return the stored information of the affiliated card
     */
    public AffiliatedCardInfoInterface getAffiliatedCardInfo(IdentificationExtraTaskType taskType) {
        final String suffix = String.valueOf(taskType != null ? taskType.ordinal() : 0);
        final String number = mPrefs.getString(KEY_AFFILIATED_CARD_NUMBER + suffix, null);
        final long point = mPrefs.getLong(KEY_AFFILIATED_POINT + suffix, -1L);
        return new AffiliatedCardInfoInterface() {
            @Override
            public Long getPointBalance() {
                return point < 0 ? null : point;
            }

            @Override
            public String getCardNumber() {
                return number;
            }

            @Override
            public Boolean isAffiliatedPointMember() {
                return number != null;
            }
        };
    }

    /**
     * @param taskType which affiliated card
     * @param cardNumber its card number
     */
    public void saveAffiliatedCardNumber(IdentificationExtraTaskType taskType, String cardNumber) {
        mPrefs.edit().putString(KEY_AFFILIATED_CARD_NUMBER + (taskType != null ? taskType.ordinal() : 0), cardNumber).apply();
    }

    /**
     * @param taskType which affiliated card
     * @param balance its point balance
     */
    public void saveAffiliatedPointBalance(IdentificationExtraTaskType taskType, long balance) {
        mPrefs.edit().putLong(KEY_AFFILIATED_POINT + (taskType != null ? taskType.ordinal() : 0), balance).apply();
    }

    /**
     * @return true when the member uses a registered (real) card: a card with a club number
     */
    public boolean isRealCardUser() {
        return getCardStatus() == SdkContextInterface.CardStatus.REGISTERED;
    }

    /** @return the card status derived from the stored data */
    public SdkContextInterface.CardStatus getCardStatus() {
        if (!mPrefs.contains(KEY_CARD_DATA)) {
            return SdkContextInterface.CardStatus.NON_CARD;
        }
        return TextUtils.isEmpty(getDpointClubNumber())
                ? SdkContextInterface.CardStatus.NON_REGISTERED
                : SdkContextInterface.CardStatus.REGISTERED;
    }

    /**
     * Sets whether the card is hidden and tells the host.
     *
     * @param context caller's context
     * @param hidden  true hides the card
     */
    public void updateDisplayState(Context context, boolean hidden) {
        mPrefs.edit().putBoolean(KEY_CARD_HIDDEN, hidden).apply();
        Intent intent = new Intent(ACTION_CARD_INFO_UPDATE);
        intent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intent);
    }

    /** Switches the card between shown and hidden and tells the host. */
    public void changeCardState() {
        boolean hidden = !mPrefs.getBoolean(KEY_CARD_HIDDEN, false);
        mPrefs.edit().putBoolean(KEY_CARD_HIDDEN, hidden).apply();
        Intent intent = new Intent(ACTION_CARD_INFO_UPDATE);
        intent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intent);
    }

    /** @return the icon of the card, or null when the app has none */
    public Drawable getCardIcon() {
        return mContext.getApplicationInfo().loadIcon(mContext.getPackageManager());
    }

    /** @return true until the user has a registered card */
    public boolean shouldShowBadge() {
        return !mPrefs.getBoolean(KEY_BADGE_CHECKED, false)
                && getCardStatus() != SdkContextInterface.CardStatus.REGISTERED;
    }

    /** @return true when card data was held and is now removed */
    public boolean clearCardInfo() {
        boolean held = mPrefs.contains(KEY_CARD_DATA);
        mPrefs.edit().remove(KEY_CARD_DATA).remove(KEY_CARD_HIDDEN).remove(KEY_BADGE_CHECKED).apply();
        return held;
    }

    /** @return true when everything held for the user is removed */
    public boolean clearAllInfo() {
        mDpointInfo = null;
        return mPrefs.edit().clear().commit();
    }
}
