package com.ixvano.android.openidconnectsdk.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

/**
 * Checks the server certificate of a URL for revocation (OCSP) off the main thread, then hands the
 * result to the callback on the main thread. The check starts when the checker is created.
 */
class RevokedSslChecker {

    /** Receives the result of the check. */
    interface RevokedSslCallback {
        /**
         * @param valid true when the certificate is good, false when it is revoked or the check failed
         */
        void onCompleteCheckRevokedSsl(boolean valid);
    }

    RevokedSslChecker(@NonNull Context context, @NonNull String url, @NonNull RevokedSslCallback callback) {
        final Context appContext = context.getApplicationContext();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final boolean valid = AppStateChecks.isSslTrusted(appContext, url);
            mainHandler.post(() -> callback.onCompleteCheckRevokedSsl(valid));
        }, "RevokedSslChecker").start();
    }
}
