/*
 * Receives the redirect URI from web authentication and forwards it to whichever authentication
 * activity last started, then finishes. RpCookieManager.getLastAuthState() picks the target: 1 is
 * AuthenticationActivity, 2 is RpCookieAuthenticationActivity, and any other value sends a
 * redirect event instead of forwarding.
 */
package com.ixvano.android.openidconnectsdk.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.util.AppLogger;

/**
 * Activity called from redirect URI via web authentication.
 */
public class RedirectActivity extends Activity {
    private static final String TAG = "RedirectActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppLogger.infoArgs(TAG, "onCreate", this, savedInstanceState);
        super.onCreate(savedInstanceState);

        Intent intent = null;
        switch (RpCookieManager.getLastAuthState()) {
            case 1:
                intent = new Intent(this, AuthenticationActivity.class);
                break;
            case 2:
                intent = new Intent(this, RpCookieAuthenticationActivity.class);
                break;
            default:
                break;
        }
        // No known state to route to, so the URI is not forwarded and only the redirect event is
        // sent.
        if (intent == null) {
            EventSender.createRedirectEvent().sendEvent(this);
        } else {
            // The URI is kept in RpCookieManager.cfgUri as well as passed as Intent data.
            RpCookieManager.cfgUri = getIntent().getData();
            intent.setData(getIntent().getData());
            // With CLEAR_TOP plus SINGLE_TOP, an instance of the target already in the task is
            // brought to the top and receives the Intent, instead of a new one being created.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            AppLogger.verboseFormat(TAG, "onCreate", intent);
            startActivity(intent);
        }
        // Finishing in both branches keeps this trampoline off the back stack.
        finish();
        AppLogger.errorArg(TAG, "onCreate", this);
    }
}
