/*
 * A broadcast receiver whose onReceive does nothing with the context or intent, so any broadcast
 * delivered here has no effect.
 */
package com.ixvano.android.dpoint.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GeoFencingEventReceiver extends BroadcastReceiver {

    private static final String logTag = "dpoint " + GeoFencingEventReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
