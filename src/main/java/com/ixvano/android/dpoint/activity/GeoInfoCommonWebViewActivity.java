package com.ixvano.android.dpoint.activity;

import android.net.Uri;
import android.text.TextUtils;
import android.view.Menu;
import android.webkit.WebView;

import com.ixvano.android.dpoint.application.DocomoApplication;

import java.util.Locale;

import jp.quavalor.popinfo.sdk.Popinfo;

/**
 * Common Webview.
 */

public class GeoInfoCommonWebViewActivity extends ContentsWebViewActivity {

    /**
     * One-shot switch read and reset in onPageFinishedIfNotSkipped, so a skip covers only the next
     * page finish.
     */
    private boolean skipPageFinished;

    @Override
    boolean handlePopinfoUrl(WebView webView, String url) {
        Uri uri = Uri.parse(url);
        if (TextUtils.equals("native", uri.getScheme()) && TextUtils.equals("jp.popinfo", uri.getHost()) && TextUtils.equals("/popinfoId", uri.getPath())) {
            String callback = uri.getQueryParameter("callback");
            String popinfoId = Popinfo.getPopinfoId(this);
            // callbackはJavaScriptの関数名として妥当なもののみ受け付ける
            if (!TextUtils.isEmpty(callback) && !TextUtils.isEmpty(popinfoId)
                    && callback.matches("[A-Za-z_$][A-Za-z0-9_$.]*")) {
                webView.loadUrl(String.format(Locale.JAPAN, "javascript:%s(\"%s\")", callback, popinfoId));
                return true;
            } else {
                // callback、popinfoIdが使用できない場合は何もしない
                return false;
            }
        }
        return false;
    }

    @Override
    void onPageFinishedIfNotSkipped(String url) {
        if (!skipPageFinished) {
            super.onPageFinishedIfNotSkipped(url);
        }
        // Reset on every call, so the flag never carries past one page finish.
        skipPageFinished = false;
    }

    @Override
    boolean handleExternalUrl(String url) {
        final DocomoApplication application = (DocomoApplication) getApplication();
        // External links go to the application's opener with true as the second argument, and its
        // result is returned.
        return application.openExternalUrl(url, true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without adding items means the parent's menu setup is skipped.
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }
}
