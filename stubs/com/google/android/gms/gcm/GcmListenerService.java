// Stand-in for Google Cloud Messaging's GcmListenerService (play-services-gcm, shut down and not
// served by the registry). Only what the app's GCM listener uses.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Receives GCM downstream messages: a started intent with action {@value #ACTION_RECEIVE} is
 * handed to {@link #onMessageReceived(String, Bundle)} with its {@code from} extra and its extras
 * as the message data.
 */
public abstract class GcmListenerService extends Service {

    /** Action of a received GCM message. */
    public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    /**
     * Called for each received message.
     *
     * @param from sender ID or topic
     * @param data message data
     */
    public abstract void onMessageReceived(String from, Bundle data);

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        if (intent != null && ACTION_RECEIVE.equals(intent.getAction())) {
            final Bundle data = intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
            final String from = data.getString("from");
            data.remove("from");
            onMessageReceived(from, data);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }
}
