package com.ixvano.android.dpoint.navigation.deeplink.handler;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.ixvano.android.dpoint.activity.RenewalTopActivity;
import com.ixvano.android.dpoint.navigation.deeplink.DeepLinkAction;

/**
 * Turns a deep link received at start-up into the start screen's launch intent: the screen's own
 * intent (its extras kept) with the link as a {@link DeepLinkAction} in
 * {@link RenewalTopActivity#EXTRA_DEEP_LINK_ACTION}.
 */
public class DeepLinkHandler {

    private final String uri;
    private final Activity activity;
    private Result result = new Result(null);

    /**
     * @param uri      the deep link
     * @param activity the start screen
     */
    public DeepLinkHandler(final String uri, final Activity activity) {
        this.uri = uri;
        this.activity = activity;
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
