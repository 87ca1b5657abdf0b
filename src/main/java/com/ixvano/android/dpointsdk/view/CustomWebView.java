/*
 * Web view that holds back page loads while an asynchronous user-agent build runs, and drops them
 * while a biometric-authentication flag is set. applyUserAgent marks the fetch as in progress and
 * starts a UserAgentTask; its callback applies the agent and replays the last URL that loadUrl
 * deferred. Callers set and clear the biometric flag, and saveState and restoreState carry it
 * through the same bundle as the web view's state. Web view clients supplied by callers are
 * wrapped in a ProxyWebViewClient before being installed.
 */
package com.ixvano.android.dpointsdk.view;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.WebBackForwardList;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebViewClient;

import com.ixvano.android.dpointsdk.tasks.UserAgentTask;

import app.util.AppLogger;

/**
 * 外部のWebViewClientを受け取り、内部でProxyWebViewClientをセットするwebViewです。
 */
public class CustomWebView extends BaseCustomWebView {

    /**
     * Becomes true on the first overscroll and is not reset in this class.
     */
    public boolean hasOverScrolled = false;
    private boolean isFetchingUserAgent;
    private static final String TAG = CustomWebView.class.getSimpleName();
    /**
     * Only the most recent deferred URL is kept; each deferred call overwrites the previous one.
     */
    private String pendingUrl;
    private boolean bioAuthInProgress;
    /**
     * Key built from the class name, so the flag is stored in the bundle under a name tied to this
     * class.
     */
    private static final String BUNDLE_KEY = CustomWebView.class.getName() + "_bundle_key_1";

    @Override
    void applyUserAgent(Context context, String baseUserAgent) {
        // Set before the task starts, so any loadUrl call made in the meantime is deferred rather
        // than loaded with the old agent.
        isFetchingUserAgent = true;
        new UserAgentTask(getContext(), baseUserAgent, new UserAgentTask.UserAgentCallback() {
            @Override
            public void onUserAgentCreated(String userAgent) {
                setSdkUserAgent(userAgent);
                isFetchingUserAgent = false;
                // Replays the deferred URL now that the agent is set. Nothing loads if no URL was
                // deferred.
                if (!TextUtils.isEmpty(pendingUrl) ){
                    AppLogger.info(TAG, "load pending url:" + pendingUrl);
                    loadUrl(pendingUrl);
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * @param context context
     * @param attrs   attrs
     */
    public CustomWebView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void loadUrl(String url) {
        // URLs requested during biometric authentication are discarded, not deferred. This check
        // comes first, so a URL requested while both flags are set is dropped.
        if (bioAuthInProgress){
            AppLogger.info(TAG, "loading url canceled because of bio auth process");
            return;
        }
        if (isFetchingUserAgent){
            pendingUrl = url;
            AppLogger.info(TAG, "loading url pending:" + pendingUrl);
            return;
        }
        super.loadUrl(url);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        hasOverScrolled = true;
    }

    public boolean isBioAuthInProgress() {
        return bioAuthInProgress;
    }

    public void startBioAuth() {
        bioAuthInProgress = true;
    }

    public void clearBioAuth() {
        bioAuthInProgress = false;
    }

    @Override
    public WebBackForwardList restoreState(Bundle savedState) {
        // A null bundle returns null without calling the superclass and leaves the biometric flag
        // unchanged.
        if (savedState == null) {
            return null;
        }
        bioAuthInProgress = savedState.getBoolean(BUNDLE_KEY);
        return super.restoreState(savedState);
    }

    @Override
    public WebBackForwardList saveState(Bundle outState) {
        // The flag is written to the same bundle the superclass saves into, which is where
        // restoreState reads it back.
        outState.putBoolean(BUNDLE_KEY, isBioAuthInProgress());
        return super.saveState(outState);
    }

    /**
     * {@link ProxyWebViewClient}を作成してセットします。
     * 既にセットされていた場合は上書きする形になります。
     * @param externalClient 外部から設定するwebviewclient
     */
    public void setWebViewClient(final Context application, final String serverHost, final WebViewClient externalClient) {
        // Same as setWebViewClientWithUrl with no launch URL.
        setWebViewClientWithUrl(application, serverHost, externalClient, null);
    }

    /**
     * {@link ProxyWebViewClient}を作成してセットします。
     * 既にセットされていた場合は上書きする形になります。
     * @param externalClient 外部から設定するwebviewclient
     * @param launchUrl ProxyWebViewClientに渡す起動URL（null可）
     */
    public void setWebViewClientWithUrl(final Context application, final String serverHost, final WebViewClient externalClient, final String launchUrl){
        // Each call builds a new proxy, which replaces any client installed earlier.
        final ProxyWebViewClient proxyWebViewClient = new ProxyWebViewClient(application, serverHost, externalClient, launchUrl);
        super.setWebViewClient(proxyWebViewClient);
    }
}
