/*
 * Runs an OpenID Connect authorization that is handed off to an external ID app and returns an int
 * code to the caller. onCreate validates the intent extras and builds an AuthRequest, or restores
 * it from saved state, and onResume starts the flow once per instance. On a single-thread executor
 * the worker binds to the app's service and calls checkService, then registerService when the
 * check reports -10. Each time it blocks on bindLatch and then callbackLatch, which the binder
 * callbacks release after writing resultCode. It then launches the app's auth activity for result,
 * and onActivityResult turns the returned URI into an AuthSession entry and a code passed to
 * finishAuth.
 */
package com.ixvano.android.openidconnectsdk.auth;

import com.ixvano.android.openidsdk.auth.DocomoIdEventReceiver;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import app.util.AppLogger;
import com.ixvano.android.idmanager.IDimServiceAppCallbacks;
import com.ixvano.android.idmanager.IDimServiceAppService;
import com.ixvano.android.idmanager.IDimServiceAppServiceCustom;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;

/**
 * idアプリ連携認可処理を実行します。
 * インテントにより起動され、IDアプリ連携用サービスを使ってアプリの実行可否をチェックます。さらに必要に応じて
 * idアプリのアクティビティを起動して認可処理を実行します
 */
public class IdAppAuthorizationActivity extends Activity {

    private static final String logTag =
            AuthorizationActivity.class.getSimpleName();

    /**
     * Request code for the ID app launch in startIdApp; onActivityResult ignores results that
     * carry any other code.
     */
    private static final int REQUEST_CODE_ID_APP = 1;
    /**
     * Single-thread executor created in onCreate that runs the blocking service check off the main
     * thread. onDestroy calls shutdownNow on it, and finishAuth returns early once it is shut
     * down, so a worker that ends after destruction sets no result.
     */
    private ExecutorService executor;
    /**
     * Built from the intent extras or restored from JSON in onCreate. startIdApp sends its request
     * URI and configuration to the ID app, and extractResponseData checks the response state
     * against its state.
     */
    private AuthRequest authRequest;
    /**
     * Set once in onResume and kept in the saved state, so a recreated activity does not run the
     * flow a second time, unless the service check was still running when the state was saved.
     */
    private boolean authStarted = false;
    /**
     * True while the worker runs the service check. While it is true, authStarted is saved as
     * false, so a recreated activity runs the flow again.
     */
    private volatile boolean checkRunning = false;

    /**
     * API_END tracker, created on a fresh start or restored from saved state. Failure paths record
     * the exception and step in it, and finishAuth adds the result and sends it; every use checks
     * for null.
     */
    private AuthTracker tracker = null;

    /**
     * idアプリ(DAC)のアプリ用サービス
     */
    private IDimServiceAppService idAppService;
    /**
     * Set only when bindService returned true; unbindIdAppService reads it so that unbindService
     * is called only for a bind that succeeded.
     */
    private boolean idAppServiceBound = false;

    /**
     * idアプリ(DAC)のカスタムAPI用サービス
     */
    private IDimServiceAppServiceCustom idAppCustomService;
    /**
     * Same role as idAppServiceBound, for the custom-API binding made by bindIdAppServiceCustom.
     */
    private boolean idAppCustomServiceBound = false;

    /**
     * サービスからの非同期コールバック
     */
    private final IDimServiceAppCallbacks.Stub callback =
            new IDimServiceAppCallbacks.Stub() {
                /**
                 * サービス有無チェックのコールバック
                 * @param sessionParam セッションパラメータ
                 * @param checkResult サービス有無チェック結果
                 * @param dAccountId dアカウントID
                 * @param openId openID
                 * @throws RemoteException
                 */
                public void onCompleteCheckService(int sessionParam, int checkResult,
                                                   String dAccountId, String openId)
                        throws RemoteException {
                    AppLogger.debug("onCompleteCheckService:" + checkResult);
                    // Runs on a binder thread. The result is written before countDown, so the
                    // worker that returns from callbackLatch.await in checkService sees it.
                    resultCode = checkResult;
                    callbackLatch.countDown();
                }

                /**
                 * サービスアカウント登録のコールバック
                 * @param sessionParam　セッションパラメータ
                 * @param regResult　サービスアカウント登録結果
                 * @throws RemoteException
                 */
                public void onCompleteRegistService(int sessionParam, int regResult)
                        throws RemoteException {
                    AppLogger.debug("onCompleteRegistService:" + regResult);
                    // Same hand-off as the check callback, giving registerService the registration
                    // result.
                    resultCode = regResult;
                    callbackLatch.countDown();
                }

                public void onCompleteGetOneTimePassword(int sessionParam, int resultCode, String password, String dAccountInfo, String openInfo) throws RemoteException {

                }

                public void onCompleteGetIdStatus(int sessionParam, int handleResult, String mobileId, boolean hasMobileId, boolean hasOpenId, boolean reauthentication) throws RemoteException {

                }

                public void onCompleteGetAuthToken(int sessionParam, int handleResult, String randomNum, String authToken, String expirationDate) throws RemoteException {

                }

                public void onCompleteIdentityVerification(int sessionParam, int errorCode, String dAccountId, String openId, String OneTimeId) throws RemoteException {

                }
            };

    /**
     * A fresh count-1 latch is made for each bind. Either connection callback releases it, so the
     * worker waiting after bindService resumes on connect or on disconnect.
     */
    private CountDownLatch bindLatch;
    /**
     * A fresh count-1 latch is made for each service call and released by the matching result
     * callback or by a disconnect. It is null until the first call, which is why the disconnect
     * handlers check it.
     */
    private CountDownLatch callbackLatch;
    /**
     * Shared between the worker and the binder callbacks. checkService and registerService set it
     * to -1 first; if a disconnect releases callbackLatch instead of a callback, -1 remains and
     * handleCheckResult ends with -4003.
     */
    int resultCode;

    /**
     * idアプリ(DAC)のカスタムAPI用サービスとの接続状態を受け取ります
     */
    private ServiceConnection mIdAppServiceCustomConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName component, IBinder binder) {
            AppLogger.debug("mIdAppServiceCustomConnection.onServiceConnected");
            // The proxy is stored before bindLatch is released, so registerService finds
            // idAppCustomService set after its await.
            idAppCustomService = IDimServiceAppServiceCustom.Stub.asInterface(binder);
            bindLatch.countDown();
        }

        public void onServiceDisconnected(ComponentName component) {
            AppLogger.debug("mIdAppServiceCustomConnection.onServiceDisconnected");
            idAppCustomService = null;
            // Releasing both latches keeps the worker from waiting forever once the service goes
            // away; resultCode is left unchanged.
            bindLatch.countDown();
            if (callbackLatch != null) {
                callbackLatch.countDown();
            }
        }
    };

    private ServiceConnection mIdAppServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName component, IBinder binder) {
            AppLogger.debug("mIdAppServiceConnection.onServiceConnected");
            // Stored before bindLatch is released, so checkService can call idAppService right
            // after its await.
            idAppService = IDimServiceAppService.Stub.asInterface(binder);
            bindLatch.countDown();
        }

        public void onServiceDisconnected(ComponentName component) {
            AppLogger.debug("mIdAppServiceConnection.onServiceDisconnected");
            idAppService = null;
            bindLatch.countDown();
            if (callbackLatch != null) {
                callbackLatch.countDown();
            }
        }
    };

    /**
     * idアプリ(DAC)のアプリ用サービスと接続開始します
     * @return true:接続開始成功/false:接続開始失敗
     */
    private boolean bindIdAppService() {
        AppLogger.debug("bindIdAppService");

        final Intent intent = new Intent();
        // An explicit package and class name sends the bind only to that component;
        // BIND_AUTO_CREATE starts the service if it is not running.
        intent.setClassName("com.ixvano.android.idmanager",  // package名
                "com.ixvano.android.idmanager.DimServiceAppService");           // クラス名
        try {
            // Bind and unbind both go through the application context, which has to be the same
            // context for unbindService to match. A false return or a SecurityException yields
            // false, and the exception is recorded in the tracker.
            if (getApplicationContext().bindService(intent, mIdAppServiceConnection, Context.BIND_AUTO_CREATE)) {
                idAppServiceBound = true;
                return true;
            } else {
                AppLogger.debug("Failed to bindIdAppService");
            }
        } catch (SecurityException e) {
            AppLogger.error(e, "Failed to bindIdAppService");
            if( tracker != null ) {
                tracker.recordException(e);
                tracker.recordFailedStep("bindIdAppService");
            }
        }
        return false;
    }

    /**
     * idアプリ(DAC)のアプリ用サービスと接続開始します(カスタムAPI用)
     * @return true:接続開始成功/false:接続開始失敗
     */
    private boolean bindIdAppServiceCustom() {
        AppLogger.debug("bindIdAppServiceCustom");

        final Intent intent = new Intent();
        intent.setClassName("com.ixvano.android.idmanager",  // package名
                "com.ixvano.android.idmanager.DimServiceAppService");           // class名
        // The action is the only difference from the intent in bindIdAppService. It makes this a
        // separate binding, and the service's onBind receives this action.
        intent.setAction("DimServiceAppServiceCustom");        // サービス名
        try {
            if (getApplicationContext().bindService(intent, mIdAppServiceCustomConnection, Context.BIND_AUTO_CREATE)) {
                idAppCustomServiceBound = true;
                return true;
            } else {
                AppLogger.debug("Failed to bindIdAppServiceCustom");
            }
        } catch (SecurityException e) {
            AppLogger.error(e, "Failed to bindIdAppServiceCustom");
            if( tracker != null ) {
                tracker.recordException(e);
                tracker.recordFailedStep("bindIdAppServiceCustom");
            }
        }
        return false;
    }

    private void unbindIdAppService() {
        AppLogger.debug("unbindIdAppService");
        // Unbinds whenever bindService succeeded, even if the bind never connected or the service
        // disconnected.
        if (idAppServiceBound) {
            // The flag is cleared first, so a second call, such as one from a later finally block,
            // does nothing.
            idAppServiceBound = false;
            getApplicationContext().unbindService(mIdAppServiceConnection);
            idAppService = null;
        }
    }

    private void unbindIdAppServiceCustom() {
        AppLogger.debug("unbindIdAppServiceCustom");
        if (idAppCustomServiceBound) {
            idAppCustomServiceBound = false;
            getApplicationContext().unbindService(mIdAppServiceCustomConnection);
            idAppCustomService = null;
        }
    }

    /**
     * Runs on the executor thread and blocks until the service answers: it binds, waits for the
     * connection, calls checkService with the session parameter and waits for
     * onCompleteCheckService. It returns that callback's value, or -1 when the bind does not
     * start, the call returns nonzero or a disconnect releases the latch. An interrupt or a
     * RemoteException is recorded and resultCode is returned as it stands. The finally block
     * unbinds on every path, early returns included, and synchronized keeps this method and
     * registerService from using the latches at the same time.
     */
    private synchronized int checkService() {

        // Reset so that every path without a callback returns -1.
        resultCode = -1;

        try {
            // Created before bindService, so a connection callback that arrives at once already
            // finds the latch.
            bindLatch = new CountDownLatch(1);
            if( !bindIdAppService() ) {
                return -1;
            }
            bindLatch.await();

            // Created before the call, so a callback delivered before await is not missed; the
            // await has no timeout.
            callbackLatch = new CountDownLatch(1);
            String sessinParam = AuthSession.get(this).getSessionParam();
            // Any nonzero return from the call ends the check with -1 without waiting for a
            // callback.
            if (idAppService.checkService(0, sessinParam,
                    callback) != 0) {
                return -1;
            }
            callbackLatch.await();
        } catch (InterruptedException e) {
            AppLogger.error(e, "Failed to complete checkService");
            if( tracker != null ) {
                tracker.recordException(e);
                tracker.recordFailedStep("checkService");
            }
        } catch (RemoteException e) {
            AppLogger.error(e, "Failed to complete checkService");
            if( tracker != null ) {
                tracker.recordException(e);
                tracker.recordFailedStep("checkService");
            }
        } finally {
            unbindIdAppService();
        }
        return resultCode;
    }

    /**
     * Same bind, call and wait pattern as checkService, but on the custom-API service. It returns
     * the value from onCompleteRegistService, or -1 when the bind does not start, the call returns
     * nonzero or a disconnect releases the latch, and its finally block unbinds the custom service
     * on every path.
     */
    private synchronized int registerService() {

        resultCode = -1;

        try {
            bindLatch = new CountDownLatch(1);
            if( !bindIdAppServiceCustom() ) {
                return -1;
            }
            bindLatch.await();

            callbackLatch = new CountDownLatch(1);
            String sessinParam = AuthSession.get(this).getSessionParam();
            // The same receiver class name fills all four receiver arguments of the registration
            // call.
            String receiverClass = DocomoIdEventReceiver.class.getName();

            if (idAppCustomService.registServiceWithReceiver(0, sessinParam,
                        receiverClass,
                        receiverClass,
                        receiverClass,
                        receiverClass,
                        callback) != 0) {
                return -1;
            }
            callbackLatch.await();
        } catch (InterruptedException e) {
            AppLogger.error(e, "Failed to complete registerService");
            if( tracker != null ) {
                tracker.recordException(e);
                tracker.recordFailedStep("registerService");
            }
        } catch (RemoteException e) {
            AppLogger.error(e, "Failed to complete registerService");
            if( tracker != null ) {
                tracker.recordException(e);
                tracker.recordFailedStep("registerService");
            }
        } finally {
            unbindIdAppServiceCustom();
        }
        return resultCode;
    }

    /**
     * Sends a DAC_START tracker event, then launches the ID app's auth activity with an explicit
     * ACTION_VIEW intent carrying the auth type, the request URI as a string and the service key.
     * It is called from the executor thread. Any exception is logged and recorded and gives false,
     * which handleCheckResult turns into -999.
     */
    private boolean startIdApp() {
        boolean result;
        try {
            final Intent intent = new Intent();
            intent.setClassName("com.ixvano.android.idmanager",  // package名
                    "com.ixvano.android.idmanager.activity.OIDCAuthActivity");        // auth activity名
            intent.setAction(Intent.ACTION_VIEW);
            intent.putExtra("AUTH_TYPE", authRequest.configuration.authType);  // 認証方式
            intent.putExtra("REQUEST_URI", authRequest.getRequestUri().toString()); // 認可リクエストURI
            intent.putExtra("SERVICE_KEY", authRequest.configuration.serviceKey);   // サービスキー

            AuthTracker dacStartTracker = AuthTracker.create(AuthTracker.TrackerStep.DAC_START);
            dacStartTracker.addIntent(intent);
            dacStartTracker.send(this);

            // Cleared right before the hand-off. From here on a state save keeps authStarted true,
            // so a recreated activity waits for onActivityResult instead of running the check
            // again.
            checkRunning = false;
            startActivityForResult(intent, REQUEST_CODE_ID_APP);
            result = true;
        } catch (Exception e) {
            AppLogger.error(e, "Failed to startIdApp");
            result = false;
            if( tracker != null ) {
                tracker.recordException(e);
                tracker.recordFailedStep("startIdApp");
            }
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The resultCode parameter here is the activity result and shadows the field. A non-OK
        // result, or an intent without data, goes to extractResponseData(null), which gives -1011.
        if (requestCode == REQUEST_CODE_ID_APP) {
            int result;
            if (resultCode == RESULT_OK) {
                result = extractResponseData(data != null ? data.getData() : null);
            } else {
                result = extractResponseData(null);
            }
            finishAuth(result);
        }
    }

    /**
     * Turns the URI returned by the ID app into a result code and stores the response or error in
     * AuthSession. The error parameter is checked before id_error, so a URI with both is handled
     * as an error. With neither, the URI is parsed into an AuthResponse, and 0 is returned only
     * when its state matches the request state.
     */
    private int extractResponseData(Uri responseUri) {
        // Stays 0 only on the success path.
        int authResult = 0;
        AuthResponse aurzRes = null;
        AuthError aurzError = null;

        if (responseUri == null) {
            aurzError = AuthError.AuthErrorCode.NO_URI;
            AuthSession.get(this).store(aurzRes, aurzError);
            return -1011;
        }

        // DAC連携終了を記録
        AuthTracker dacEndTracker =
                AuthTracker.create(AuthTracker.TrackerStep.DAC_END);
        // The DAC_END event is sent only when a URI came back.
        dacEndTracker.addUri(responseUri, AuthTracker.TrackerEventType.RESPONSE);
        dacEndTracker.send(this);

        Set<String> paramSet = responseUri.getQueryParameterNames();
        if (paramSet.contains("error")) {
            // 認可失敗
            aurzError = AuthError.fromUri(responseUri);
            AuthSession.get(this).store(aurzRes, aurzError);
            authResult = aurzError.code;
        } else if (paramSet.contains("id_error")) {
            // 認可失敗
            aurzError = AuthError.AuthErrorCode.ID_ERROR;
            AuthSession.get(this).store(aurzRes, aurzError);
            String idErrReason = responseUri.getQueryParameter("id_error");
            // Example: id_error=7 returns 7, while id_error=abc fails to parse and returns -999
            // with session error code -919 replaced by -911.
            authResult = -999;
            try {
                authResult = Integer.parseInt(idErrReason);
            } catch (NumberFormatException e) {
                authResult = -999;
                AuthSession.get(this).setErrorCode(-911);
                if (tracker != null) {
                    tracker.recordException(e);
                    tracker.recordFailedStep("extractResponseData");
                    tracker.recordErrorCode(-911);
                }
            }
        } else {
            // 認可レスポンス解析
            try {
                // Any RuntimeException while building the response gives ID_ERROR, result -999 and
                // session error code -919.
                AuthResponse.AuthResponseBuilder responseBuilder =
                        new AuthResponse.AuthResponseBuilder(authRequest);
                aurzRes = responseBuilder.fromUri(responseUri).build();
            } catch (RuntimeException e) {
                // 値解析エラー(予期しない)
                AppLogger.error(e, "Failed to extract auth response");

                aurzError = AuthError.AuthErrorCode.ID_ERROR;
                AuthSession.get(this).store(null, aurzError);

                authResult = -999;
                AuthSession.get(this).setErrorCode(-919);
                if (tracker != null) {
                    tracker.recordException(e);
                    tracker.recordFailedStep("extractResponseData");
                    tracker.recordErrorCode(-919);
                }
                return authResult;
            }

            // state値チェック
            String authRequestStatus = authRequest.state;
            String authResponseState = aurzRes.state;
            // Two null states count as a match; otherwise both must be equal strings. Example:
            // request state abc with a response that has no state fails the equals test, stores no
            // response and returns the SESSION_MISMATCH code.
            if ((authRequestStatus == null && authResponseState != null) ||
                    (authRequestStatus != null && !authRequestStatus.equals(authResponseState))) {
                // state値が不正
                aurzError = AuthError.AuthErrorCode.SESSION_MISMATCH;
                AuthSession.get(this).store(null, aurzError);
                authResult = aurzError.code;
            } else {
                // 認可成功
                AuthSession.get(this).store(aurzRes, aurzError);
            }
        }
        return authResult;
    }

    /**
     * Single exit for the flow, called from both the main thread and the executor thread. It does
     * nothing once the executor is shut down in onDestroy. Otherwise the code goes into the result
     * extra under RESULT_OK whatever its value, the tracker is sent with it, AuthSession is
     * cleared and the activity finishes.
     */
    private void finishAuth(int result) {
        if (executor != null && executor.isShutdown()) {
            return;
        }
        AppLogger.debug("auth finished:" + result);
        final Intent resultIntent = new Intent();
        resultIntent.putExtra("result", result);

        setResult(Activity.RESULT_OK, resultIntent);

        if( tracker != null ) {
            tracker.addParam("result", String.valueOf(result));
            tracker.send(this);
        }
        AuthSession.clear();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IdAppSupport.attach(this);
        // Created before any validation, so finishAuth on an early failure sees a live executor
        // and does not skip.
        executor = Executors.newSingleThreadExecutor();

        if (savedInstanceState == null) {
            // 設定値解析
            tracker = AuthTracker.create(AuthTracker.TrackerStep.API_END);
            final Intent intent = getIntent();

            // Defaults to -1, so a missing authType fails the check below, which accepts only 0
            // and 1.
            int authType = intent.getIntExtra("authType", -1);
            AuthTracker apiStartTracker = AuthTracker.create(AuthTracker.TrackerStep.API_START);
            apiStartTracker.recordStart(getIntent(), authType);
            apiStartTracker.send(this);

            String issuerUri = intent.getStringExtra("issuer");
            String clientId = intent.getStringExtra("clientId");
            String redirectUri = intent.getStringExtra("redirectUri");
            String scope = intent.getStringExtra("scope");
            String authorizationEndpointUri = intent.getStringExtra("authorizationEndpointUri");
            String tokenEndpointUri = intent.getStringExtra("tokenEndpointUri");
            String userInfoEndpointUri = intent.getStringExtra("userInfoEndpointUri");
            String serviceKey = intent.getStringExtra("serviceKey");
            String prompt = intent.getStringExtra("prompt");
            String authif = intent.getStringExtra("authif");
            String idauth = intent.getStringExtra("idauth");
            String authsp = intent.getStringExtra("authsp");
            String authiden = intent.getStringExtra("authiden");
            String uiLocales = intent.getStringExtra("uiLocales");

            // These extras are required, while prompt, authif, idauth, authsp, authiden and
            // uiLocales are optional; any failure finishes with -1.
            if ((authType != 0 &&
                    authType != 1) ||
                    TextUtils.isEmpty(issuerUri) ||
                    TextUtils.isEmpty(clientId) ||
                    TextUtils.isEmpty(redirectUri) ||
                    TextUtils.isEmpty(scope) ||
                    TextUtils.isEmpty(authorizationEndpointUri) ||
                    TextUtils.isEmpty(tokenEndpointUri) ||
                    TextUtils.isEmpty(userInfoEndpointUri) ||
                    TextUtils.isEmpty(serviceKey)) {

                // Calling finish() inside onCreate makes the activity skip onResume, so
                // startAuthFlow never runs without an AuthRequest.
                finishAuth(-1);
                return;
            }
            if (!(issuerUri.startsWith("https")
                    && authorizationEndpointUri.startsWith("https")
                    && tokenEndpointUri.startsWith("https")
                    && userInfoEndpointUri.startsWith("https"))) {
                finishAuth(-1014);
                return;
            }

            ServiceConfiguration serviceConfiguration;
            try {
                serviceConfiguration = new ServiceConfiguration(Uri.parse(authorizationEndpointUri),
                        Uri.parse(tokenEndpointUri),
                        Uri.parse(userInfoEndpointUri),
                        issuerUri,
                        "",
                        authType,
                        serviceKey);
                AuthSession.get(this).setServiceConfiguration(serviceConfiguration);

                AuthRequest.AuthRequestBuilder requestBuilder =
                        new AuthRequest.AuthRequestBuilder(serviceConfiguration,
                                clientId,
                                "code",
                                Uri.parse(redirectUri)).setScope(scope);
                if (!TextUtils.isEmpty(prompt)) {
                    requestBuilder.setPrompt(prompt);
                }
                // Optional values are added only when non-empty, and uiLocales goes out under the
                // key ui_locales. The map is set on the builder only if it holds at least one
                // entry.
                Map<String,String> additionalParams = new HashMap<>();
                if (!TextUtils.isEmpty(authif)) {
                    additionalParams.put("authif", authif);
                }
                if (!TextUtils.isEmpty(idauth)) {
                    additionalParams.put("idauth", idauth);
                }
                if (!TextUtils.isEmpty(authsp)) {
                    additionalParams.put("authsp", authsp);
                }
                if (!TextUtils.isEmpty(authiden)) {
                    additionalParams.put("authiden", authiden);
                }
                if (!TextUtils.isEmpty(uiLocales)) {
                    additionalParams.put("ui_locales", uiLocales);
                }
                if (additionalParams.size() > 0) {
                    requestBuilder.setAdditionalParameters(additionalParams);
                }
                authRequest = requestBuilder.build();
            } catch (NullPointerException | IllegalArgumentException e) {
                AppLogger.error(e, "Failed to complete auth request");
                if( tracker != null ) {
                    tracker.recordException(e);
                    tracker.recordFailedStep("onCreate");
                }
                finishAuth(-1);
                return;
            }
        } else {
            // On the restored path the tracker, the started flag and the request come from the
            // bundle written by onSaveInstanceState.
            tracker = AuthTracker.restore(savedInstanceState);
            authStarted = savedInstanceState.getBoolean("authStarted", false);
            String authRequestJson =
                    savedInstanceState.getString("authRequest", null);
            try {
                authRequest = AuthRequest.fromJson(authRequestJson);
            } catch (JSONException | NullPointerException e) {
                AppLogger.error(e, "Failed to deserialize auth request");
                // A missing or unreadable request JSON sets session code -908 and finishes with
                // -999.
                AuthSession.get(this).setErrorCode(-908);
                if (tracker != null) {
                    tracker.recordException(e);
                    tracker.recordFailedStep("onCreate");
                    tracker.recordErrorCode(-908);
                }
                finishAuth(-999);
                return;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the flow at most once per instance; after recreation it starts again only if the
        // saved authStarted was false.
        if (!authStarted) {
            authStarted = true;
            startAuthFlow();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdownNow interrupts a worker blocked on a latch, so checkService or registerService
        // returns. The finishAuth call that follows then returns early because the executor is
        // shut down.
        executor.shutdownNow();
        IdAppSupport.detach(this);
    }

    /**
     * The install check runs on the main thread and ends the flow without binding: a missing ID
     * app gives -4000, and one that needs an update gives -4001.
     */
    private void startAuthFlow() {
        IdAppInstallChecker.InstallState state = IdAppInstallChecker.check(this);
        if (state == IdAppInstallChecker.InstallState.NOT_INSTALLED) {
            finishAuth(-4000);
        } else if (state == IdAppInstallChecker.InstallState.NEEDUPDATE) {
            finishAuth(-4001);
        } else {
            // 情報取得を非同期で実行
            checkRunning = true;
            // checkRunning is set before the task is queued, so a state save during the check
            // records authStarted as false.
            executor.execute(() -> { handleCheckResult(); });
        }
    }

    /**
     * Maps the service results to the final code on the executor thread. Check results 1 and -12
     * go straight to the ID app and -10 triggers registration. -7 gives -4002, and anything else
     * gives -4003, including -1 from a failed bind or a disconnect. If launching the ID app fails,
     * the session error code is -920 after the check or -921 after registration, and the result is
     * -999.
     */
    private void  handleCheckResult() {
        // 認可準備の確認APIを実行
        int checkResult = checkService();
        if (checkResult == 1 || checkResult == -12) {
            if (!startIdApp()) {
                AuthSession.get(this).setErrorCode(-920);
                if (tracker != null) {
                    tracker.recordErrorCode(-920);
                }
                finishAuth(-999);
            }
        } else if (checkResult == -10) {
            // サービス登録を実行
            int registResult = registerService();
            // Registration results 0 and 2 go on to the ID app. -8, -3 and -2 map to -4004, -4005
            // and -4006, and any other value maps to -4003.
            if (registResult == 0 || registResult == 2) {
                if (!startIdApp()) {
                    AuthSession.get(this).setErrorCode(-921);
                    if (tracker != null) {
                        tracker.recordErrorCode(-921);
                    }
                    finishAuth(-999);
                }
            } else {
                if (registResult == -8) {
                    finishAuth(-4004);
                    return;
                } else if (registResult == -3) {
                    finishAuth(-4005);
                    return;
                } else if (registResult == -2) {
                    finishAuth(-4006);
                    return;
                }
                finishAuth(-4003);
            }
        } else if (checkResult == -7) {
            finishAuth(-4002);
        } else {
            finishAuth(-4003);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Example: a save while the worker is still in checkService stores false, so a recreated
        // activity runs the check again; a save after startIdApp stores true.
        outState.putBoolean("authStarted", authStarted && !checkRunning);
        outState.putString("authRequest", authRequest.toJson());
        if( tracker != null ) {
            tracker.saveState(outState);
        }
    }

    @Override
    public void onBackPressed() {
        // 戻る操作は無効
    }
}
