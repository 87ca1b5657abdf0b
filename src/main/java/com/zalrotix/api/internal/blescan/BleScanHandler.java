package com.zalrotix.api.internal.blescan;

import android.content.Context;
import android.content.Intent;

/**
 * Handles a BLE scan broadcast or service intent: reads it into a T, then acts on it.
 *
 * @param <T> What the intent is read into.
 */
public interface BleScanHandler<T> {

    T parse(Intent intent);

    void handle(Context context, T result);
}
