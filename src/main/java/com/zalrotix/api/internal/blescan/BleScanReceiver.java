package com.zalrotix.api.internal.blescan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Base of the receivers of BLE scan results: hands each broadcast to the handler it creates.
 *
 * @param <T> What the handler reads the intent into.
 */
public abstract class BleScanReceiver<T> extends BroadcastReceiver {

    public abstract BleScanHandler<T> createScanHandler(Context context);

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        BleScanHandler<T> handler = createScanHandler(context);
        handler.handle(context, handler.parse(intent));
    }
}
