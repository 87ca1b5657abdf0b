/*
 * Shows the terms page on HOST in a WebView with back, forward, reload and close controls, and
 * keeps browsing on that host. onCreate loads the fixed HTTPS URL on a fresh start, or restores
 * the WebView history that onSaveInstanceState saved. TermsWebViewClient checks each page start: a
 * different host stops the load and swaps in the error view, and main-frame load errors do the
 * same. The navigation buttons and their images are disabled on each page start or button press,
 * then re-enabled from the WebView's history in onLoadResource. A WebChromeClient feeds load
 * progress into the indicator.
 */
package com.zalrotix.api.util.tos;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zalrotix.R;

/**
 * アプリの利用規約をWebView上に表示するアクティビティです。
 */
@SuppressWarnings("deprecation")
public final class TermsOfServiceActivity extends Activity {

    /**
     * These form the start URL in onCreate; isTermsUrl also uses HOST, as the only authority it
     * accepts.
     */
    private static final String SCHEME = "https";
    private static final String HOST = "docs.service.example";
    private static final String LICENSE_PATH = "license.html";

    /**
     * Disables all three navigation buttons and shows their disabled images; onLoadResource
     * re-enables them from the WebView's back and forward history.
     */
    private void updateNavigationButtons() {

        Button backButton = (Button) findViewById(R.id.back_btn);
        Button forwardButton = (Button) findViewById(R.id.forward_btn);
        Button reloadButton = (Button) findViewById(R.id.reload_btn);

        backButton.setEnabled(false);
        forwardButton.setEnabled(false);
        reloadButton.setEnabled(false);

        ImageView backImage = (ImageView) findViewById(R.id.back_img);
        ImageView forwardImage = (ImageView) findViewById(R.id.forward_img);
        ImageView reloadImage = (ImageView) findViewById(R.id.reload_img);

        backImage.setImageResource(R.drawable.back_disable);
        forwardImage.setImageResource(R.drawable.forward_disable);
        reloadImage.setImageResource(R.drawable.reload_disable);

    }

    /**
     * Hides the bar once loading ends; otherwise it shows the bar from zero so the chrome client's
     * progress values fill it again.
     */
    private void resetProgressIndicator(boolean isFinishedLoad) {

        ProgressBar progress = (ProgressBar) findViewById(R.id.indicator);
        if (isFinishedLoad) {
            progress.setVisibility(View.GONE);
        } else {
            progress.setVisibility(View.VISIBLE);
            progress.setProgress(0);
        }
    }

    @Override
    public void onBackPressed() {

        // The back key first steps back through the pages viewed in the WebView, and leaves the
        // activity only when no WebView history remains.
        WebView webView = (WebView) findViewById(R.id.webview);
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.tos_view);

        ActionBar ab = getActionBar();
        if (ab != null) ab.hide();

        final ProgressBar indicator = (ProgressBar) findViewById(R.id.indicator);

        // A maximum of 100 matches the 0 to 100 range that onProgressChanged reports, so
        // newProgress can be set directly.
        indicator.setMax(100);
        indicator.setVisibility(View.GONE);

        WebView webView = (WebView) findViewById(R.id.webview);

        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        webView.setWebViewClient(new TermsWebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                indicator.setProgress(newProgress);
            }
        });

        // The WebView's state holds no settings, so they are applied on every start.
        WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(false);
        // Denies file access to the WebView, including access from pages loaded through file URLs.
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        // A wide viewport with overview mode lays the page out at its own viewport width and opens
        // it zoomed out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        // A fresh start loads the terms page. A recreated activity restores the WebView's
        // history and page instead.
        if (savedInstanceState == null) {

            // Joins scheme, "://", host, "/" and path into one URL, in that order.
            StringBuilder url = new StringBuilder();
            url.append(SCHEME);
            url.append("://");
            url.append(HOST);
            url.append("/");
            url.append(LICENSE_PATH);

            webView.loadUrl(url.toString());

        } else {
            // restoreState brings back the back/forward list and the current page saved by
            // onSaveInstanceState, so no new load is started.
            webView.restoreState(savedInstanceState);
        }

        // One listener serves all three buttons and tells them apart by view ID.
        NavButtonListener listener = new NavButtonListener();

        Button backButton = (Button) findViewById(R.id.back_btn);
        Button forwardButton = (Button) findViewById(R.id.forward_btn);
        Button reloadButton = (Button) findViewById(R.id.reload_btn);

        backButton.setOnClickListener(listener);
        forwardButton.setOnClickListener(listener);
        reloadButton.setOnClickListener(listener);

        Button closeButton = (Button) findViewById(R.id.close_btn);
        // The null check lets a layout without a close button still work.
        if (closeButton != null) closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {

        // The action bar is hidden in onCreate, but a home selection that still arrives finishes
        // the activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onMenuItemSelected(featureId, item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.saveState(outState);
    }

    private class NavButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            WebView webView = (WebView) findViewById(R.id.webview);
            int id = v.getId();
            // A back or forward press with no history in that direction returns without changing
            // the buttons, as does any other ID; reload always goes ahead.
            if (id == R.id.back_btn && webView.canGoBack()) {
                webView.goBack();
            } else if (id == R.id.forward_btn && webView.canGoForward()) {
                webView.goForward();
            } else if (id == R.id.reload_btn) {
                webView.reload();
            } else {
                return;
            }
            // After a move the buttons stay disabled until the new page loads a resource and
            // onLoadResource re-enables them.
            updateNavigationButtons();
        }
    }

    private class TermsWebViewClient extends WebViewClient {

        /**
         * Set when a page start hits another host or a main-frame error occurs; the next
         * onPageFinished clears it.
         */
        private boolean loadBlocked;

        private void showErrorView(boolean isShow) {
            View errorView = findViewById(R.id.webview_error_view);
            View webView = findViewById(R.id.webview);
            if (isShow) {
                errorView.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            } else {
                errorView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }
        }

        private boolean isTermsUrl(Uri uri) {

            // Compares only the authority, so any scheme or path on HOST passes, while the same
            // host with a port or user info added does not match.
            return HOST.equals(uri.getAuthority());
        }

        @Override
        public void onLoadResource(WebView view, String s) {

            super.onLoadResource(view, s);

            Button backButton = (Button) findViewById(R.id.back_btn);
            Button forwardButton = (Button) findViewById(R.id.forward_btn);
            Button reloadButton = (Button) findViewById(R.id.reload_btn);

            // Runs for every resource the page loads, keeping the buttons in step with the current
            // history; reload is enabled once anything has loaded.
            backButton.setEnabled(view.canGoBack());
            forwardButton.setEnabled(view.canGoForward());
            reloadButton.setEnabled(true);

            ImageView backImage = (ImageView) findViewById(R.id.back_img);
            ImageView forwardImage = (ImageView) findViewById(R.id.forward_img);
            ImageView reloadImage = (ImageView) findViewById(R.id.reload_img);

            backImage.setImageResource(view.canGoBack() ? R.drawable.back_enable : R.drawable.back_disable);
            forwardImage.setImageResource(view.canGoForward() ? R.drawable.forward_enable : R.drawable.forward_disable);
            reloadImage.setImageResource(R.drawable.reload_enable);

            // Each resource load shows the bar again from zero, and onPageFinished hides it.
            resetProgressIndicator(false);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);

            // Clearing the flag here keeps a blocked or failed load from carrying over to the next
            // page.
            if (loadBlocked) loadBlocked = false;
            resetProgressIndicator(true);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {

            super.onPageStarted(webView, url, favicon);

            // 規約ページ以外のホストへの遷移は止めてエラー表示にする
            loadBlocked = !isTermsUrl(Uri.parse(url));
            // Stopping the load and hiding the WebView keeps the other host's content off screen.
            if (loadBlocked) {
                webView.stopLoading();
                showErrorView(true);
            } else {
                // An allowed page hides the error view, disables the buttons until onLoadResource
                // runs, and hides the indicator.
                showErrorView(false);
                updateNavigationButtons();
                resetProgressIndicator(true);
            }
        }

        @Override
        @Deprecated
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            // This callback carries no request, so it cannot check the frame and shows the error
            // view for whatever failure it reports.
            loadBlocked = true;
            showErrorView(true);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Only a main-frame failure shows the error view; a failed image or script does not.
            if (request.isForMainFrame()) {
                loadBlocked = true;
                showErrorView(true);
            }
        }

    }

}
