/*
 * Reacts to a token refresh by starting a RegisterTokenTask on the shared thread pool executor, so
 * it runs in parallel with other tasks, and also starting RegistrationIntentService.
 */
package com.ixvano.android.dpoint.service;

import android.content.Intent;
import android.os.AsyncTask;

import com.google.android.gms.iid.InstanceIDListenerService;
import com.ixvano.android.dpoint.service.task.RegisterTokenTask;
import app.util.AppLogger;

/**
 * GCMのトークン更新を受け取るサービス.
 */
public class DPointInstanceIDListenerService extends InstanceIDListenerService {

    @Override
    public void onTokenRefresh() {
        AppLogger.traceStart("dpoint", "DPointInstanceIDListenerService.onTokenRefresh:");

        RegisterTokenTask registerTokenTask = new RegisterTokenTask(this);
        registerTokenTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);

        AppLogger.traceEnd("dpoint", "DPointInstanceIDListenerService.onTokenRefresh:");
    }
}
