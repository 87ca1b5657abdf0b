/*
 * Reacts to club-info update broadcasts from the point SDK. It records the club number or update
 * state in PointInfoManager and the card status in CardStateStore. Depending on the state, on
 * whether this is the first event, and on whether the logged-in club number changed, it starts
 * beacons, analytics, push registration, OTP handling and data refreshes. For a logged-in account
 * an SDK auth check comes first; on success, three favorite or coupon update requests share one
 * CountDownLatch, and a WaitingTask fetches the coupon list once it is released, while a separate
 * pinning latch gates the message box fetch. The fields carry state across onReceive calls and
 * into these asynchronous callbacks, for as long as this receiver instance lives.
 */
package com.ixvano.android.dpoint.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvano.android.dpoint.tasks.CouponListInfoTask;
import com.ixvano.android.dpoint.tasks.WaitingTask;
import com.ixvano.android.dpoint.tasks.MessageBoxListTask;
import com.ixvano.android.dpoint.analytics.AnalyticsScreenKind;
import com.ixvano.android.dpoint.analytics.PerformanceTracker;
import com.ixvano.android.dpoint.analytics.FireBaseAnalyticsInfo;
import com.ixvano.android.dpoint.application.DocomoApplication;
import app.util.AppLogger;
import com.ixvano.android.dpoint.enumerate.ApiEndpoint;
import com.ixvano.android.dpoint.enumerate.ApiResultCode;
import com.ixvano.android.dpoint.enumerate.ServiceTrigger;
import com.ixvano.android.dpoint.json.model.MessageBoxListJsonModel;
import com.ixvano.android.dpoint.beacon.BeaconManager;
import com.ixvano.android.dpoint.api.MissionApiClient;
import com.ixvano.android.dpoint.auth.OtpAuthManager;
import com.ixvano.android.dpoint.manager.PointInfoManager;
import com.ixvano.android.dpoint.data.CardStateStore;
import com.ixvano.android.dpoint.service.CouponUpdateResendRequestService;
import com.ixvano.android.dpoint.service.FavoriteCouponUpdateRequestService;
import com.ixvano.android.dpoint.service.FavoriteStoreUpdateRequestService;
import com.ixvano.android.dpoint.service.MessageCreateApiService;
import com.ixvano.android.dpoint.service.MessagePinningUpdateRequestService;
import com.ixvano.android.dpoint.service.PermissionStatusGetRequestService;
import com.ixvano.android.dpoint.service.PushRegistrationService;
import com.ixvano.android.dpoint.service.TargetRecommendAllDownloadService;
import listener.MessageApiResultListener;
import com.ixvano.android.dpoint.recommend.CardTargetRecommendLoader;
import com.ixvano.android.dpoint.helper.UpdateManager;
import com.ixvano.android.dpoint.helper.AuthErrorHandler;
import com.ixvano.android.dpoint.scheduler.CloudBackupTrigger;
import com.ixvano.android.dpointsdk.SdkContextInterface;
import com.ixvano.android.dpointsdk.SdkContextInterface.CardStatus;
import com.ixvano.android.dpointsdk.localinterface.DpointSdkContextInterface;
import com.ixvano.android.dpointsdk.session.AppSession;

import java.util.concurrent.CountDownLatch;

public class PointInfoUpdateReceiver extends BroadcastReceiver {
    private static final String LOG_TAG =
            "dpoint " + PointInfoUpdateReceiver.class.getSimpleName();
    /**
     * Last club number read from the SDK context by isAccountChanged; null before the first read
     * and while logged out, and compared with the fresh value on each event.
     */
    @Nullable
    private String clubNumber;
    /**
     * Context of the latest broadcast that was not an auth-server error, kept so the asynchronous
     * callbacks below can start tasks and services after onReceive has returned.
     */
    private Context context;
    /**
     * Gate for the coupon list fetch, created with a count of 3 in loginAuthListener and handed to
     * the three update requests.
     */
    private CountDownLatch storeCouponLatch;
    /**
     * Gate for the message box fetch, recreated with a count of 1 on each pinning auth result.
     */
    private CountDownLatch pinningLatch;
    /**
     * Auth values from the latest pinning auth check, read later by messageBoxListCallback when it
     * builds the message box request.
     */
    private int authStatus = 0;
    private boolean authResult = false;
    /**
     * 更新イベントを一度でも受信したかどうか
     */
    private boolean eventReceived;

    /**
     * ログインしているアカウントが変わった場合trueを返す clubNumberが null の時はログアウトしている時
     */
    private boolean isAccountChanged() {
        // Keeps the previous value before the field is overwritten, so the comparison is between
        // the last event and this one.
        String oldClubNumber = clubNumber;
        SdkContextInterface sci = DocomoApplication.getInstance().getSdkContext();
        // When the SDK context is null the field keeps its old value, so the method reports no
        // change. Example: old null and new "123" gives true; null and null gives false, since
        // TextUtils.equals treats two nulls as equal.
        if (sci != null) clubNumber = sci.getDpointClubNumber();
        return !TextUtils.equals(oldClubNumber, clubNumber);
    }

    /**
     * Starts the push registration service tagged with the club-number-change trigger; used for
     * the no-member and changed-club-number states.
     */
    private void sendPushRegistration(@NonNull Context context) {
        Intent intent = new Intent(context, PushRegistrationService.class);
        ServiceTrigger.CLUB_NUMBER_CHANGE_TRIGGER.putInto(intent);
        context.startService(intent);
    }

    /**
     * Result handler for the message box list request; both outcomes are broadcast
     * application-wide.
     */
    private final MessageApiResultListener messageApiCallback = new MessageApiResultListener() {
        @Override
        public void onSuccess(Object obj) {
            // The success broadcast goes out for any result object, before the type check.
            DocomoApplication.getInstance().getApplicationContext().sendBroadcast(new Intent("com.ixvano.android.dpoint.action.POINT_UPDATE_RECEIVER_MESSAGE_API_SUCCESS"));
            // Only a message box model is cached in the application and passed on to
            // MessageCreateApiService; the null check stops the service start if no context has
            // been kept.
            if (obj instanceof MessageBoxListJsonModel) {
                if (context == null) return;
                DocomoApplication.getInstance().setMessageBoxList((MessageBoxListJsonModel) obj);
                Intent intent = new Intent(context, MessageCreateApiService.class);
                intent.putExtra("extra_key_json_data", (MessageBoxListJsonModel) obj);
                context.startService(intent);
            }
        }

        @Override
        public void onFailed(String statusCode, ApiResultCode error) {
            // The failure broadcast carries the ApiResultCode under "result_code"; the raw status
            // code is not forwarded.
            Intent intent = new Intent("com.ixvano.android.dpoint.action.POINT_UPDATE_RECEIVER_MESSAGE_API_FAILED");
            intent.putExtra("result_code", error);
            DocomoApplication.getInstance().getApplicationContext().sendBroadcast(intent);
        }
    };

    /**
     * Runs after storeCouponLatch is released and fetches the coupon list on the shared thread
     * pool.
     */
    private final WaitingTask.WaitingListener couponListCallback = new WaitingTask.WaitingListener() {
        @Override
        public void onWaitingFinished() {
            new CouponListInfoTask(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            AppLogger.log(PointInfoUpdateReceiver.class.getSimpleName(), "sendCouponListInfo");
        }
    };

    /**
     * Runs after pinningLatch is released and requests the message box list with the authStatus
     * and authResult stored by pinningAuthListener, so the fetch comes after the pinning update.
     */
    private final WaitingTask.WaitingListener messageBoxListCallback = new WaitingTask.WaitingListener() {
        @Override
        public void onWaitingFinished() {
            if (context == null) return;
            new MessageBoxListTask(context,
                    ApiEndpoint.API_GET_MESSAGE_BOX_LIST,
                    ApiEndpoint.API_GET_MESSAGE_BOX_LIST.buildRequestParams(null, false, null, false, null),
                    messageApiCallback, authStatus, authResult).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            AppLogger.log(PointInfoUpdateReceiver.class.getSimpleName(), "sendGetMessageBoxList");
        }
    };

    /**
     * ピンニング更新が完了した後にメッセージ一覧を取得する
     */
    private void requestMessageBoxListWhenReady() {
        // ピンニング更新が完了した後にメッセージ一覧を取得する
        new WaitingTask(messageBoxListCallback, pinningLatch, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Receives the result of the auth check started for a changed club number.
     */
    private final DpointSdkContextInterface.DpointAuthCheckListener pinningAuthListener = new DpointSdkContextInterface.DpointAuthCheckListener() {
        @Override
        public void onResult(int newAuthStatus, boolean newAuthResult, boolean isAuth) {
            // A fresh latch per result, so a count released in an earlier round cannot open this
            // wait.
            pinningLatch = new CountDownLatch(1);
            // These must be set before requestMessageBoxListWhenReady, because
            // messageBoxListCallback reads the fields when the wait ends.
            authStatus = newAuthStatus;
            authResult = newAuthResult;
            // ピンニング更新
            MessagePinningUpdateRequestService.sendAllPinningStatusUpdateRequest(context, pinningLatch);
            requestMessageBoxListWhenReady();
        }
    };

    private void requestCouponListWhenReady() {
        // お気に入り・クーポンの更新が完了した後にクーポン一覧を取得する
        new WaitingTask(couponListCallback, storeCouponLatch, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Receives the result of the auth check started on a login, an account change or the first
     * event.
     */
    private final DpointSdkContextInterface.DpointAuthCheckListener loginAuthListener = new DpointSdkContextInterface.DpointAuthCheckListener() {
        @Override
        public void onResult(int authStatus, boolean authResult, boolean isAuth) {
            if (context == null) return;
            AppLogger.log(PointInfoUpdateReceiver.class.getSimpleName(), "CheckedAuth: authResult = " + authResult
                    + " authStatus = " + authStatus);
            if (authResult) {
                // The count of 3 matches the three update requests below that receive the latch;
                // the coupon list waits for all of them.
                storeCouponLatch = new CountDownLatch(3);
                // お気に入り店舗更新リクエスト送信
                FavoriteStoreUpdateRequestService.sendAllStoreStatusUpdateRequest(context, storeCouponLatch);
                // お気に入りクーポン更新リクエスト送信
                FavoriteCouponUpdateRequestService.sendAllCouponStatusUpdateRequest(context, storeCouponLatch);
                // クーポン更新再送する
                CouponUpdateResendRequestService.sendAllCouponUpdateRequest(context, storeCouponLatch);
                // クーポン一覧を取得する
                requestCouponListWhenReady();
            } else {
                // When auth fails, the favorite and resend updates are skipped and the coupon list
                // is fetched at once.
                new CouponListInfoTask(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                AppLogger.log(PointInfoUpdateReceiver.class.getSimpleName(), "sendCouponListInfo");
            }
        }
    };

    /**
     * Refreshes the application's OTP state. OtpAuthManager is started only when the broadcast did
     * not flag an OTP auth change, since in that case onReceive has already called
     * onOtpAuthChanged.
     */
    private void handleOtpAuthChange(@NonNull Context context, @NonNull Intent intent) {
        DocomoApplication.getInstance().refreshOtpState();
        if (!intent.getBooleanExtra("dpointOTPAuthChanged", false)) {
            new OtpAuthManager().start(context);
        }
    }

    /**
     * Processes one update broadcast: a null intent is ignored, and a missing state extra reads as
     * 0.
     */
    @Override
    public void onReceive(Context receivedContext, Intent intent) {
        if (intent == null) {
            return;
        }
        // dポイントクラブ情報の更新状態
        final int state = intent.getIntExtra("dpointClubInfoUpdateState", 0);
        AppLogger.log(LOG_TAG, " onReceive:" + state);
        PointInfoManager mPointInfoManager = PointInfoManager.getInstance(receivedContext);
        // Success and changed-club-number both persist club info; a null club number from
        // AppSession leaves the stored number as it was. Any other state only clears the updating
        // flag.
        if (state == DpointSdkContextInterface.DPOINT_CLUB_INFO_UPDATE_STATE_SUCCESS
                || state == DpointSdkContextInterface.DPOINT_CLUB_INFO_UPDATE_STATE_CHANGED_CLUB_NUMBER) {
            // アカウントIDを保存
            String dpointClubNumber = AppSession.getInstance().getDpointClubNumber();
            if (dpointClubNumber != null) {
                mPointInfoManager.setDpointClubNumber(dpointClubNumber);
            }
            mPointInfoManager.saveClubInfo();
        } else {
            mPointInfoManager.setClubInfoUpdating(false);
        }

        // 初回受信時のみ更新チェックを行う
        if (!eventReceived) {
            UpdateManager.getInstance().checkUpdate();
        }

        // "noNextAsyncTask" marks that no further asynchronous step follows, so the card status is
        // stored now.
        boolean isFinishedProcess = intent.getBooleanExtra("noNextAsyncTask", false);
        // 後続処理がない場合・認証結果の場合はCardStateStoreにステータスを格納する
        if (isFinishedProcess || state == DpointSdkContextInterface.DPOINT_CLUB_INFO_UPDATE_STATE_NO_MEMBER
                || state == DpointSdkContextInterface.DPOINT_CLUB_INFO_UPDATE_STATE_BUSINESS) {
            // CardStatus.of maps the raw state, and a cloud backup is scheduled after each such
            // store.
            CardStateStore.getInstance().setCardStatus(CardStatus.of(state));
            CloudBackupTrigger.scheduleBackup(receivedContext);
        }

        // SDKから認証サーバーのエラーを通知された場合
        if (state == DpointSdkContextInterface.DPOINT_CLUB_INFO_UPDATE_STATE_FAILED_AT_AUTH_SERVER_ERROR) {
            AuthErrorHandler.handle(receivedContext, true);
            // The event still counts as received, so a later event does not repeat the first-event
            // update check. None of the steps below run, and the context field is not updated.
            eventReceived = true;
            AppLogger.log(LOG_TAG, " onReceive: Auth server error.");
            return;
        }

        PerformanceTracker.getInstance().track(AnalyticsScreenKind.POINT_INFO_UPDATE);

        // Stored only past the auth-error return, and before any listener that reads it is
        // registered.
        context = receivedContext;

        // OTP認証状態チェック
        if (intent.getBooleanExtra("dpointOTPAuthChanged", false)) {
            DocomoApplication.getInstance().onOtpAuthChanged();
        }

        // Also refreshes clubNumber, which the login branch below tests.
        boolean isAccountChanged = isAccountChanged();
        AppLogger.log(LOG_TAG, "isAccountChanged : " + isAccountChanged);
        AppLogger.log(LOG_TAG, "mUpdateEventReceived : " + eventReceived);

        // Runs on the first event and on any account change, including logout, where clubNumber
        // becomes null or empty.
        if (isAccountChanged || !eventReceived) {
            // イベントを受けて新たにログインが行われた場合のみ、LOGINビーコン発出リクエストを送る
            if (!TextUtils.isEmpty(clubNumber)) {
                new MissionApiClient(DocomoApplication.getInstance()).requestBeacon(MissionApiClient.BeaconKind.MARKET_SDK_BEACON_KIND_LOGIN_BEACON);
                DpointSdkContextInterface sdkContext = DocomoApplication.getInstance().getSdkContext();
                if (sdkContext != null)
                    sdkContext.checkAuthService(loginAuthListener);
                PermissionStatusGetRequestService.sendPermissionStatusGetRequest(receivedContext);
            } else {
                new CouponListInfoTask(receivedContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }

        // The login analytics event fires only for the first event; later success events do not
        // log it again.
        if (!eventReceived && (state == DpointSdkContextInterface.DPOINT_CLUB_INFO_UPDATE_STATE_CHANGED_CLUB_NUMBER
                || state == DpointSdkContextInterface.DPOINT_CLUB_INFO_UPDATE_STATE_SUCCESS)) {
            DocomoApplication.getInstance().sendFirebaseEvent(new FireBaseAnalyticsInfo("dapp_login"));
            if (!DocomoApplication.getInstance().isOtpAuthenticated()) {
                BeaconManager.getInstance().sendBeacon(context, null);
            }
        }
        // Each changed-club-number event sends a beacon, independent of the first-event block
        // above.
        if (state == DpointSdkContextInterface.DPOINT_CLUB_INFO_UPDATE_STATE_CHANGED_CLUB_NUMBER) {
            BeaconManager.getInstance().sendBeacon(context, null);
        }

        // eventReceived still holds its value from before this call, so this download runs only on
        // a second or later event with an account change to a no-member, business or
        // changed-club-number state.
        if (eventReceived && isAccountChanged && (state == DpointSdkContextInterface.DPOINT_CLUB_INFO_UPDATE_STATE_NO_MEMBER
                || state == DpointSdkContextInterface.DPOINT_CLUB_INFO_UPDATE_STATE_BUSINESS
                || state == DpointSdkContextInterface.DPOINT_CLUB_INFO_UPDATE_STATE_CHANGED_CLUB_NUMBER)) {
            TargetRecommendAllDownloadService.startDownloadWithoutLogin(receivedContext);
            AppLogger.log(LOG_TAG, "TargetRecommendAllDownloadService.startDownloadWithoutLogin()");
        }

        // Set only after the checks above that depend on the old value.
        eventReceived = true;

        // Reloads the card target recommend info into the SDK on every event that gets this far.
        DpointSdkContextInterface sdkContext = DocomoApplication.getInstance().getSdkContext();
        if (sdkContext != null) {
            CardTargetRecommendLoader targetRecommendLoader = new CardTargetRecommendLoader(receivedContext);
            sdkContext.setCardTargetRecommendInfo(targetRecommendLoader.load());
        }

        // FAILED_AT_AUTH, BUSINESS and NO_MEMBER run OTP handling; NO_MEMBER and
        // CHANGED_CLUB_NUMBER also re-register push.
        switch (state) {
            case DpointSdkContextInterface.DPOINT_CLUB_INFO_UPDATE_STATE_FAILED_AT_AUTH:
            case DpointSdkContextInterface.DPOINT_CLUB_INFO_UPDATE_STATE_BUSINESS:
                handleOtpAuthChange(receivedContext, intent);
                break;
            case DpointSdkContextInterface.DPOINT_CLUB_INFO_UPDATE_STATE_NO_MEMBER:
                handleOtpAuthChange(receivedContext, intent);
                sendPushRegistration(receivedContext);
                break;
            // For a changed club number, the pinning auth check leads to the pinning update and
            // then the message box fetch; it is skipped if the SDK context is null.
            case DpointSdkContextInterface.DPOINT_CLUB_INFO_UPDATE_STATE_CHANGED_CLUB_NUMBER:
                sendPushRegistration(receivedContext);
                // ピンニング更新とメッセージ一覧取得を行う
                if (sdkContext != null)
                    sdkContext.checkAuthService(pinningAuthListener);
                handleOtpAuthChange(receivedContext, intent);
                break;
            default:
                break;
        }
    }
}
