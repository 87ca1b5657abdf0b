/*
 * Runs a sign-in page inside a WebView and passes the authorization response on to
 * RedirectActivity. onCreate builds the layout, sets up the WebView and loads the "requestUri"
 * extra. Every navigation the WebView reports goes through handleRedirect, which sends URLs
 * starting with the redirect URI, or using a non-https scheme, to RedirectActivity. SSL errors
 * close the activity. redirectUri is the shared state: it comes from the intent on first creation
 * or from the saved bundle on re-creation, and onSaveInstanceState writes it back with the WebView
 * history so that matching keeps working.
 */
package com.ixvano.android.openidconnectsdk.auth;

import auth.manager.DrawableIds;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import app.util.AppLogger;
import androidx.webkit.WebViewAssetLoader;

public class AuthWebViewActivity extends Activity {

    private WebView webView;
    private String redirectUri;

    private boolean handleRedirect(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        Uri uri = Uri.parse(url);
        // The prefix check runs before the scheme check, so a redirect URI with a custom scheme is
        // accepted and not rejected as invalid_scheme.
        if (url.startsWith(redirectUri)) {
            AppLogger.debug("auth response detected");

            Intent intent = new Intent(this, RedirectActivity.class);
            intent.setData(uri);
            startActivity(intent);
            return true;
        }

        if (!uri.getScheme().equals("https")) {
            AppLogger.debug("invalid_scheme");
            Intent intent = new Intent(this, RedirectActivity.class);
            intent.setData(Uri.parse(this.redirectUri).buildUpon()
                    .appendQueryParameter("error", "invalid_scheme")
                    .build()
            );
            startActivity(intent);
            return true;
        }

        return false;
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView's page history first and closes the activity only when
        // there is no earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // From API 33 the back gesture arrives through OnBackInvokedDispatcher. Forwarding it to
        // onBackPressed gives both paths the same history behaviour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                    OnBackInvokedDispatcher.PRIORITY_DEFAULT, new OnBackInvokedCallback() {
                        @Override
                        public void onBackInvoked() {
                            AuthWebViewActivity.this.onBackPressed();
                        }
                    }
            );
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setLayoutParams(
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT
                )
        );
        root.setFitsSystemWindows(true);
        setContentView(root);

        // If WebView construction throws, the activity finishes before any code can use the null
        // webView field.
        try {
            this.webView = new WebView(this);
        } catch (Exception e) {
            AppLogger.error("Failed to create WebView");
            finish();
            return;
        }

        WebViewClient client;
        // From API 30 every resource request is offered to WebViewAssetLoader. It returns null for
        // URLs it does not serve, and the WebView then loads those normally.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WebViewAssetLoader assetLoader;
            try {
                assetLoader = ActivityUtils.createAssetLoader(this);
            } catch (Throwable t) {
                AppLogger.error("Failed to create WebViewAssetLoader");
                finish();
                return;
            }

            client = new WebViewClient() {
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // SSLエラーは即座にActivityを閉じるようにする
                    AppLogger.debug("onReceivedSslError");
                    AuthWebViewActivity.this.finish();
                }

                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                    return assetLoader.shouldInterceptRequest(request.getUrl());
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    if (AuthWebViewActivity.this.handleRedirect(request.getUrl().toString())) {
                        return true;
                    }

                    return super.shouldOverrideUrlLoading(view, request);
                }
            };
        } else {
            // This branch has no asset loader. It also overrides the String form of
            // shouldOverrideUrlLoading, because older WebView versions call only that form.
            client = new WebViewClient() {
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // SSLエラーは即座にActivityを閉じるようにする
                    AppLogger.debug("onReceivedSslError");
                    AuthWebViewActivity.this.finish();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    if (AuthWebViewActivity.this.handleRedirect(request.getUrl().toString())) {
                        return true;
                    }

                    return super.shouldOverrideUrlLoading(view, request);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (AuthWebViewActivity.this.handleRedirect(url)) {
                        return true;
                    }

                    return super.shouldOverrideUrlLoading(view, url);
                }
            };
        }
        this.webView.setWebViewClient(client);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        this.webView.setLayoutParams(params);
        root.addView(this.webView);

        final ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(DrawableIds.drawableId);

        // Cookies set by the sign-in pages are accepted, so the session lasts across the redirects
        // between them.
        CookieManager.getInstance().setAcceptCookie(true);
        WebSettings settings = this.webView.getSettings();

        // security settings
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);

        settings.setJavaScriptEnabled(true);

        final Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        // When the extra is true, a fixed token is appended to the WebView's default user agent.
        if (intent.getBooleanExtra("isSetUserAgent", false)) {
            settings.setUserAgentString(settings.getUserAgentString() + " lemino_tv");
        }

        if (savedInstanceState == null) {
            // 初回実行
            this.webView.clearCache(true);
            final String uri = intent.getStringExtra("requestUri");
            this.redirectUri = intent.getStringExtra("redirectUri");
            // Both extras are required. An empty redirectUri would make url.startsWith("") true
            // for every URL, so every navigation would be treated as the auth response.
            if (TextUtils.isEmpty(uri) || TextUtils.isEmpty(this.redirectUri)) {
                AppLogger.debug("empty parameters");
                finish();
                return;
            }
            this.webView.loadUrl(uri);

            // hide action bar if requested
            if (intent.getBooleanExtra("hideActionBar", false)) {
                actionBar.hide();
            }
        } else {
            // 復帰時
            redirectUri = savedInstanceState.getString("redirectUri");
            if (TextUtils.isEmpty(redirectUri)) {
                AppLogger.debug("Failed to restore parameters");
                finish();
                return;
            }
            this.webView.restoreState(savedInstanceState);

            // hide action bar if requested
            if (intent.getBooleanExtra("hideActionBar", false)) {
                actionBar.hide();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the flow at once, without stepping back through the page history as
        // back does.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The WebView history and the "redirectUri" key are saved together, so the else branch of
        // onCreate can restore both.
        webView.saveState(outState);
        outState.putString("redirectUri", redirectUri);
    }
}
