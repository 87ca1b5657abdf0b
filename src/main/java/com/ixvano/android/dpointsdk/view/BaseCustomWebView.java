/*
 * Base WebView that applies common settings and runs server certificate checks for URLs on its own
 * background HandlerThread. initializeWebView configures the settings and starts that thread.
 * After that, checkUrlServerCertificate posts a message carrying the URL, and the handler runs
 * checkUrlServer on the thread, which verifies the URL with OcspUtil. Failures go to the
 * CertificateErrorListener when the enable_certificate_check resource allows it. Requests made
 * before initializeWebView or after destroy are dropped. Subclasses decide how the user agent is
 * applied.
 */
package com.ixvano.android.dpointsdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.ocsplib.OcspUtil;
import com.ixvano.android.ocsplib.exception.OcspParameterException;
import com.ixvano.android.ocsplib.exception.OcspRequestException;
import com.ixvano.android.ocsplib.exception.OcspResponseException;

import certificate.CertificateErrorListener;
import app.util.AppLogger;
import session.UserSession;
import useragent.UserAgentBuilder;

public abstract class BaseCustomWebView extends WebView {

    private static final String logTag = BaseCustomWebView.class.getSimpleName();

    /**
     * Bundle key shared by the message sender and UrlCheckHandler; both must use it for the URL to
     * arrive.
     */
    private static final String urlBundleKey = logTag + "_001";

    /**
     * Looper of the check thread; set by startUrlCheckThread and cleared by destroy.
     */
    private Looper looper;

    private UrlCheckHandler urlCheckHandler;

    /**
     * Set only when the check thread starts; while null, failed checks are logged but not
     * reported.
     */
    private CertificateErrorListener certificateCallback;

    public BaseCustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 指定URLに対するServer証明書チェック
     *
     * @param url the address for checking
     */
    private void checkUrlServer(String url) {
        Context context = UserSession.getInstance().getContext();
        // Empty or null URLs are skipped without being reported as invalid.
        if (context == null || TextUtils.isEmpty(url)) {
            AppLogger.debug(logTag, "URL or context is empty so do not check");
            return;
        }
        Uri uri = Uri.parse(url);
        // Only schemes beginning with "http" are checked, so https URLs pass this test and schemes
        // such as file or about return early.
        if (uri == null || TextUtils.isEmpty(uri.getScheme()) || !uri.getScheme().startsWith("http")) {
            AppLogger.debug(logTag, logTag + "URL scheme is not http");
            return;
        }
        AppLogger.methodStart(logTag, "onCheckUrlServer :" + url);
        try {
            // Initialization is repeated on every check with the session context.
            OcspUtil.init(context);
            // Only status 0 counts as valid; any other status and the three OCSP exceptions all
            // fall through to notifyInvalidUrl below.
            final int result = OcspUtil.verifyUrl(url, true);
            if (result == 0) {
                AppLogger.methodEnd(logTag, "onCheckUrlServer with success :" + url);
                return;
            } else {
                AppLogger.warn(logTag, "invalid certificate check:" + url + " status:" + result);
            }
        } catch (OcspParameterException | OcspRequestException | OcspResponseException exception) {
            AppLogger.warnWithThrowable(logTag, "exception at url server checking", exception);
        }
        notifyInvalidUrl(url);
        AppLogger.methodEndWithError(logTag, "onCheckUrlServer with error :" + url);
    }

    /**
     * UserAgentを設定する
     *
     * @param context          Context
     * @param webViewUserAgent WebViewのUserAgent
     */
    abstract void applyUserAgent(Context context, String webViewUserAgent);

    /**
     * Runs on the check thread, so the listener is called off the main thread.
     */
    private void notifyInvalidUrl(String url) {
        Context context = UserSession.getInstance().getContext();
        if (certificateCallback == null) {
            return;
        }
        if (context == null) {
            return;
        }
        // When the resource flag is false, invalid URLs are still logged by checkUrlServer but the
        // listener is not told.
        if (!context.getResources().getBoolean(R.bool.enable_certificate_check)) {
            return;
        }
        AppLogger.info(logTag, "invalid url:" + url);
        certificateCallback.onUrlServerCertificateInvalid(url);
    }

    private void startUrlCheckThread(CertificateErrorListener callback) {
        // Each call starts a new thread and replaces the looper, handler and callback references.
        HandlerThread thread = new HandlerThread(logTag);
        thread.start();
        // getLooper blocks until the new thread has prepared its looper, so the handler below is
        // never built on a null looper.
        looper = thread.getLooper();
        urlCheckHandler = new UrlCheckHandler(looper);
        certificateCallback = callback;
    }

    /**
     * Server証明書チェック要求を発行する
     *
     * @param url the address for checking
     */
    public void checkUrlServerCertificate(String url) {
        // A null handler means initializeWebView has not run or destroy has cleared it; the
        // request is dropped silently.
        if (UserSession.getInstance() == null || urlCheckHandler == null) {
            return;
        }
        AppLogger.methodStart(logTag, "checkUrlServerCertificate:" + url + " :");
        // The what code 333 must match the check in UrlCheckHandler.handleMessage.
        Message msg = urlCheckHandler.obtainMessage(333);
        Bundle data = new Bundle();
        data.putString(urlBundleKey, url);
        msg.setData(data);
        urlCheckHandler.sendMessage(msg);
    }

    @Override
    public void destroy() {
        // quit drops messages still queued; a check already running finishes.
        if (looper != null) {
            looper.quit();
        }
        looper = null;
        // Clearing the handler makes later checkUrlServerCertificate calls no-ops.
        urlCheckHandler = null;
        super.destroy();
    }

    /**
     * 通常のカスタムWebViewの初期化処理を行う
     * 使い方:
     * <pre>
     * 1. クラスのコンストラクタでsuper(context, attr)を呼ぶ
     * 2. 本メソッドを呼ぶ
     * </pre>
     *
     * @param context   ContextView
     * @param scrollAll 概要表示モードとワイドビューポートを有効にする場合はtrue
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void initializeWebView(Context context, CertificateErrorListener certificateCallback, boolean scrollAll) {
        AppLogger.methodStart(logTag, ".initializeWebView");
        // Without a session nothing is configured and no check thread is started.
        if (UserSession.getInstance() == null) {
            return;
        }

        WebSettings settings = getSettings();
        // The subclass receives the WebView's current user agent string before the other settings
        // are applied.
        applyUserAgent(context, settings.getUserAgentString());
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        // scrollAll turns overview mode and wide viewport on or off together.
        settings.setLoadWithOverviewMode(scrollAll);
        settings.setUseWideViewPort(scrollAll);

        settings.setSaveFormData(true);
        // LOAD_NO_CACHE makes every load go to the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        settings.setSupportMultipleWindows(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);

        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);

        // This switch is static, so it applies to every WebView in the process, following the
        // session's debuggable flag.
        WebView.setWebContentsDebuggingEnabled(UserSession.getInstance().isDebuggable());

        startUrlCheckThread(certificateCallback);
        AppLogger.methodEnd(logTag, ".initializeWebView");
    }

    /**
     * SDK用のUserAgentを設定する
     *
     * @param userAgent UserAgent(空の場合はWebViewの既定値を使う)
     */
    public void setSdkUserAgent(String userAgent) {
        WebSettings settings = getSettings();
        // An empty value falls back to the WebView's default user agent.
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = WebSettings.getDefaultUserAgent(getContext());
        }
        final String webViewUserAgent = new UserAgentBuilder().build(getContext(), userAgent);
        AppLogger.debug(logTag, "webViewUserAgent:" + webViewUserAgent);
        // The store keeps the raw agent passed in (or the default), while WebSettings gets the
        // string built from it.
        UserSession.getInstance().getCardStateStore().setWebViewUserAgent(userAgent);
        settings.setUserAgentString(webViewUserAgent);
    }

    /**
     * 通常のカスタムWebViewの初期化処理を行う
     * 使い方:
     * <pre>
     * 1. クラスのコンストラクタでsuper(context, attr)を呼ぶ
     * 2. 本メソッドを呼ぶ
     * </pre>
     *
     * @param context ContextView
     */
    public void initializeWebViewWithDefaults(Context context, CertificateErrorListener certificateCallback) {
        // Same setup with overview mode and wide viewport enabled.
        initializeWebView(context, certificateCallback, true);
    }

    public UrlCheckHandler getUrlServerCertificateCheckHandler() {
        return urlCheckHandler;
    }

    /**
     * URLチェック用のHandler
     */
    private final class UrlCheckHandler extends Handler {

        private UrlCheckHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages with other codes, and messages without data, are ignored.
            if (msg.what == 333) {
                if (msg.getData() != null) {
                    String url = msg.getData().getString(urlBundleKey);
                    checkUrlServer(url);
                }
            }
        }
    }
}
