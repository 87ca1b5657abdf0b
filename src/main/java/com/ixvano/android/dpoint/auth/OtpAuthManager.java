package com.ixvano.android.dpoint.auth;

import android.content.Context;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import com.ixvano.android.dpointsdk.receiver.OTPEventReceiver;

import app.util.AppLogger;

/**
 * Watches for the change of the default docomo ID while the app runs: {@link #start(Context)}
 * registers the SDK's {@link OTPEventReceiver} for the ID manager's
 * {@value #ACTION_DOCOMOID_SET_DEFAULT} broadcast (an implicit broadcast, which a receiver declared
 * only in the manifest does not get), so a one-time-password login is reset and the points
 * information updated when the account changes. The receiver is registered once per process.
 */
public class OtpAuthManager {

    private static final String TAG = "dpoint " + OtpAuthManager.class.getSimpleName();

    /** Broadcast of the ID manager app when the default docomo ID changes. */
    public static final String ACTION_DOCOMOID_SET_DEFAULT = "com.ixvano.android.idmanager.action.DOCOMOID_SET_DEFAULT";

    private static OTPEventReceiver sReceiver;

    /**
     * Starts watching for the docomo ID change; later calls do nothing more.
     *
     * @param context any context
     */
    public void start(final Context context) {
        if (context == null) {
            return;
        }
        synchronized (OtpAuthManager.class) {
            if (sReceiver != null) {
                AppLogger.debug(TAG, "already started");
                return;
            }
            sReceiver = new OTPEventReceiver();
            ContextCompat.registerReceiver(context.getApplicationContext(), sReceiver,
                    new IntentFilter(ACTION_DOCOMOID_SET_DEFAULT), ContextCompat.RECEIVER_EXPORTED);
        }
        AppLogger.debug(TAG, "started");
    }
}
