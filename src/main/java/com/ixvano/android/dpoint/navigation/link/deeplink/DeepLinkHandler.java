package com.ixvano.android.dpoint.navigation.link.deeplink;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.ixvano.android.dpoint.analytics.AnalyticsInfo;
import com.ixvano.android.dpoint.fragment.BaseFragment;
import com.ixvano.android.dpoint.scheme.handler.SchemeHandler;

import hc.AnalyticsAction;
import hc.AnalyticsScreen;

/**
 * Opens a link tapped in a fragment through the app's link handling ({@link SchemeHandler}):
 * the link option (a link type, {@code DisplayType} value) says how an http(s) link is shown,
 * and the analytics event (given, or built from a label) is sent first.
 */
public class DeepLinkHandler {

    private final String url;
    private final Fragment fragment;
    private String linkOption;
    private AnalyticsInfo analyticsEvent;

    /**
     * @param url      the tapped link
     * @param fragment the fragment it was tapped in
     */
    public DeepLinkHandler(final String url, @NonNull final Fragment fragment) {
        this.url = url;
        this.fragment = fragment;
    }

    /**
     * Sends a link click of the fragment's screen with this label when the link is opened.
     *
     * @param label the event label
     */
    public void setAnalyticsLabel(final String label) {
        final AnalyticsScreen screen = fragment instanceof BaseFragment ? ((BaseFragment) fragment).getScreenId() : null;
        analyticsEvent = new AnalyticsInfo(screen == null ? null : screen.getValue(),
                AnalyticsAction.LINK_CLICK.getValue(), label);
    }

    /**
     * @param event the event sent when the link is opened
     */
    public void setAnalyticsEvent(final AnalyticsInfo event) {
        analyticsEvent = event;
    }

    /**
     * @param linkOption how the link is opened: a {@code DisplayType} value as text, or null
     */
    public void setLinkOption(final String linkOption) {
        this.linkOption = linkOption;
    }

    /**
     * @return this handler, ready to {@link #start()}
     */
    public DeepLinkHandler build() {
        return this;
    }

    /**
     * Sends the analytics event and opens the link.
     */
    public void start() {
        final SchemeHandler.SchemeHandlerBuilder builder = new SchemeHandler.SchemeHandlerBuilder(url, fragment)
                .setAnalyticsInfo(analyticsEvent);
        if (!TextUtils.isEmpty(linkOption) && TextUtils.isDigitsOnly(linkOption)) {
            builder.setDisplayType(Integer.parseInt(linkOption));
        }
        builder.build().execute();
    }
}
