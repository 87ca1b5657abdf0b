package com.zalrotix.api.internal.blescan;

import android.app.IntentService;
import android.content.Intent;

/**
 * Base of the services handling BLE scan results: hands each intent, on the worker thread, to
 * the handler it creates.
 *
 * @param <T> What the handler reads the intent into.
 */
public abstract class BleScanService<T> extends IntentService {

    protected BleScanService(String name) {
        super(name);
    }

    public abstract BleScanHandler<T> createScanHandler();

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        BleScanHandler<T> handler = createScanHandler();
        handler.handle(this, handler.parse(intent));
    }
}
