package com.ixvano.android.dpoint.scheme.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.ixvano.android.dpoint.analytics.AnalyticsInfo;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.enumerate.DisplayType;

/**
 * Opens a link from a native screen: an http(s) URL in the in-app web view
 * (ContentsWebViewActivity), any other URL (the app's {@code dpoint://} schemes) on the
 * app's top screen, which routes it to the Flutter side. The analytics event given to the builder
 * is sent first.
 */
public class SchemeHandler {

    /**
     * The in-app web view screen (activity.ContentsWebViewActivity), named here so that the link
     * handler does not need the web view screens to build.
     */
    private static final String CONTENTS_WEB_VIEW_ACTIVITY = "com.ixvano.android.dpoint.activity.ContentsWebViewActivity";

    /** Extra key of the coupon id handed on with the link. */
    public static final String EXTRA_COUPON_ID = "key.coupon.couponId";

    private final String url;
    private final Activity activity;
    private final Fragment fragment;
    private final AnalyticsInfo analyticsInfo;
    private final String couponId;
    private final int displayType;

    private SchemeHandler(final SchemeHandlerBuilder builder) {
        url = builder.url;
        activity = builder.activity;
        fragment = builder.fragment;
        analyticsInfo = builder.analyticsInfo;
        couponId = builder.couponId;
        displayType = builder.displayType;
    }

    /**
     * Sends the analytics event, then opens the link. An empty URL or a fragment no longer attached
     * opens nothing.
     */
    public void execute() {
        if (analyticsInfo != null) {
            DocomoApplication.getInstance().sendAnalytics(analyticsInfo);
        }
        final Context context = activity != null ? activity : fragment != null ? fragment.getActivity() : null;
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        final Intent intent = createIntent(context, url, displayType);
        if (!TextUtils.isEmpty(couponId)) {
            intent.putExtra(EXTRA_COUPON_ID, couponId);
        }
        if (fragment != null && activity == null) {
            fragment.startActivity(intent);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * The intent that opens a link: an http(s) URL in the in-app web view, any other URL (and any
     * URL with the NATIVE_SCREEN display type) on the app's top screen.
     *
     * @param context     the context that starts it
     * @param url         the link, not empty
     * @param displayType a {@link DisplayType} value, -1 for none
     * @return the intent
     */
    public static Intent createIntent(final Context context, final String url, final int displayType) {
        final Uri uri = Uri.parse(url);
        final String scheme = uri.getScheme();
        final Intent intent;
        if (displayType != DisplayType.NATIVE_SCREEN.getValue()
                && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
            // ContentsWebViewActivity loads the intent's data; it closes when
            // INTENT_KEY_LAUNCH_WEB_VIEW_ACTIVITY is set at start.
            intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setClassName(context, CONTENTS_WEB_VIEW_ACTIVITY);
        } else {
            intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setClass(context, com.ixvano.android.dpoint.RenewalTopActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        return intent;
    }

    /**
     * Same as {@link #execute()}.
     */
    public void open() {
        execute();
    }

    /**
     * Builds a {@link SchemeHandler}.
     */
    public static class SchemeHandlerBuilder {
        private final String url;
        private final Activity activity;
        private final Fragment fragment;
        private AnalyticsInfo analyticsInfo;
        private String couponId;
        private int displayType = -1;

        /**
         * @param url      the link
         * @param activity the screen that opens it
         */
        public SchemeHandlerBuilder(final String url, final Activity activity) {
            this.url = url;
            this.activity = activity;
            this.fragment = null;
        }

        /**
         * @param url      the link
         * @param fragment the fragment that opens it
         */
        public SchemeHandlerBuilder(final String url, final Fragment fragment) {
            this.url = url;
            this.activity = null;
            this.fragment = fragment;
        }

        /**
         * @param info the event sent before the link is opened
         * @return this builder
         */
        public SchemeHandlerBuilder setAnalyticsInfo(final AnalyticsInfo info) {
            analyticsInfo = info;
            return this;
        }

        /**
         * Sets the event sent before the link is opened from its category, action and optional
         * label.
         *
         * @param names category, action and (optionally) label
         * @return this builder
         */
        public SchemeHandlerBuilder trackScreen(final String... names) {
            analyticsInfo = new AnalyticsInfo(names.length > 0 ? names[0] : null,
                    names.length > 1 ? names[1] : null, names.length > 2 ? names[2] : null);
            return this;
        }

        /**
         * @param couponId the coupon the link is about
         * @return this builder
         */
        public SchemeHandlerBuilder setCouponId(final String couponId) {
            this.couponId = couponId;
            return this;
        }

        /**
         * @param displayType a {@link DisplayType} value; NATIVE_SCREEN opens even http(s) links on
         *                    the top screen
         * @return this builder
         */
        public SchemeHandlerBuilder setDisplayType(final int displayType) {
            this.displayType = displayType;
            return this;
        }

        /**
         * @return the handler
         */
        public SchemeHandler build() {
            return new SchemeHandler(this);
        }
    }

    /**
     * The same builder under its short name.
     */
    public static class Builder extends SchemeHandlerBuilder {
        /**
         * @param url      the link
         * @param activity the screen that opens it
         */
        public Builder(final String url, final Activity activity) {
            super(url, activity);
        }

        /**
         * @param url      the link
         * @param fragment the fragment that opens it
         */
        public Builder(final String url, final Fragment fragment) {
            super(url, fragment);
        }
    }
}
