/*
 * Describes a failed authorization as a numeric code plus error and error_description text. The
 * error may be one of three predefined constants, read from a redirect URI, or restored from JSON.
 * The error text also becomes the exception message. toJson and fromJson carry all three fields,
 * leaving null text out of the JSON and reading it back as null.
 */
package com.ixvano.android.openidconnectsdk.auth;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Failed OIDC authorization: a result code and the error text of the redirect.
 */
public class AuthorizationError extends Exception {
    public static final AuthorizationError CANCELED = new AuthorizationError(-1011, "canceled", null);
    public static final AuthorizationError STATE_MISMATCH = new AuthorizationError(-999, "state_mismatch", null);
    public static final AuthorizationError DAC_ERROR = new AuthorizationError(-1, "dac_error", null);

    public final int code;
    @Nullable
    public final String error;
    @Nullable
    public final String errorDescription;

    public AuthorizationError(int code, @Nullable String error, @Nullable String errorDescription) {
        super(error);
        this.code = code;
        this.error = error;
        this.errorDescription = errorDescription;
    }

    /** Reads the error and error_description query parameters of a redirect URI. */
    @NonNull
    public static AuthorizationError fromUri(@NonNull Uri uri) {
        // Every error read from a redirect gets code -1, the same code as DAC_ERROR; a query
        // parameter that is absent gives null.
        return new AuthorizationError(-1, uri.getQueryParameter("error"), uri.getQueryParameter("error_description"));
    }

    @NonNull
    JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("code", code);
        json.putOpt("error", error);
        json.putOpt("errorDescription", errorDescription);
        return json;
    }

    @NonNull
    static AuthorizationError fromJson(@NonNull JSONObject json) {
        // A missing code becomes 0 through optInt; missing texts fall back to null.
        return new AuthorizationError(json.optInt("code"), json.optString("error", null),
                json.optString("errorDescription", null));
    }
}
