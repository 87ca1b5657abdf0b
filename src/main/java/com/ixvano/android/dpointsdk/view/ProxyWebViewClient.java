package com.ixvano.android.dpointsdk.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient of the SDK's web views: pages of the server host (and the launch URL) stay in the
 * web view, other http(s) links open outside the app; every event is handed on to the client the
 * screen set.
 */
public class ProxyWebViewClient extends WebViewClient {

    private final Context application;
    private final String serverHost;
    private final WebViewClient externalClient;
    private final String launchUrl;

    /**
     * @param application app context, used to open outside links
     * @param serverHost host whose pages stay in the web view; null keeps every page inside
     * @param externalClient the screen's client, may be null
     * @param launchUrl first page, kept inside even when on another host; may be null
     */
    public ProxyWebViewClient(Context application, String serverHost, WebViewClient externalClient, String launchUrl) {
        this.application = application;
        this.serverHost = serverHost;
        this.externalClient = externalClient;
        this.launchUrl = launchUrl;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (openOutside(request.getUrl())) {
            return true;
        }
        return externalClient != null ? externalClient.shouldOverrideUrlLoading(view, request)
                : super.shouldOverrideUrlLoading(view, request);
    }

    private boolean openOutside(Uri uri) {
        if (uri == null || TextUtils.isEmpty(serverHost)) {
            return false;
        }
        String scheme = uri.getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return false;
        }
        if (serverHost.equalsIgnoreCase(uri.getHost()) || uri.toString().equals(launchUrl)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            application.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (externalClient != null) {
            externalClient.onPageStarted(view, url, favicon);
        } else {
            super.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (externalClient != null) {
            externalClient.onPageFinished(view, url);
        } else {
            super.onPageFinished(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (externalClient != null) {
            externalClient.onReceivedError(view, request, error);
        } else {
            super.onReceivedError(view, request, error);
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        if (externalClient != null) {
            externalClient.onReceivedHttpError(view, request, errorResponse);
        } else {
            super.onReceivedHttpError(view, request, errorResponse);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (externalClient != null) {
            externalClient.onReceivedSslError(view, handler, error);
        } else {
            super.onReceivedSslError(view, handler, error);
        }
    }
}
