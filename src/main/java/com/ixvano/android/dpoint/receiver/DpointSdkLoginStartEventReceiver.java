/*
 * Starts a new OtpAuthManager for each broadcast it receives, without reading the intent.
 */
package com.ixvano.android.dpoint.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixvano.android.dpoint.auth.OtpAuthManager;

/**
 * dポイントSDKログイン開始受信Receiver.
 */
public class DpointSdkLoginStartEventReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // A fresh manager is created for every broadcast, so this receiver keeps no state between
        // broadcasts.
        OtpAuthManager manager = new OtpAuthManager();
        manager.start(context);
    }
}
