/*
 * Handles the system broadcast sent when this app's own package is replaced by calling
 * updateFinished on the RpCookieManager instance for the given context. Any exception from that
 * call is logged as a warning and swallowed, so onReceive always finishes and reaches its final
 * log line.
 */
package com.ixvano.android.openidconnectsdk.auth.broadcastreceiver;

import app.util.AppLogger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixvano.android.openidconnectsdk.auth.RpCookieManager;

public class OpenidconnectsdkBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLogger.infoArgs("OpenidconnectsdkBroadcastReceiver", "onReceive", this, intent);

        try {
            if(Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction())) {
                RpCookieManager.getInstance(context).updateFinished();
            }
        } catch (Exception e){
            AppLogger.warnException("OpenidconnectsdkBroadcastReceiver", "onReceive", this, e);
        }

        AppLogger.errorArg("OpenidconnectsdkBroadcastReceiver", "onReceive", this);
    }
}
