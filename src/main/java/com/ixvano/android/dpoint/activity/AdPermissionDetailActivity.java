/*
 * Shows an ad and personalization permission page in a WebView, with agree and disagree buttons
 * that appear only when the page loaded cleanly and the server reports that permission is not yet
 * granted. onCreate wires the buttons and loads the page. The WebView callbacks and the
 * certificate listener set the shared webViewError flag, and onPageFinished reads it to choose
 * between the error area and the page, then resets it. After a clean load, the permission status
 * is fetched in the background and the button area is shown unless the status is PERMISSION.
 * Agreeing sends an update request and closes the screen on success; a failure shows a consent
 * error dialog now, or on the next resume if the app is in the background.
 */
package com.ixvano.android.dpoint.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.ixvano.android.dpoint.MainActivity;
import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.analytics.AnalyticsInfo;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.dialog.ConsentErrorDialog;
import com.ixvano.android.dpoint.enumerate.AdPermissionStatus;
import com.ixvano.android.dpoint.enumerate.ApiErrorType;
import com.ixvano.android.dpoint.json.model.AdPermissionJsonModel;
import com.ixvano.android.dpoint.json.model.sub.AdPermissionData;
import com.ixvano.android.dpoint.json.model.sub.AdPermissionResult;
import com.ixvano.android.dpoint.scheme.handler.SchemeHandler;
import com.ixvano.android.dpoint.service.AdPermissionGetService;
import com.ixvano.android.dpoint.service.AdPermissionUpdateService;
import com.ixvano.android.dpointsdk.view.CustomWebView;
import com.ixvano.android.dpoint.listener.AdPermissionCallback;
import com.ixvano.android.dpoint.analytics.AnalyticsAction;
import com.ixvano.android.dpoint.analytics.AnalyticsCategory;
import com.ixvano.android.dpoint.analytics.AnalyticsScreen;
import com.ixvano.android.dpoint.analytics.TrackingLabel;
import urlresolver.AdPermissionUrlResolver;
import applink.AppLinkChecker;
import app.util.AppLogger;
import webutil.UrlDecoder;
import certificate.CertificateErrorListener;

public class AdPermissionDetailActivity extends RenewalProgressActivity implements View.OnClickListener {
    private static final String TAG = AdPermissionDetailActivity.class.getSimpleName();

    /**
     * Created in loadWebPage; until then loadResolvedUrl returns without doing anything.
     */
    private AdPermissionUrlResolver urlResolver;

    private CustomWebView webView = null;
    /**
     * Elapsed-realtime milliseconds of the last accepted tap. The initial 0 lets the first tap
     * through.
     */
    private long lastClickTime = 0;

    // 同意ボタン表示エリア / エラー表示エリア
    private View buttonArea;
    private View errorArea;

    // WebViewエラーがあったか
    // エラー時 trueになる
    // onPageFinished() で判定する為メンバ変数として定義
    private boolean webViewError = false;

    /**
     * Holds an error from a failed agreement request that arrived while the app was in the
     * background. onResume retries it through showConsentError, which clears it once the dialog is
     * shown.
     */
    private ApiErrorType pendingConsentError;

    /**
     * Must run before setupContent, because loadWebPage returns early while webView is still null;
     * it also starts each page in the no-error state.
     */
    private void initViews() {
        webView = (CustomWebView) findViewById(R.id.web_view);
        webViewError = false;
        errorArea = findViewById(R.id.ll_error_area);
        buttonArea = findViewById(R.id.ll_btn_area);
        initLoadingView();
        blockTouchWhileLoading();
    }

    /**
     * dPoint DeepLink 判定
     *
     * @param url URL
     * @return DeepLink 判定
     */
    private boolean isDPointLink(final String url) {
        // Null or empty URLs are never treated as dPoint links. Otherwise the URL is
        // prefix-matched against two string resources.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.startsWith(getString(R.string.app_links_d_point_start))
                || url.startsWith(getString(R.string.app_links_d_point_docomo_start));
    }

    /**
     * タップ判定
     *
     * @return 連続タップの場合 true
     */
    private boolean isDoubleTap() {
        // Taps within 500 ms of the last accepted tap are rejected without moving lastClickTime.
        // With an accepted tap at 1000 ms, a tap at 1400 is dropped and one at 1600 passes, a 600
        // ms gap.
        if (SystemClock.elapsedRealtime() - lastClickTime < 500L) {
            return true;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        return false;
    }

    private void setupToolbar() {
        final DocomoApplication application = DocomoApplication.getInstance();
        // The toolbar title is the app name from the application's app info rather than a string
        // resource.
        final String title = application.getAppInfo().getAppName();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_ad_permission_detail);
        toolbar.setNavigationIcon(R.drawable.icon_close);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private void setupContent() {
        setupToolbar();
        loadWebPage();
    }

    private void loadWebPage() {
        // Without a WebView nothing is loaded, and the URL resolver is not created either.
        if (webView == null) {
            return;
        }
        final String url;
        final DocomoApplication application = DocomoApplication.getInstance();
        // The resolver is created on each page setup before loading, so it exists by the time
        // onPageFinished calls loadResolvedUrl.
        urlResolver = new AdPermissionUrlResolver(application);

        // The reload button loads this same string resource.
        url = getString(R.string.ad_permission_detail_url);

        // The certificate listener is installed and the server certificate check started before
        // loadUrl, so an invalid certificate can switch this very load to the error area.
        webView.initializeWebViewWithDefaults(this, certificateListener);
        webView.setWebViewClient(webViewClient);
        webView.checkUrlServerCertificate(url);
        webView.loadUrl(url);
    }

    private void showConsentError(ApiErrorType apiError) {
        final DocomoApplication application = DocomoApplication.getInstance();
        // A dialog is shown only while the application reports being in the foreground. Otherwise
        // the error is kept in pendingConsentError so onResume can pass it back through this
        // method.
        if (application.isForeground()) {
            ConsentErrorDialog.newInstance(apiError).show(getSupportFragmentManager(), "AD_PERMISSION_CONSENT_ERROR_DIALOG");
            pendingConsentError = null;
        } else {
            pendingConsentError = apiError;
        }
    }


    /**
     * アプリ内に遷移する URLかを判定し、該当する場合はアプリ内で開く。
     *
     * @param url url
     * @return アプリ内に遷移する場合 true
     */
    private boolean openUrlInApp(final String url) {
        // Both dPoint prefixes and links accepted by AppLinkChecker open MainActivity with the URL
        // as the intent data. Anything else returns false, so the caller falls through to scheme
        // handling.
        if (!(isDPointLink(url) || AppLinkChecker.isAppLink(this, url))) {
            return false;
        }

        Intent intent = new Intent(this, MainActivity.class);
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        startActivity(intent);
        return true;
    }

    private AnalyticsInfo createAnalyticsInfo(String label) {
        // Every event from this screen uses the ad permission detail category and the click
        // action. Only the label changes: a tracking label for buttons, or the URL for link taps.
        AnalyticsInfo info = new AnalyticsInfo(AnalyticsCategory.AD_PERMISSION_DETAIL.getValue(),
                AnalyticsAction.CLICK.getValue(), label);
        return info;
    }

    /**
     * 広告・パーソナライズ許可状態取得
     */
    private void requestAdPermissionStatus() {
        // 広告・パーソナライズ許可状態(現在の状態)の通信：非同期処理 Task の生成
        final AdPermissionGetService.AdPermissionStatusGetRequestAsyncTask task =
                new AdPermissionGetService.AdPermissionStatusGetRequestAsyncTask(this,
                        new AdPermissionGetService.AdPermissionResultEventListener() {
                            // Each early return below leaves the button area hidden. That happens
                            // for a null model, a missing result or data part, a result code other
                            // than RESULT_OK, or the status PERMISSION.
                            @Override
                            public void onFinished(AdPermissionJsonModel jsonModel) {
                                // 非同期処理のレスポンス結果受け取り
                                if (jsonModel == null) {
                                    AppLogger.debug(TAG, "AdPermissionGet onFinished : jsonModel null");
                                    return;
                                }
                                final AdPermissionResult adPermissionResult = jsonModel.getAdPermissionResult();
                                final AdPermissionData adPermissionData = jsonModel.getAdPermissionData();
                                if (adPermissionResult == null || adPermissionData == null) {
                                    // jsonModelからの取り出しに失敗
                                    AppLogger.debug(TAG, "AdPermissionGet onFinished : "
                                            + "adPermissionResult or adPermissionData null");
                                    return;
                                }

                                // The comparison is written as RESULT_OK's code equals the
                                // response code, so a null result code counts as a failure instead
                                // of throwing.
                                if (!ApiErrorType.RESULT_OK.getCode().equals(adPermissionResult.getResultCode())) {
                                    // 異常系のためボタンは表示しない
                                    AppLogger.debug(TAG, "AdPermissionGet onFinished : Result NG "
                                            + "(" + adPermissionResult.getResultCode() + ")");
                                    return;
                                }

                                // 取得結果の解析
                                final AdPermissionStatus adPermissionStatus = adPermissionData.getStatus();
                                if (AdPermissionStatus.PERMISSION == adPermissionStatus) {
                                    // 状態が許可なので何もする必要なし
                                    AppLogger.debug(TAG, "AdPermissionGet onFinished : adPermissionStatus PERMISSION");
                                    return;
                                }

                                // buttonArea を Mainスレッド で表示
                                if (buttonArea != null) {
                                    // The listener is not assumed to run on the main thread, so
                                    // the visibility change is posted to the main looper.
                                    // buttonArea is checked again inside because the posted task
                                    // runs later.
                                    Handler handler = new Handler(Looper.getMainLooper());
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (buttonArea != null) {
                                                // 許可状態以外ならボタン表示可能にする
                                                buttonArea.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    });
                                }

                                // Only UNCONFIRMED also sends a last-confirmed-time update; any
                                // other status apart from PERMISSION just shows the buttons.
                                if (AdPermissionStatus.UNCONFIRMED == adPermissionStatus) {
                                    // 未確認状態なら最終確認日時の更新を送信する
                                    AdPermissionUpdateService.sendUpdateLastTimeRequest(AdPermissionDetailActivity.this);
                                }
                            }
                        });
        // 非同期処理の実行を依頼する
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    private void setupButtons() {
        findViewById(R.id.btn_agree).setOnClickListener(this);
        findViewById(R.id.btn_disagree).setOnClickListener(this);
        findViewById(R.id.tv_reload_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The guard covers all three buttons, so a quick second tap on any of them is ignored.
        if (isDoubleTap()) {
            return;
        }
        final int id = v.getId();

        if (id == R.id.btn_agree) {
            final Context context = getApplicationContext();
            if (context == null) {
                return;
            }

            final DocomoApplication application = DocomoApplication.getInstance();
            application.sendAnalytics(createAnalyticsInfo(TrackingLabel.ALLOW.getValue()));

            // The loading view stays up until a sendAgreement callback hides it. While it is
            // visible, the toolbar close button does nothing.
            showLoading();
            sendAgreement(context);

        } else if (id == R.id.btn_disagree) {
            // Disagreeing closes the screen without contacting the server. The skip event is still
            // sent after finish(), because finish only schedules the close.
            this.finish();
            final DocomoApplication application = DocomoApplication.getInstance();
            application.sendAnalytics(createAnalyticsInfo(TrackingLabel.SKIP.getValue()));
        } else if (id == R.id.tv_reload_button) {
            final AnalyticsInfo analyticsInfo = createAnalyticsInfo(TrackingLabel.RELOAD.getValue());
            DocomoApplication.getInstance().sendAnalytics(analyticsInfo);

            if (webView != null) {
                // On reload, the WebView, the error area and the button area stay hidden until
                // onPageFinished for the new load decides which to show.
                webView.loadUrl(getString(R.string.ad_permission_detail_url));

                if (errorArea != null && buttonArea != null) {
                    webView.setVisibility(WebView.INVISIBLE);
                    errorArea.setVisibility(View.GONE);
                    buttonArea.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The intent's analytics data is processed only on a fresh start, not when the activity is
        // recreated from saved state.
        if (savedInstanceState == null) {
            AnalyticsInfo.processIntent(getIntent(), AnalyticsScreen.AD_PERMISSION_DETAIL.getValue(), false);
        }

        setContentView(R.layout.activity_ad_permission_detail);
        // Order matters: initViews assigns the WebView and the areas that the button handlers and
        // the page load in setupContent rely on.
        initViews();
        setupButtons();
        setupContent();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // The WebView is detached from its parent, stopped and given null clients before being
            // destroyed, so late callbacks no longer reach this activity. Nulling the field makes
            // every later webView check skip.
            final ViewGroup vg = (ViewGroup) webView.getParent();
            if (vg != null) {
                vg.removeView(webView);
            }
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) { // 閉じる ボタン
            // While loading is shown the close tap is swallowed, and the method still returns true
            // so the tap is not handled elsewhere.
            if (!isLoadingVisible()) {
                this.finish();

                final DocomoApplication application = DocomoApplication.getInstance();
                application.sendAnalytics(createAnalyticsInfo(TrackingLabel.CLOSE.getValue()));
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the flag so an error recorded before the pause does not mark a later page load as
        // failed.
        webViewError = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            // Timers are resumed and the current analytics screen is recorded only when the
            // WebView still exists.
            webView.resumeTimers();
            DocomoApplication.getInstance().setCurrentScreen(getScreenId());
        }

        // A pending consent error is shown only while the session has not expired; otherwise it
        // stays pending for a later resume.
        if (!isSessionExpired()) {
            // 同意ステータス更新失敗のエラーを表示
            if (pendingConsentError != null) {
                showConsentError(pendingConsentError);
            }
        }
    }

    private void sendAgreement(Context context) {
        // Both callbacks switch to the UI thread before touching views. Success hides the loading
        // view and closes the screen. An error hides it and goes through showConsentError, which
        // may defer the dialog.
        AdPermissionUpdateService.sendAgreedRequest(context, new AdPermissionCallback() {
            @Override
            public void onSuccess() {
                AdPermissionDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();

                        AdPermissionDetailActivity.this.finish();
                    }
                });
            }

            @Override
            public void onError(final ApiErrorType apiError) {
                AdPermissionDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();

                        showConsentError(apiError);
                    }
                });
            }
        });
    }

    @Override
    public AnalyticsScreen getScreenId() {
        return AnalyticsScreen.AD_PERMISSION_DETAIL;
    }

    /**
     * エラーリスナー
     */
    private final CertificateErrorListener certificateListener = new CertificateErrorListener() {
        // The error flag is set at once, on the calling thread, so onPageFinished sees it even
        // before the posted UI update runs. The UI part stops loading and replaces the page with
        // the error area.
        @Override
        public void onUrlServerCertificateInvalid(final String url) {
            AppLogger.debug(TAG, "onUrlServerCertificateInvalid() : " + url);
            webViewError = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        webView.stopLoading();
                    }
                    /**
                     * 証明書が無効の場合はエラー表示
                     */
                    AppLogger.debug(TAG, "onUrlServerCertificateInvalid :" + url);
                    if (errorArea != null && buttonArea != null && webView != null) {
                        errorArea.setVisibility(View.VISIBLE);
                        webView.setVisibility(WebView.INVISIBLE);
                        buttonArea.setVisibility(View.GONE);
                    }
                }
            });
        }
    };

    /**
     * 変換後のURLがあればキャッシュをクリアして読み込む
     *
     * @param view WebView
     */
    private void loadResolvedUrl(WebView view, String url) {
        if (view == null || urlResolver == null) {
            return;
        }
        // After every page finish the resolver maps the finished URL. A non-empty result clears
        // the WebView cache, including disk files, and loads the resolved URL, which fires
        // onPageFinished again for that load.
        final String resolvedUrl = urlResolver.resolve(url);
        if (!TextUtils.isEmpty(resolvedUrl)) {
            view.clearCache(true);
            view.loadUrl(resolvedUrl);
        }
    }

    private final WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(final WebView view, final String url) {
            super.onPageFinished(view, url);
            AppLogger.debug(TAG, "onPageFinished() : mIsWebViewError : " + webViewError);
            /**
             * 表示調整
             * WebViewの表示確定
             * エラーだった場合にはWebViewを表示しないのでこの時点で設定する
             *   error ⇒ エラーがあればボタンなしでエラー画面を
             *   normal ⇒ ページ読み込み完了時後の状態
             *     WebView 表示
             */
            if (errorArea != null && buttonArea != null && webView != null) {
                // The flag describes only the load that just finished: it chooses between the
                // error area and the page here, and is reset below before any resolved URL is
                // loaded.
                errorArea.setVisibility(webViewError ? View.VISIBLE : View.GONE);
                webView.setVisibility(webViewError ? WebView.INVISIBLE : WebView.VISIBLE);

                if (webViewError) {
                    buttonArea.setVisibility(View.GONE);
                } else {
                    /**
                     * ページ読み込み完了後に許可状態を確認し、ボタンの表示を調整する
                     */
                    requestAdPermissionStatus();
                }
            }

            webViewError = false;

            loadResolvedUrl(view, url);
        }

        @Override
        public void onReceivedError(final WebView view, final WebResourceRequest request, final WebResourceError error) {
            super.onReceivedError(view, request, error);
            AppLogger.debug(TAG, "onReceivedError() code: " + error.getErrorCode()
                    + " / description: " + error.getDescription());
            // Errors from other frames and subresources are only logged, so a failed image does
            // not hide the whole page.
            if (request.isForMainFrame()) {
                // メインフレームのリクエストだけエラーとする
                webViewError = true;
            }
        }

        @Override
        public void onReceivedHttpError(final WebView view, final WebResourceRequest request,
                                        final WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            AppLogger.debug(TAG, "onReceivedHttpError() status code: " + errorResponse.getStatusCode());
            if (request.isForMainFrame()) {
                // メインフレームのリクエストだけエラーとする
                webViewError = true;
            }
        }

        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
            // The default WebViewClient cancels the load on an SSL error. Unlike the other error
            // callbacks, this one sets the flag whichever frame the error came from.
            super.onReceivedSslError(view, handler, error);
            AppLogger.debug(TAG, "onReceivedSslError() : " + error);
            webViewError = true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            // Every link tap is logged before any routing, with the raw URL as the label plus link
            // dimensions.
            final AnalyticsInfo analyticsInfo = createAnalyticsInfo(url);
            analyticsInfo.addLinkDimensions(url);
            final DocomoApplication application = DocomoApplication.getInstance();
            application.sendAnalytics(analyticsInfo);

            // URLをデコードする
            String decodedUrl = UrlDecoder.decode(url);

            // アプリ内遷移であれば、webviewでのロード処理を行はない
            if (openUrlInApp(decodedUrl)) {
                return true;
            }
            // Schemehandalerによる処理
            new SchemeHandler.SchemeHandlerBuilder(decodedUrl, AdPermissionDetailActivity.this).build().execute();
            // Both branches return true, so the WebView never follows a tapped link itself; links
            // that do not open in the app go to SchemeHandler in decoded form.
            return true;
        }
    };
}
