/*
 * Holds the configuration of one SDK context and derives environment-dependent URLs and resource
 * IDs from it. SdkContextBuilder creates one instance, fills it through the package-private and
 * public setters, and passes it to DpointSdkContext in build(). Each getter that checks
 * isServerTest or isFaGaTest uses that flag to choose between a development and a production
 * string resource. Setters store the references they are given, so the arrays and listeners are
 * shared with the caller. The brightness and screen-pause setters accept only positive values, and
 * the two test modes can be switched on but never off.
 */
package com.ixvano.android.dpointsdk;

import android.content.Context;

import com.ixvano.android.dpointsdk.localinterface.AccountChangedListenerInterface;
import com.ixvano.android.dpointsdk.localinterface.DpointLauncherInterface;
import com.ixvano.android.dpointsdk.localinterface.TargetRecommendEventListenerInterface;
import com.ixvano.android.dpointsdk.localinterface.UserCustomApiInterface;

import java.util.IllegalFormatException;
import java.util.Locale;

public class AppSettingData {
    /**
     * 画面輝度維持時間を無効にするときの設定値です。
     */
    public static final int DISABLE_BRIGHTNESS_KEEP = 0;
    /**
     * 画面輝度維持時間のデフォルト値です。
     */
    public static final int DEFAULT_BRIGHTNESS_KEEP_TIME = 300;
    /**
     * 画面スライド切替の復帰までの時間を無効にするときの設定値です。
     */
    public static final int DISABLE_SCREEN_PAUSE_TIMEOUT = 0;

    /**
     * Format used by getAnimZipPassword; its single %s receives the store token.
     */
    private static final String GIF_ANIM_PASSWORD_FORMAT = "PLACEHOLDER_ZIP_PASSWORD%s";

    private String mStoreId;
    private String mStoreToken;
    /**
     * Starts at 4 and is replaced as given by setLogLevel, which does no range check.
     */
    private int mLogLevel = 4;
    private boolean mIsServerTest;
    private boolean mIsFaGaTest;
    /**
     * Starts at DEFAULT_BRIGHTNESS_KEEP_TIME; setBrightnessKeepTime replaces it only with a
     * positive value.
     */
    private int mBrightnessKeepTime = DEFAULT_BRIGHTNESS_KEEP_TIME;
    /**
     * Starts at DISABLE_SCREEN_PAUSE_TIMEOUT (0). setScreenPauseTimeoutInterval replaces it only
     * with a positive millisecond value, so once set it cannot go back to 0 through the setters.
     */
    private long mScreenPauseTimeoutIntervalInMilliSec = DISABLE_SCREEN_PAUSE_TIMEOUT;
    private DpointLauncherInterface mLauncher;
    private AnalyticsTracker mTracker;
    private AccountChangedListenerInterface mAccountChangedListener;
    private boolean mEnableFelicaRegister = false;
    private String mMigrateCardDesign = null;
    /**
     * Each of these four lists holds whatever array reference its setter received, possibly null.
     * The getters return that same array, so a change made by either side is visible to the other.
     */
    private String[] mExternalBrowserUrlList;
    private String[] mInternalWebViewDomainList;
    private String[] mLineTypeAddQueryDomainList = null;
    private String[] mConstrainedModeUrlList;
    private TargetRecommendEventListenerInterface mTargetRecommendEventListener;
    private UserCustomApiInterface mUserCustomApiInterface;

    /**
     * ストア情報取得URLを取得します。
     * @param context is {@link Context}
     * @return ストア情報取得URL
     */
    private String getStoreApiUrl(Context context) {
        // Returns the development or production base URL, chosen only by the server test flag.
        // getStoreFileCommonUrl and getStoreFileLocalUrl append a file name directly, with no
        // separator in between.
        return isServerTest() ? context.getString(R.string.dpointsdk_api_get_store_data_dev_url)
                : context.getString(R.string.dpointsdk_api_get_store_data_url);
    }

    /**
     * "おサイフケータイ(r)設定方法はこちら"リンクのURLのリソースIDを取得します。
     * @return URLリソースID
     */
    public int getFeliCaSettingUrlResIdForButton() {
        // Unlike the banner variant below, this switches to a development resource in server test
        // mode.
        return isServerTest() ? R.string.dev_url_felica_setting_site_for_button : R.string.url_felica_setting_site_for_button;
    }

    /**
     * バナー用のおサイフケータイ設定方法URLのリソースIDを取得します。
     * @return URLリソースID
     */
    public int getFeliCaSettingUrlResIdForBanner() {
        // Returns the same resource in both modes.
        return R.string.url_felica_setting_site_for_banner;
    }

    /**
     * d-accountサービスキーのリソースIDを取得します。
     * @return d-accountサービスキーリソースID
     */
    public int getOTPServiceKey() {
        // Returns a resource ID, not the key text, so the caller must resolve it through a
        // Context; the ID chosen depends on server test mode.
        return isServerTest() ? R.string.dev_d_account_service_key : R.string.d_account_service_key;
    }

    /**
     * リアルカードの登録URLを取得します。
     * @param context is {@link Context}
     * @return リアルカード登録URL文字列
     */
    public String getUrlRegistrationForRealCardUrl(Context context) {
        // The environment-dependent resource is used as a format string, with the store ID as its
        // only argument.
        return context.getString(isServerTest() ? R.string.dev_url_registration_for_real_card : R.string.url_registration_for_real_card, getStoreId());
    }

    /**
     * ゲストユーザ登録用のURLを取得します。
     * @param context is {@link Context}
     * @return URL文字列
     */
    public String getUserRegistrationUrl(Context context) {
        // Same pattern as the real-card URL: an environment-dependent format resource filled with
        // the store ID.
        return context.getString(isServerTest() ? R.string.dev_url_dpoint_user_registration : R.string.url_dpoint_user_registration, getStoreId());
    }

    /**
     * 指定されたストアの設定ファイル(共通)を取得するURLを取得します。
     * @param context Context
     * @return URL文字列
     */
    public String getStoreFileCommonUrl(Context context) {
        // Appends the fixed name common_config.json, which is the same for every store.
        return getStoreApiUrl(context) + "common_config.json";
    }

    /**
     * 指定されたストアの設定ファイル(ストア単位/店舗毎)を取得するURLを取得します。
     * @param context Context
     * @return URL文字列
     */
    public String getStoreFileLocalUrl(Context context) {
        // A NullPointerException, for example from a null context, or a format error makes this
        // return null instead of a URL, so callers must check the result.
        try {
            // Store ID "S1" with token "T9" gives the base URL followed by "S1_T9_config.json".
            return getStoreApiUrl(context) + String.format("%s_%s_config.json", getStoreId(), getStoreToken());
        } catch (NullPointerException | IllegalFormatException ex) {
            return null;
        }
    }

    /**
     * Google Analyticsのトラッキングキーを取得します。
     * @param context Context
     * @return トラッキングキー文字列
     */
    public String getTrackingId(Context context) {
        // Chooses the tracking ID by the analytics test flag, not the server test flag, so the two
        // environments switch independently.
        return context.getString(isFaGaTest() ? R.string.dev_ga_tracking_id : R.string.ga_tracking_id);
    }

    /**
     * "dポイント"アプリケーション起動のためのランチャーを取得します。
     * @return "dポイント"アプリケーション起動のためのランチャー
     */
    public DpointLauncherInterface getDpointAppLauncher() {
        return mLauncher;
    }

    /**
     * Felicaユーザーを登録するか
     * @return true:登録 false:登録しない
     */
    public boolean enableFelicaRegister() {
        return mEnableFelicaRegister;
    }

    public String getMigrateCardDesign() {
        return mMigrateCardDesign;
    }

    public String[] getExternalBrowserUrlList() {
        return mExternalBrowserUrlList;
    }

    public String[] getInternalWebViewDomainList() {
        return mInternalWebViewDomainList;
    }

    public String[] getLineTypeAddQueryDomainList() {
        return mLineTypeAddQueryDomainList;
    }

    public String getStoreId() {
        return mStoreId;
    }

    public String getStoreToken() {
        return mStoreToken;
    }

    public AnalyticsTracker getTracker() {
        return mTracker;
    }

    /**
     * アカウント変更を通知するリスナーを設定します。
     * @param listener アカウント変更を通知するリスナー
     */
    public void setAccountChangedListener(AccountChangedListenerInterface listener) {
        mAccountChangedListener = listener;
    }

    public String getAnimZipPassword() {
        // Fills the format with the store token under a Japanese locale; a null token is formatted
        // as the text "null", as String.format does for %s.
        return String.format(Locale.JAPANESE, GIF_ANIM_PASSWORD_FORMAT, getStoreToken());
    }

    public int getBrightnessKeepTime() {
        return mBrightnessKeepTime;
    }

    public long getScreenPauseTimeoutInterval() { return mScreenPauseTimeoutIntervalInMilliSec; }

    public int getLogLevel() {
        return mLogLevel;
    }

    public UserCustomApiInterface getUserCustomApiInterface() {
        return mUserCustomApiInterface;
    }

    public AccountChangedListenerInterface getAccountChangedListener()  {
        return mAccountChangedListener;
    }

    public boolean isServerTest() {
        return mIsServerTest;
    }

    public boolean isFaGaTest() {
        return mIsFaGaTest;
    }

    void setBrightnessKeepTime(int keepTime) {
        // Zero or negative values are ignored and the previous time stays. The method is
        // package-private, so apps reach it through SdkContextBuilder.setBrightnessMaxTime.
        if (keepTime > 0) {
            mBrightnessKeepTime = keepTime;
        }
    }

    public void setScreenPauseTimeoutInterval(long timeIntervalInMilliSec) {
        // Same rule: 0 or a negative value leaves the current interval unchanged.
        if (timeIntervalInMilliSec > 0) {
            mScreenPauseTimeoutIntervalInMilliSec = timeIntervalInMilliSec;
        }
    }

    /**
     * Package-private; apps set the token through SdkContextBuilder.setStoreToken.
     */
    void setStoreToken(String storeToken) {
        mStoreToken = storeToken;
    }

    public void setStoreId(String storeId) {
        mStoreId = storeId;
    }

    void setLogLevel(int logLevel) {
        mLogLevel = logLevel;
    }

    public void setEnableFelicaRegister(boolean flag) {
        mEnableFelicaRegister = flag;
    }

    public void setMigrateCardDesign(String cardDesign) {
        mMigrateCardDesign = cardDesign;
    }

    public void setExternalBrowserUrlList(String[] list) {
        mExternalBrowserUrlList = list;
    }

    public void setInternalWebViewDomainList(String[] list) {
        mInternalWebViewDomainList = list;
    }

    public void setLineTypeAddQueryDomainList(String[] addQueryDomainList) {
        mLineTypeAddQueryDomainList = addQueryDomainList;
    }

    /**
     * Only turns the flag on; nothing in this class turns it off again, and the same holds for the
     * analytics test flag below.
     */
    void setServerTestMode() {
        mIsServerTest = true;
    }

    void setFaGaTestMode() {
        mIsFaGaTest = true;
    }

    public void setDpointAppLauncher(DpointLauncherInterface launcher) {
        mLauncher = launcher;
    }

    public void setTracker(AnalyticsTracker tracker) {
        mTracker = tracker;
    }

    public void setTargetRecommendEventListener(TargetRecommendEventListenerInterface listener) {
        mTargetRecommendEventListener = listener;
    }

    public TargetRecommendEventListenerInterface getTargetRecommendEventListener() {
        return mTargetRecommendEventListener;
    }

    public void setUserCustomApiInterface(UserCustomApiInterface userCustomApiInterface) {
        mUserCustomApiInterface = userCustomApiInterface;
    }

    public void setConstrainedModeUrlList(String[] list) {
        mConstrainedModeUrlList = list;
    }

    public String[] getConstrainedModeUrlList() {
        return mConstrainedModeUrlList;
    }
}
