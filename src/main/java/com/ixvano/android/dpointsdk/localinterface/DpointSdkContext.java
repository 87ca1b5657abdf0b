/*
 * Wraps one UserSession, built from a Context and AppSettingData, and passes the SDK's public
 * calls on to it, so the session holds all login, card, point and receiver state while this class
 * only fixes the public surface. Most methods pass their arguments through unchanged and return
 * the session's result. Three do more: showDpointCard issues two session calls,
 * setLocalSettingInfo unpacks one settings object into five session setters, and
 * requestAffiliatedCardUpdate starts a service itself instead of asking the session.
 */
package com.ixvano.android.dpointsdk.localinterface;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.ixvano.android.dpointsdk.AppSettingData;
import com.ixvano.android.dpointsdk.SdkContextInterface;

import identification.IdentificationUrlType;
import identification.LoginSource;

import session.UserSession;

public class DpointSdkContext implements DpointSdkContextInterface {
    /**
     * This is the only collaborator, and it owns all state; it is final, so a context instance
     * talks to exactly one session for its whole lifetime.
     */
    private final UserSession mManager;

    /**
     * The session is built eagerly here, so anything UserSession does on construction happens
     * before any initialize call.
     */
    public DpointSdkContext(Context context, AppSettingData settingData) {
        mManager = new UserSession(context, settingData);
    }

    @Override
    public void runBackgroundPointInfoUpdate() {
        mManager.runBackgroundPointInfoUpdate();
    }

    @Override
    public void runBackgroundPointInfoUpdateOnCountDownFinished() {
        mManager.runBackgroundPointInfoUpdateOnCountDownFinished();
    }

    /**
     * The listener's static type picks the overload; passing a DpointInitializeListener selects
     * the next method, which hands the session a listener that also carries the migration
     * callbacks.
     */
    @Override
    public boolean initialize(SdkContextInterface.InitializeListener listener) {
        return mManager.initialize(listener);
    }

    @Override
    public boolean initialize(DpointInitializeListener listener) {
        return mManager.initialize(listener);
    }

    @Override
    public void showDpointCard() {
        // Each call issues the prepare step first and the show step second, always in this order.
        mManager.prepareShowDpointCard();
        mManager.showDpointCard(false);
    }

    @Override
    public void showDpointCardDesignSetting() {
        mManager.showDpointCardDesignSetting();
    }

    @Override
    public void registerCardInfoUpdateReceiver(NotifySdkInterface nsi) {
        mManager.registerCardInfoUpdateReceiver(nsi);
    }

    @Override
    public void registerPointUpdateReceiver(NotifySdkInterface nsi) {
        mManager.registerPointUpdateReceiver(nsi);
    }

    @Override
    public void unregisterPointUpdateReceiver(NotifySdkInterface nsi) {
        mManager.unregisterPointUpdateReceiver(nsi);
    }

    @Override
    public void registerAffiliatedCardUpdatedEventReceiver(NotifySdkInterface nsi) {
        mManager.registerAffiliatedCardUpdatedEventReceiver(nsi);
    }

    @Override
    public void unregisterAffiliatedCardUpdatedEventReceiver(NotifySdkInterface nsi) {
        mManager.unregisterAffiliatedCardUpdatedEventReceiver(nsi);
    }

    @Override
    public void registerCardInfoEventReceiver(NotifySdkInterface nsi) {
        mManager.registerCardInfoEventReceiver(nsi);
    }

    @Override
    public void unregisterCardInfoEventReceiver(NotifySdkInterface nsi) {
        mManager.unregisterCardInfoEventReceiver(nsi);
    }

    @Override
    public void registerLoginDialogOpenReceiver(NotifySdkInterface nsi) {
        mManager.registerLoginDialogOpenReceiver(nsi);
    }

    @Override
    public void registerDpointAppStartUpEventReceiver(NotifySdkInterface nsi) {
        mManager.registerDpointAppStartUpEventReceiver(nsi);
    }

    @Override
    public void unregisterDpointAppStartUpEventReceiver(NotifySdkInterface nsi) {
        mManager.unregisterDpointAppStartUpEventReceiver(nsi);
    }

    @Override
    public void registerCardOnly() {
        mManager.registerCardOnly();
    }

    @Override
    public void setCardTargetRecommendInfo(java.util.List<String> targetRecommendInfo) {
        mManager.setCardTargetRecommendInfo(targetRecommendInfo);
    }

    @Override
    public void setLocalSettingInfo(LocalSettingData settingData) {
        // settingData must not be null because all five getters are called on it; the values reach
        // the session through separate setters in the order written, with the timeout applied
        // first.
        mManager.setScreenPauseTimeoutInterval(settingData.getScreenPauseTimeoutInterval());
        mManager.setInternalWebViewDomainList(settingData.getInternalWebViewDomainList());
        mManager.setExternalBrowserUrlList(settingData.getExternalBrowserUrlList());
        mManager.setConstrainedModeUrlList(settingData.getConstrainedModeUrlList());
        mManager.setLineTypeAddQueryDomainList(settingData.getLineTypeAddQueryDomainList());
    }

    @Override
    public void finalizeContext() {
        mManager.finalizeContext();
    }

    @Override
    public void checkAuthService(DpointAuthCheckListener listener) {
        mManager.checkAuthService(listener);
    }

    @Override
    public void loginAsync() {
        mManager.loginAsync();
    }

    @Override
    public void loginAsyncNotifyAnError() {
        mManager.loginAsyncNotifyAnError();
    }

    @Override
    public void loginAsyncWithAuthStatus() {
        mManager.loginAsync();
    }

    @Override
    public void loginAsyncWithCardData(boolean isArriving) {
        mManager.loginAsyncWithCardData(isArriving);
    }

    @Override
    public void loginFavoriteUpdate(int mTaskTypeId, String param, String param2, boolean isBackgroundUpdate) {
        mManager.loginFavoriteUpdate(mTaskTypeId, param, param2, isBackgroundUpdate);
    }

    @Override
    public void login(int loginType, PendingIntent pendingIntent, PendingIntent pendingIntentOnErrorOccurred) {
        mManager.login(loginType, pendingIntent, pendingIntentOnErrorOccurred);
    }

    @Override
    public AffiliatedCardInfoInterface getAffiliatedCardInfo(IdentificationExtraTaskType taskType) {
        return mManager.getAffiliatedCardInfo(taskType);
    }

    @Override
    public String getLegacyClubNumber() {
        return mManager.getLegacyClubNumber();
    }

    @Override
    public String getCardDesignSetting() {
        return mManager.getCardDesignSetting();
    }

    @Override
    public boolean restoreCardDesignSetting(String cardDesignSetting) {
        return mManager.restoreCardDesignSetting(cardDesignSetting);
    }

    @Override
    public void requestAffiliatedCardUpdate(IdentificationExtraTaskType taskType) {
        // The context is read back from the session rather than kept in a field; when it is null,
        // the request is dropped without starting anything.
        Context context = mManager.getContext();

        if (null == context) {
            return;
        }

        // The service is named by class name and its extra key (AffiliatedCardUpdateService
        // .extraTaskType) written out, so this facade builds without the service's download tasks.
        Intent intent = new Intent().setClassName(context, "com.ixvano.android.dpointsdk.service.AffiliatedCardUpdateService");
        // The extra carries the enum ordinal, not its name, which
        // IdentificationExtraTaskType.toEnum can turn back into a constant; for example,
        // AFFILIATED_CARD_DOWNLOAD_0 travels as 2. Reordering the enum constants therefore changes
        // the number sent.
        intent.putExtra("AffiliatedCardUpdateService_001", taskType.ordinal());
        // startService returns without waiting, so this method finishes before the service does
        // any work.
        context.startService(intent);
    }

    @Override
    public String getDpointClubNumber() {
        return mManager.getDpointClubNumber();
    }

    @Override
    public boolean clearDpointCardNumber() {
        return mManager.clearDpointCardNumber();
    }

    @Override
    public void startRegisteredWebView() {
        mManager.startRegisteredWebView();
    }

    @Override
    public String getAuthCookie() {
        return mManager.getAuthCookie();
    }

    @Override
    public DpointInfoInterface getDpointInfo() {
        return mManager.getDpointInfo();
    }

    @Override
    public CardDataModel getCardData() {
        return mManager.getCardData();
    }

    @Override
    public CardDataModelWithClubNumber getCardDataAndClubNumber() {
        return mManager.getCardDataAndClubNumber();
    }

    @Override
    public int getCardDesignNum() {
        return mManager.getCardDesignNum();
    }

    @Override
    public String getDpointCardNumber() {
        return mManager.getDpointCardNumber();
    }

    @Override
    public boolean shouldShowBadge() {
        return mManager.shouldShowBadge();
    }

    @Override
    public boolean clearCardInfo() {
        return mManager.clearCardInfo();
    }

    @Override
    public boolean clearAllInfo() {
        return mManager.clearAllInfo();
    }

    @Override
    public void restoreCardData(CardDataModel cardData) {
        mManager.restoreCardData(cardData);
    }

    @Override
    public void changeCardDataProperty(CardDataModelWithClubNumber cardData) {
        mManager.restoreCardData(cardData);
    }

    @Override
    public boolean getPreparingShowingCard() {
        return mManager.getPreparingShowingCard();
    }

    @Override
    public Drawable getCardIcon() {
        return mManager.getCardIcon();
    }

    @Override
    public void registerCard() {
        mManager.registerCard();
    }

    @Override
    public CardStatus getCardStatus() {
        return mManager.getCardStatus();
    }

    @Override
    public void changeCardState() {
        mManager.changeCardState();
    }

    @Override
    public void identificationLogin(PendingIntent pIntent, IdentificationExtraTaskType extraTaskType, IdentificationUrlType urlType) {
        mManager.identificationLogin(pIntent, extraTaskType, urlType);
    }

    @Override
    public void setFelicaRegisterEnableStatus(boolean isEnable) {
        mManager.setFelicaRegisterEnableStatus(isEnable);
    }

    @Override
    public void loginIdentificationForReceiptPermit(LoginSource loginSource) {
        mManager.loginIdentificationForReceiptPermit(loginSource);
    }
}
