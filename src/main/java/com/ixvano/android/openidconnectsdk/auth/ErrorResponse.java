package com.ixvano.android.openidconnectsdk.auth;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Error redirect from the sign-in server ({@code ?error=...&error_description=...}).
 */
final class ErrorResponse {
    /** The SDK's general failure result, for an error that carries no number. */
    private static final int GENERAL_ERROR = -1;

    @Nullable
    final String error;
    @Nullable
    final String errorDescription;
    /** The error as a result code: the error itself when it is a number, else the general failure. */
    final int errorCode;

    private ErrorResponse(@Nullable String error, @Nullable String errorDescription, int errorCode) {
        this.error = error;
        this.errorDescription = errorDescription;
        this.errorCode = errorCode;
    }

    @NonNull
    static ErrorResponse parse(@NonNull Uri uri) {
        String error = uri.getQueryParameter("error");
        int code = GENERAL_ERROR;
        if (error != null) {
            try {
                code = Integer.parseInt(error);
            } catch (NumberFormatException e) {
                code = GENERAL_ERROR;
            }
        }
        return new ErrorResponse(error, uri.getQueryParameter("error_description"), code);
    }
}
