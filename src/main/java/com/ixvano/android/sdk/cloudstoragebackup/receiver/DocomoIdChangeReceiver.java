/*
 * Receives a broadcast and passes only its context to IdChangeHandler.handle; the intent's action
 * and extras are never read.
 */
package com.ixvano.android.sdk.cloudstoragebackup.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DocomoIdChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        IdChangeHandler.handle(context);
    }
}
