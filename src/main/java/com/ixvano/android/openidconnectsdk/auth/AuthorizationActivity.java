/*
 * Runs one OpenID Connect authorization request and always ends by finishing with RESULT_OK and an
 * int "result" extra: 0 on success, and a negative or error-specific code otherwise. A fresh
 * onCreate checks the intent extras and builds authRequest, while a recreated one restores it from
 * the saved Bundle. The first onResume starts a ConnectionChecker, whose onCheckResult callback
 * opens Custom Tabs or AuthWebViewActivity. A later onResume, once no check is pending, reads
 * ErrorReporter.pendingUri, verifies it in processResponse and finishes. authStarted and
 * checkPending decide which resume branch runs, so onCreate must set them and authRequest before
 * the first resume.
 */
package com.ixvano.android.openidconnectsdk.auth;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.browser.customtabs.CustomTabsIntent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import app.util.AppLogger;

import org.json.JSONException;

/**
 * 認証Activityクラス
 *
 */
public class AuthorizationActivity extends Activity {

    private static final String TAG = "AuthorizationActivity";

    /**
     * Set on the first onResume so the connection check and UI launch happen only once, and saved
     * so a recreated activity does not launch them again.
     */
    private boolean authStarted = false;
    /**
     * True from the start of the ConnectionChecker until onCheckResult runs. Any resume in that
     * window does nothing, rather than treating a missing response as a failure.
     */
    private boolean checkPending = false;
    private AuthRequest authRequest;
    /**
     * Both flags come from the startOptions bits. The action-bar flag only reaches the UI through
     * the WebView intent, so it has no effect when Custom Tabs are used.
     */
    private boolean isWebView = false;
    private boolean hideWebViewActionBar = false;
    /**
     * The API_END tracker for this run, created on a fresh start or restored from the Bundle. It
     * can be null, so each use checks it first.
     */
    private AuthTracker trace = null;

    /**
     * レスポンス解析
     *
     * @param uri レスポンスURI
     * @return 結果コード
     */
    private int processResponse(Uri uri) {
        // With no redirect URI to read, the result is -1011 and only the error is reported.
        if (uri == null) {
            AuthError error = AuthError.AuthErrorCode.MISSING_RESPONSE;
            ErrorReporter.from(this).report(null, error);
            return -1011;
        }

        logResponse(uri);

        AuthResponse response;

        // An "error" query parameter is turned into the result directly, and the response is never
        // parsed.
        if (uri.getQueryParameterNames().contains("error")) {
            AuthError authError = AuthError.fromUri(uri);
            ErrorReporter.from(this).report(null, authError);
            return authError.code;
        }

        // The builder is given authRequest so the parsed response is tied to this request. Any
        // RuntimeException here is logged and traced with -919, but the activity finishes with
        // -999.
        try {
            response = new AuthResponse.AuthResponseBuilder(authRequest).parse(uri).build();
        } catch (RuntimeException ex) {
            AppLogger.error(ex, "Failed to extract auth response");
            AuthError error = AuthError.AuthErrorCode.PARSE_FAILED;
            ErrorReporter.from(this).report(null, error);
            ErrorReporter.from(this).setErrorCode(-919);
            if (trace != null) {
                trace.recordException(ex);
                trace.setStep("extractResponseData");
                trace.setErrorCode(-919);
            }

            return -999;
        }

        // stateの一致チェック
        if (((authRequest.state == null) && (response.state != null)) ||
              (((authRequest.state != null) && (!authRequest.state.equals(response.state))))) {
            // The states must match, and a null request state accepts only a null response state.
            // For example, a request state "abc" with a response state of null, or "abd", ends
            // here with STATE_MISMATCH's code.
            AuthError error = AuthError.AuthErrorCode.STATE_MISMATCH;
            ErrorReporter.from(this).report(null, error);
            return error.code;
        }
        // Only a response that passes every check is reported, with a null error, and gives 0.
        ErrorReporter.from(this).report(response, null);
        return 0;
    }

    /**
     * 認証完了処理
     *
     * @param result 結果コード
     */
    private void finishWithResult(int result) {
        // The result code is added to the run's tracker before it is sent, so the tracker records
        // the final outcome.
        if (trace != null) {
            trace.addParam("result", String.valueOf(result));
            trace.send(this);
        }
        // The ErrorReporter state is cleared on every exit path, because each one ends here.
        ErrorReporter.clear();
        AppLogger.debug("auth finished:" + result);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        // The result is RESULT_OK even on failure, so callers must read the "result" extra to tell
        // success from error.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * 認証結果ログ記録処理
     *
     * @param uri 対象データ
     */
    private void logResponse(Uri uri) {
        AppLogger.infoArg(TAG, "responseSend", uri);

        // A separate CONNECTION_END tracker records the raw response URI, apart from the API_END
        // trace.
        if (uri != null && trace != null) {
            AuthTracker authTracker = AuthTracker.begin(AuthTracker.TrackerStep.CONNECTION_END);
            authTracker.recordUri(uri, AuthTracker.TrackerEventType.RESPONSE);
            authTracker.send(this);
        }

        AppLogger.errorArg(TAG, "responseSend", this);
    }

    /**
     * 認証UI起動
     *
     * @return 起動結果
     */
    private boolean launchAuthUi() {
        boolean result = false;
        try {
            // Custom Tabs are tried only when WebView was not forced by startOptions and the
            // device supports them. Otherwise AuthWebViewActivity is used if it can be.
            if (!isWebView && IdAppSupport.canUseCustomTabs(this)) {
                // CustomTabsで起動する
                CustomTabsIntent intent = new CustomTabsIntent.Builder()
                        .q(true).build();
                intent.launchUrl(this, Uri.parse(authRequest.toUri().toString()));
                result = true;
            } else if (IdAppSupport.canUseWebView(this)) {
                // WebViewで起動する
                Intent intent = new Intent( this, AuthWebViewActivity.class );
                intent.putExtra("requestUri", authRequest.toUri().toString());
                intent.putExtra("redirectUri", authRequest.redirectUri.toString());
                intent.putExtra("hideActionBar", hideWebViewActionBar);
                this.startActivity(intent);
                result = true;
            }
        } catch (Exception ex) {
            AppLogger.error(ex, "Failed to start activity");
            if (trace != null) {
                trace.recordException(ex);
                trace.setStep("startWebViewActivity");
            }
        }

        // This is false when neither UI is usable or when starting it throws, and onCheckResult
        // then finishes with -1013.
        return result;
    }

    /**
     * 接続チェック結果コールバック処理
     *
     * @param result 接続チェック結果
     */
    public void onCheckResult(boolean result) {
        // The check is marked done before any branch. A failed connection check gives -1006, and a
        // UI that cannot start gives -1013. On success the activity stays open until the UI
        // returns and onResume runs again.
        checkPending = false;
        if (!result) {
            finishWithResult(-1006);
        } else if (!launchAuthUi()) {
            finishWithResult(-1013);
        }
    }

    /**
     * 戻るキー押下ブロック
     */
    @Override
    public void onBackPressed() {
        // 認証中に「戻る」キーが押下された場合は、アプリ本体に処理を行わせない
    }

    /**
     * アクティビティ開始処理<br>
     *
     * @param savedInstanceState {@link Bundle}
     */
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        IdAppSupport.initialize(this);
        // A null Bundle means a fresh start, and the request is built from the intent. Otherwise
        // the state saved by onSaveInstanceState is restored.
        if (savedInstanceState == null) {
            trace = AuthTracker.begin(AuthTracker.TrackerStep.API_END);

            AuthTracker auTrace = AuthTracker.begin(AuthTracker.TrackerStep.API_START);
            auTrace.addIntent(getIntent(), 2);
            auTrace.send(this);

            // The two library checks come first and give their own codes: -17000 when the library
            // is not available, and -17001 when it is disabled.
            if (!IdAppSupport.isAvailable(this)) {
                AppLogger.warn(TAG, "onCreate", -17000);
                finishWithResult(-17000);
                AppLogger.errorArg(TAG, "onCreate", this);
                return;
            }

            if (IdAppSupport.isDisabled(this)) {
                AppLogger.warn(TAG, "onCreate", -17001);
                finishWithResult(-17001);
                AppLogger.errorArg(TAG, "onCreate", this);
                return;
            }

            // 認証要求データ構築
            Intent intent = getIntent();
            final String iss = intent.getStringExtra("issuer");
            String clientId = intent.getStringExtra("clientId");
            String redirectUri = intent.getStringExtra("redirectUri");
            String scope = intent.getStringExtra("scope");
            String authorizationEndpointUri = intent.getStringExtra("authorizationEndpointUri");
            String tokenEndpointUri = intent.getStringExtra("tokenEndpointUri");
            String userInfoEndpointUri = intent.getStringExtra("userInfoEndpointUri");
            String prompt = intent.getStringExtra("prompt");
            String authif = intent.getStringExtra("authif");
            String idauth = intent.getStringExtra("idauth");
            String authsp = intent.getStringExtra("authsp");
            String authiden = intent.getStringExtra("authiden");
            String uiLocales = intent.getStringExtra("uiLocales");
            String authOtp = intent.getStringExtra("authOtp");
            int startOpts = intent.getIntExtra("startOptions", 0);

            // Each of these seven extras is required, and an empty or missing one ends with -1.
            // The other extras are optional.
            if (TextUtils.isEmpty(iss) || TextUtils.isEmpty(clientId) ||
                    TextUtils.isEmpty(redirectUri) || TextUtils.isEmpty(scope) ||
                    TextUtils.isEmpty(authorizationEndpointUri) || TextUtils.isEmpty(tokenEndpointUri) ||
                    TextUtils.isEmpty(userInfoEndpointUri)) {
                finishWithResult(-1);
                return;
            }

            // Only the "https" prefix of the issuer and the three endpoints is checked, and a
            // failure gives -1014.
            if (!iss.startsWith("https") || !authorizationEndpointUri.startsWith("https") ||
                    !tokenEndpointUri.startsWith("https") || !userInfoEndpointUri.startsWith("https")) {
                finishWithResult(-1014);
                return;
            }

            // Bit value 1 and bit value 4 each force the WebView, and value 2 hides its action
            // bar. Bits 1 and 4 cannot be combined, so startOptions 5 ends with -1, while 3 gives
            // a WebView with a hidden action bar.
            boolean pFlag = ((startOpts & 1) != 0);
            boolean sFlag = ((startOpts & 4) != 0);
            if (pFlag && sFlag) {
                finishWithResult(-1);
                return;
            }

            try {
                ServiceConfiguration serviceConfig = new ServiceConfiguration(
                        Uri.parse(authorizationEndpointUri),
                        Uri.parse(tokenEndpointUri),
                        Uri.parse(userInfoEndpointUri), iss, "", 2, null);
                // エラーレポータ用にサービスコンフィグレーション設定
                ErrorReporter.from(this).setConfiguration(serviceConfig);

                // 認証要求データビルダ生成
                AuthRequest.AuthRequestBuilder builder = new AuthRequest.AuthRequestBuilder(serviceConfig, clientId,
                        "code", Uri.parse(redirectUri)).setScope(scope);

                // 認証画面の表示制御用
                if (!TextUtils.isEmpty(prompt)) builder.setPrompt(prompt);

                // Only non-empty optional extras are sent, and uiLocales and authOtp go out under
                // the keys "ui_locales" and "AuthOtp".
                Map<String, String> addParam = new HashMap<String, String>();
                if (!TextUtils.isEmpty(authif)) addParam.put("authif", authif);
                if (!TextUtils.isEmpty(idauth)) addParam.put("idauth", idauth);
                if (!TextUtils.isEmpty(authsp)) addParam.put("authsp", authsp);
                if (!TextUtils.isEmpty(authiden)) addParam.put("authiden", authiden);
                if (!TextUtils.isEmpty(uiLocales)) addParam.put("ui_locales", uiLocales);
                // authOtp arrives URL-encoded and is decoded as UTF-8 before it is added. A
                // malformed value throws IllegalArgumentException and ends with -1.
                if (!TextUtils.isEmpty(authOtp)) addParam.put("AuthOtp", URLDecoder.decode( authOtp, "UTF-8" ));
                // Additional parameters are set only when at least one is present.
                if (addParam.size() > 0) builder.setAdditionalParameters(addParam);

                // authRequestを構築
                authRequest = builder.build();
            } catch (NullPointerException | IllegalArgumentException | UnsupportedEncodingException ex) {
                AppLogger.error(ex, "Failed to complete auth request");
                if (trace != null) {
                    trace.recordException(ex);
                    trace.setStep("onCreate");
                }
                finishWithResult(-1);
                return;
            }

            // These flags are set only after the request has been built, so a build failure leaves
            // them at false.
            if (pFlag) {
                //WebViewで起動する
                isWebView = true;
            }

            if ((startOpts & 2) != 0) {
                hideWebViewActionBar = true;
            }

            if (sFlag) {
                //WebViewで起動する
                isWebView = true;
            }
        } else {
            // checkPending is not saved, so a recreated activity whose authStarted is true goes
            // straight to the response branch on its next resume.
            trace = AuthTracker.restore(savedInstanceState);
            // The saved boolean is turned into text and parsed back, which gives the same value.
            authStarted = Boolean.parseBoolean(savedInstanceState.getBoolean("authStarted", false) + "");
            String jsonAuthRequest = savedInstanceState.getString("authRequest", null);
            try {
                authRequest = AuthRequest.deserialize(jsonAuthRequest);
            } catch (JSONException | NullPointerException ex) {
                AppLogger.error(ex, "Failed to deserialize auth request");
                ErrorReporter.from(this).setErrorCode(-908);
                if (trace != null) {
                    trace.recordException(ex);
                    trace.setStep("onCreate");
                    trace.setErrorCode(-908);
                }
                finishWithResult(-999);
                return;
            }
            isWebView = Boolean.parseBoolean(savedInstanceState.getBoolean("isWebView", false) + "");
            hideWebViewActionBar = Boolean.parseBoolean(savedInstanceState.getBoolean("hideWebViewActionBar", false) + "");
        }
    }

    /**
     * アクティビティ終了処理<br>
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        IdAppSupport.release(this);
    }

    /**
     * 更新されたオープンしているアクティビティのIntent<br>
     * @param intent {@link Intent}
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The newest intent replaces the old one, so later getIntent calls see it instead of the
        // launch intent.
        setIntent(intent);
    }

    /**
     * アクティビティレジューム時イベント<br>
     *
     */
    @Override
    protected void onResume() {
        super.onResume();

        // 初回起動時のみ実行
        if (!authStarted) {
            // The flag is set before the check starts, so a resume during or after the check never
            // starts a second one.
            authStarted = true;

            if (trace != null) {
                AuthTracker auTrace = AuthTracker.begin(AuthTracker.TrackerStep.CONNECTION_START);
                authRequest.attach(auTrace, null);
                auTrace.send(this);
            }

            // 接続チェック処理開始(コールバックで次アクティビティ起動)
            if (IdAppSupport.canConnect(this)) {
                // checkPending must be true before the checker is created, because its callback,
                // onCheckResult, clears it. When no connection is possible at all, the result is
                // -2.
                checkPending = true;
                new ConnectionChecker(this, authRequest.toUri().toString(), this::onCheckResult);
            } else {
                finishWithResult(-2);
            }
        } else if (!checkPending) {
            // On every later resume after the check has completed, the browser or WebView has
            // returned, so the pending response, or its absence, decides the result and the
            // activity always finishes here.
            Uri uri = ErrorReporter.pendingUri;
            // A null pending URI still goes through processResponse, which turns it into -1011.
            int errorCode = uri != null
                    ? processResponse(uri) : processResponse(null);
            finishWithResult(errorCode);
        }
    }

    /**
     * アクティビティ保存時処理<br>
     * @param outState {@link Bundle}
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("authStarted", authStarted);
        // The request is stored as its serialized form, and onCreate rebuilds it with
        // AuthRequest.deserialize. A failure there ends with -999.
        outState.putString("authRequest", authRequest.serialize());
        outState.putBoolean("isWebView", isWebView);
        outState.putBoolean("hideWebViewActionBar", hideWebViewActionBar);
        if (trace != null) {
            trace.save(outState);
        }
    }
}
