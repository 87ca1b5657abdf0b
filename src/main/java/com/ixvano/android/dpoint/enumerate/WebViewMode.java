package com.ixvano.android.dpoint.enumerate;

import android.content.Context;

import com.ixvano.android.dpoint.R;

/**
 * Modes of the settings web view; passed as an int extra.
 */
public enum WebViewMode {
    /** ordinary page */
    SETTING_WEB_VIEW_MODE_NORMAL(0, R.string.url_setting_web_view_normal, false, true, false),
    /** questionnaire */
    SETTING_WEB_VIEW_MODE_ENQUETE(1, R.string.url_setting_web_view_enquete, true, false, true);

    private final int value;
    private final int urlRes;
    private final boolean needsLogin;
    private final boolean webAnalyticsTarget;
    private final boolean pointTitle;

    WebViewMode(final int value, final int urlRes, final boolean needsLogin, final boolean webAnalyticsTarget,
                final boolean pointTitle) {
        this.value = value;
        this.urlRes = urlRes;
        this.needsLogin = needsLogin;
        this.webAnalyticsTarget = webAnalyticsTarget;
        this.pointTitle = pointTitle;
    }

    /**
     * @param context any context
     * @return the page the mode opens
     */
    public String getUrl(final Context context) {
        return context.getString(urlRes);
    }

    /**
     * @return whether the points SDK must be logged in before the page is shown
     */
    public boolean needsLogin() {
        return needsLogin;
    }

    /**
     * @return whether page moves are sent as web analytics
     */
    public boolean isWebAnalyticsTarget() {
        return webAnalyticsTarget;
    }

    /**
     * @return whether the toolbar shows the point title instead of the page title
     */
    public boolean usesPointTitle() {
        return pointTitle;
    }

    /**
     * @return the value this constant stands for
     */
    public int getValue() {
        return value;
    }

    /**
     * @param value an int extra
     * @return the constant with that value, or SETTING_WEB_VIEW_MODE_NORMAL for an unknown one
     */
    public static WebViewMode fromValue(final int value) {
        for (final WebViewMode item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return SETTING_WEB_VIEW_MODE_NORMAL;
    }
}
