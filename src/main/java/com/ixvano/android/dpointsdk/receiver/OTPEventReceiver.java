/*
 * Reacts to the default-ID change broadcast by clearing the stored OTP state when the logged-in
 * account uses OTP authentication, then asking a running SDK session for a point update. Card
 * state comes from the live session, or from a store built from the context when no session
 * exists.
 */
package com.ixvano.android.dpointsdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import card.CardStateStore;

import app.util.AppLogger;

import session.UserSession;

public class OTPEventReceiver extends BroadcastReceiver {

    private static final String logTag = OTPEventReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            AppLogger.error(logTag, "onReceive parameter invalid");
            return;
        }

        String action = intent.getAction();
        if (!TextUtils.equals("com.ixvano.android.idmanager.action.DOCOMOID_SET_DEFAULT", action)) {
            AppLogger.error(logTag, "onReceive action un-mach");
            return;
        }

        UserSession session = UserSession.getInstance();
        // With no session a fresh store is built from the context, so the OTP check and reset
        // still run before the SDK starts.
        CardStateStore store = session != null ? session.getCardStateStore() : new CardStateStore(context);
        if (!store.isOtpAuthentication()) {
            AppLogger.warn(logTag, "login account is not otp authentication");
            return;
        }

        // The reset comes before the availability check, so OTP state is cleared even when no
        // update can be requested.
        store.resetOtp();

        if (session == null || isSdkUnavailable(session)) {
            AppLogger.warn(logTag, "sdk is not working");
            return;
        }

        session.requestUpdate(true, false, false, false);
    }

    // verifyAvailable throws UnsupportedOperationException while the SDK is not running
    private boolean isSdkUnavailable(UserSession session) {
        try {
            session.verifyAvailable();
        } catch (UnsupportedOperationException ignored) {
            return true;
        }
        return false;
    }
}
