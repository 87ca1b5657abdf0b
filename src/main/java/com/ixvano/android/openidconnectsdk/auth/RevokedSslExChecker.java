package com.ixvano.android.openidconnectsdk.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.ixvano.android.ocsplib.OcspUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Like {@link RevokedSslChecker}, but tells a revoked certificate apart from a check that could not
 * be made (an error, or no answer within the timeout), which is reported as fatal.
 */
class RevokedSslExChecker {

    /** Receives the result of the check. */
    interface RevokedSslCallback {
        /**
         * @param valid true when the certificate is good
         * @param fatal true when the check itself failed or timed out
         */
        void onCompleteCheckRevokedSslEx(boolean valid, boolean fatal);
    }

    /**
     * Starts the check.
     *
     * @param timeoutSeconds how long to wait for the OCSP answer
     */
    RevokedSslExChecker(@NonNull Context context, @NonNull String url, @NonNull RevokedSslCallback callback,
                        int timeoutSeconds) {
        final Context appContext = context.getApplicationContext();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            boolean valid = false;
            boolean fatal = false;
            ExecutorService executor = Executors.newSingleThreadExecutor();
            try {
                Future<Integer> status = executor.submit(() -> {
                    OcspUtil.init(appContext);
                    return OcspUtil.verifyUrl(url, true);
                });
                valid = status.get(timeoutSeconds, TimeUnit.SECONDS) == OcspUtil.STATUS_GOOD;
            } catch (Exception e) {
                fatal = true;
            } finally {
                executor.shutdownNow();
            }
            final boolean isValid = valid;
            final boolean isFatal = fatal;
            mainHandler.post(() -> callback.onCompleteCheckRevokedSslEx(isValid, isFatal));
        }, "RevokedSslExChecker").start();
    }
}
