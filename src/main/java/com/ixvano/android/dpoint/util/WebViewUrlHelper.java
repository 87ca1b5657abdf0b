package com.ixvano.android.dpoint.util;

import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;

/**
 * Reads the URL a web view shows.
 */
public final class WebViewUrlHelper {

    private WebViewUrlHelper() {
    }

    /**
     * @param webView a web view
     * @return the URL of the current history entry (the one shown after back/forward), else the
     * web view's URL
     */
    public static String getUrl(final WebView webView) {
        final WebBackForwardList list = webView.copyBackForwardList();
        final WebHistoryItem item = list == null ? null : list.getCurrentItem();
        return item != null ? item.getUrl() : webView.getUrl();
    }
}
