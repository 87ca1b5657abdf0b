package com.ixvano.android.openidsdk.auth;

import android.content.Context;

import java.net.HttpURLConnection;

/**
 * Helpers shared by {@link SyncAuthenticator} and {@link DocomoIdBridge}.
 */
final class AuthUtil {
    private AuthUtil() {
    }

    /** Whether the parameters an authentication cannot run without are present. */
    static boolean hasMandatoryParam(Context context, String authUrl, HttpURLConnection conn, String authType,
                                     int connectTimeout, int readTimeout) {
        return context != null && conn != null && connectTimeout >= 0 && readTimeout >= 0;
    }

    static AuthResult getFailedAuthResult(int detailCode, Exception exception) {
        return new AuthResult(AuthResult.Result.FAILURE, null, detailCode, exception);
    }

    static CheckResult getFailedCheckResult(int detailCode, Exception exception) {
        return new CheckResult(CheckResult.Result.FAILURE, detailCode, exception, null);
    }
}
