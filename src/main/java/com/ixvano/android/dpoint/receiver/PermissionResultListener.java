package com.ixvano.android.dpoint.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A local broadcast receiver for the result broadcasts of the app's services (permission status,
 * JSON download, push registration errors). Register it through
 * {@code DocomoApplication.registerLocalReceiver}; each broadcast is handed to
 * {@link #onReceiveNotify(Intent)}.
 */
public abstract class PermissionResultListener extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        onReceiveNotify(intent);
    }

    /**
     * Called for each broadcast that matches the filter the receiver was registered with.
     *
     * @param intent the broadcast
     */
    public abstract void onReceiveNotify(Intent intent);
}
