package com.ixvano.android.dpoint.helper;

import android.content.Context;
import android.widget.Toast;

import app.util.AppLogger;

/**
 * Shows the app's short messages as toasts; each message has a message ID (a string resource such
 * as {@code toast_21001_id_failed}) that is logged with it.
 */
public final class ToastHelper {

    private static final String TAG = "dpoint " + ToastHelper.class.getSimpleName();
    private static final ToastHelper INSTANCE = new ToastHelper();

    private ToastHelper() {
    }

    /**
     * @return the helper
     */
    public static ToastHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Shows a message; call on the main thread.
     *
     * @param context   any context
     * @param messageId string resource of the message
     * @param duration  {@link Toast#LENGTH_SHORT} or {@link Toast#LENGTH_LONG}
     * @param idResId   string resource of the message ID
     */
    public void show(final Context context, final int messageId, final int duration, final int idResId) {
        AppLogger.debug(TAG, "show " + context.getString(idResId));
        Toast.makeText(context.getApplicationContext(), messageId, duration).show();
    }
}
