package com.zalrotix.core.sharedata;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.zalrotix.api.internal.task.TaskCompleter;
import com.zalrotix.api.task.Task;

/**
 * Reads the Play services advertising ID off the main thread.
 */
public class AdvertisingIdProvider {

    private final Context context;

    public AdvertisingIdProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * @return A task with the advertising ID, failing when Play services cannot give it.
     */
    public Task<String> getAdvertisingId() {
        final TaskCompleter<String> completer = new TaskCompleter<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    completer.setResult(info.getId());
                } catch (Exception e) {
                    completer.setException(e);
                }
            }
        }).start();
        return completer.getTask();
    }
}
