package com.ixvano.android.dpoint.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpointsdk.view.CustomWebView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import certificate.CertificateErrorListener;
import com.ixvano.android.dpoint.util.UrlComparer;

/**
 * Base of the in-app web view screens: finds the toolbar, progress bar and web view of the
 * screen's layout, loads pages through the SDK's web view client (server certificate check), keeps
 * the page title and URL, hands app links to {@link com.ixvano.android.dpoint.scheme.handler.SchemeHandler}
 * and external ones to the browser, and asks for the camera before a file chooser opens.
 */
public abstract class WebBaseActivity extends DocomoBaseActivity {

    /** URL type: shown in this web view. */
    public static final int URL_TYPE_WEB = 0;
    /** URL type: an app link (not http/https), handled by the app. */
    public static final int URL_TYPE_APP = 1;
    /** URL type: opened in the external browser. */
    public static final int URL_TYPE_EXTERNAL = 2;

    private static final int REQUEST_CODE_CAMERA = 1001;

    /** The web view of the screen. */
    BaseWebView webView;
    /** The toolbar of the screen. */
    Toolbar toolbar;
    /** The page load progress. */
    ProgressBar progressBar;
    /** Title of the page shown; null until the first title arrives. */
    String pageTitle;
    /** URL the screen was opened with. */
    String targetUrl;
    /** URL loaded last. */
    String latestUrl;
    /** True while the page shown is the error page. */
    boolean isErrorPage;
    /** True once loading the page failed; cleared on reload. */
    boolean isErrorOccurred;
    /** URLs of the point detail pages. */
    String[] pointDetailUrls;
    /** URLs of the rank detail pages. */
    String[] rankDetailUrls;

    /** File chooser callback waiting for the camera permission. */
    private ValueCallback<Uri[]> pendingFileChooserCallback;

    /**
     * Sets the screen's layout and finds its toolbar, progress bar and web view.
     *
     * @param layout the layout
     */
    void initToolbar(final int layout) {
        setContentView(layout);
        toolbar = findViewById(R.id.toolbar_web_view);
        progressBar = findViewById(R.id.pb_web_view);
        webView = findViewById(R.id.web_view);
        pointDetailUrls = getResources().getStringArray(R.array.point_detail_urls);
        rankDetailUrls = getResources().getStringArray(R.array.rank_detail_urls);
    }

    /**
     * Sets up the web view: certificate check, the client that routes links, the chrome client.
     *
     * @param hostResId     string id of the host the web view serves
     * @param chromeClient  the screen's chrome client (progress, title, file chooser)
     */
    void setupWebView(final int hostResId, final WebChromeClient chromeClient) {
        webView.initializeWebViewWithDefaults(this, certificateListener);
        webView.setWebViewClientWithUrl(getApplicationContext(), getString(hostResId), webViewClient, targetUrl);
        webView.setWebChromeClient(chromeClient);
    }

    /**
     * @param urls the URLs to compare with
     * @param url  a URL
     * @return true when the URL matches one of them
     */
    boolean matchesUrl(final String[] urls, final String url) {
        return UrlComparer.matches(url, urls);
    }

    /**
     * Records the URL about to be loaded.
     *
     * @param url the URL
     */
    void applyLoadUrl(final String url) {
        latestUrl = url;
        setCurrentUrl(url);
    }

    /**
     * Called when the page URL changes (a new page or a step in the history).
     *
     * @param url         the new URL
     * @param fromHistory true when it comes from back/forward
     */
    void onUrlChanged(final String url, final boolean fromHistory) {
        latestUrl = url;
        setCurrentUrl(url);
        if (fromHistory) {
            invalidateOptionsMenu();
        }
        routeCurrentUrl();
    }

    /**
     * Sets the screen's state for the URL shown.
     *
     * @param url the URL
     */
    abstract void setCurrentUrl(String url);

    /**
     * Re-selects the tracked screen for the latest URL.
     */
    abstract void routeCurrentUrl();

    /**
     * Opens the file chooser for the page.
     *
     * @param filePathCallback answers the page with the chosen files
     */
    public abstract void openFileChooser(ValueCallback<Uri[]> filePathCallback);

    /**
     * @param url a URL
     * @return {@link #URL_TYPE_WEB}, {@link #URL_TYPE_APP} or {@link #URL_TYPE_EXTERNAL}
     */
    public int getUrlType(final String url) {
        if (DocomoApplication.getInstance().isExternalBrowserUrl(url, false)) {
            return URL_TYPE_EXTERNAL;
        }
        final String scheme = Uri.parse(url).getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return URL_TYPE_WEB;
        }
        return URL_TYPE_APP;
    }

    /**
     * Handles a popinfo link of the page (the popinfo id request); the geo-push web view answers it.
     *
     * @param view the web view
     * @param url  the link
     * @return true when the link was handled
     */
    boolean handlePopinfoUrl(final WebView view, final String url) {
        return false;
    }

    /**
     * Opens an external link in the browser.
     *
     * @param url the link
     * @return true when a browser was started
     */
    boolean handleExternalUrl(final String url) {
        return openExternalUrl(url) == 0;
    }

    /**
     * Opens a URL in the browser; a toast tells when no browser can open it.
     *
     * @param activity the screen
     * @param url      the URL
     */
    static void openBrowser(final DocomoBaseActivity activity, final String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (final ActivityNotFoundException e) {
            activity.showToastAndTrack(activity.getString(R.string.message_err_browser),
                    activity.getString(R.string.toast_16001_id_err_browser));
        }
    }

    /**
     * Called when a page finished loading (unless a subclass skips it): hides the progress and
     * updates the menu.
     *
     * @param url the page
     */
    void onPageFinishedIfNotSkipped(final String url) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        invalidateOptionsMenu();
    }

    /**
     * Back: steps back in the page history, or closes the screen.
     */
    public void handleBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void handleBack() {
        handleBackPressed();
    }

    /**
     * Checks the camera permission before a file chooser opens; without it the permission is asked
     * for and the chooser opens once granted.
     *
     * @param activity         the screen
     * @param filePathCallback the page's callback
     * @return true when the chooser may open now
     */
    boolean checkFileChooserPermission(final Activity activity, final ValueCallback<Uri[]> filePathCallback) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        pendingFileChooserCallback = filePathCallback;
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions,
                                           @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_CAMERA && pendingFileChooserCallback != null) {
            final ValueCallback<Uri[]> callback = pendingFileChooserCallback;
            pendingFileChooserCallback = null;
            openFileChooser(callback);
        }
    }

    /**
     * Creates the file a camera picture is saved to.
     *
     * @return the file
     * @throws IOException when it cannot be created
     */
    File createImageFile() throws IOException {
        final String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.JAPAN).format(new Date());
        return File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", getExternalFilesDir(Environment.DIRECTORY_PICTURES));
    }

    @Override
    protected void onSaveInstanceState(@NonNull final Bundle outState) {
        super.onSaveInstanceState(outState);
        if (webView != null) {
            webView.saveState(outState);
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
        }
        super.onDestroy();
    }

    /** Shows the connection error page when the server certificate is not valid. */
    private final CertificateErrorListener certificateListener = new CertificateErrorListener() {
        @Override
        public void onUrlServerCertificateInvalid(final String url) {
            runOnUiThread(() -> {
                if (webView != null) {
                    webView.stopLoading();
                    isErrorPage = true;
                    webView.loadUrl(getString(R.string.file_webmap_connect_error));
                }
            });
        }
    };

    /** Routes the page's links and follows the loading state. */
    private final WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
            final String url = request.getUrl().toString();
            if (handlePopinfoUrl(view, url)) {
                return true;
            }
            switch (getUrlType(url)) {
                case URL_TYPE_EXTERNAL:
                    handleExternalUrl(url);
                    return true;
                case URL_TYPE_APP:
                    handleSchemeUrl(url, null, null);
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            isErrorPage = getString(R.string.file_webmap_connect_error).equals(url);
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            onUrlChanged(url, false);
        }

        @Override
        public void onPageFinished(final WebView view, final String url) {
            super.onPageFinished(view, url);
            onPageFinishedIfNotSkipped(url);
        }

        @Override
        public void onReceivedError(final WebView view, final WebResourceRequest request, final WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (request.isForMainFrame()) {
                isErrorOccurred = true;
                isErrorPage = true;
            }
        }
    };

    /**
     * The web view of these screens: the SDK's web view that also keeps its page history over a
     * screen rebuild and checks the server certificate of the URL it is given.
     */
    public static class BaseWebView extends CustomWebView {
        private boolean restored;
        private String urlToCheck;

        /**
         * @param context the context
         * @param attrs   the layout attributes
         */
        public BaseWebView(final Context context, final AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * Restores the page history saved with the screen.
         *
         * @param savedInstanceState the saved state, may be null
         */
        public void restoreInstanceState(final Bundle savedInstanceState) {
            restored = savedInstanceState != null && restoreState(savedInstanceState) != null;
        }

        /**
         * @return true when the page history was restored
         */
        public boolean isRestored() {
            return restored;
        }

        /**
         * Checks the server certificate of a URL once.
         *
         * @param url the URL
         */
        public void setUrlToCheck(final String url) {
            if (TextUtils.isEmpty(url) || url.equals(urlToCheck)) {
                return;
            }
            urlToCheck = url;
            checkUrlServerCertificate(url);
        }

        /**
         * Forgets the URL checked last, so the next one is checked.
         */
        public void resetUrlCheck() {
            urlToCheck = null;
        }
    }
}
