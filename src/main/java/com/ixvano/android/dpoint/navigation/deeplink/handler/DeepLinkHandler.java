package com.ixvano.android.dpoint.navigation.deeplink.handler;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixvano.android.dpoint.activity.RenewalTopActivity;
import com.ixvano.android.dpoint.analytics.AnalyticsInfo;
import com.ixvano.android.dpoint.fragment.BaseFragment;
import com.ixvano.android.dpoint.navigation.deeplink.DeepLinkAction;
import com.ixvano.android.dpoint.scheme.handler.SchemeHandler;

import com.ixvano.android.dpoint.analytics.AnalyticsAction;
import com.ixvano.android.dpoint.analytics.AnalyticsScreen;

/**
 * Handles a deep link. Received at start-up by a screen ({@link #handle()}), it becomes the start
 * screen's launch intent: the screen's own intent (its extras kept) with the link as a
 * {@link DeepLinkAction} in {@link RenewalTopActivity#EXTRA_DEEP_LINK_ACTION}. Tapped in a
 * fragment ({@link #build()}, {@link #start()}), it is opened through the app's link handling
 * ({@link SchemeHandler}): the link option (a {@code DisplayType} value) says how an http(s) link
 * is shown, and the analytics event (given, or built from a label) is sent first.
 */
public class DeepLinkHandler {

    private final String uri;
    private final Activity activity;
    private final Fragment fragment;
    private Result result = new Result(null);
    private String linkOption;
    private AnalyticsInfo analyticsEvent;

    /**
     * @param uri      the deep link
     * @param activity the start screen
     */
    public DeepLinkHandler(final String uri, final Activity activity) {
        this.uri = uri;
        this.activity = activity;
        this.fragment = null;
    }

    /**
     * @param uri      the tapped link
     * @param fragment the fragment it was tapped in
     */
    public DeepLinkHandler(final String uri, @NonNull final Fragment fragment) {
        this.uri = uri;
        this.activity = null;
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
     * Sends the analytics event and opens the link from the fragment (or screen) it came from.
     */
    public void start() {
        final SchemeHandler.SchemeHandlerBuilder builder = fragment != null
                ? new SchemeHandler.SchemeHandlerBuilder(uri, fragment)
                : new SchemeHandler.SchemeHandlerBuilder(uri, activity);
        builder.setAnalyticsInfo(analyticsEvent);
        if (!TextUtils.isEmpty(linkOption) && TextUtils.isDigitsOnly(linkOption)) {
            builder.setDisplayType(Integer.parseInt(linkOption));
        }
        builder.build().execute();
    }

    /**
     * Builds the result; an empty link gives no intent.
     */
    public void handle() {
        if (TextUtils.isEmpty(uri)) {
            result = new Result(null);
            return;
        }
        final Intent intent = activity.getIntent() != null ? new Intent(activity.getIntent()) : new Intent();
        intent.putExtra(RenewalTopActivity.EXTRA_DEEP_LINK_ACTION, new DeepLinkAction(uri));
        result = new Result(intent);
    }

    /**
     * @return the result of the last {@link #handle()}
     */
    public Result getResult() {
        return result;
    }

    /**
     * The launch intent a deep link gives.
     */
    public static class Result {
        @Nullable
        private final Intent intent;

        Result(@Nullable final Intent intent) {
            this.intent = intent;
        }

        /**
         * @return the launch intent, null when there is none
         */
        @Nullable
        public Intent getIntent() {
            return intent;
        }
    }
}
