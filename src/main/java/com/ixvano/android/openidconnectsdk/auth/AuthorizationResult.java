/*
 * Carries the code and state of a successful authorization redirect, read from the redirect URI or
 * restored from JSON. Both fields may be null, because an absent query parameter gives null.
 * toJson leaves null fields out, and fromJson's null fallbacks turn those absent keys back into
 * null.
 */
package com.ixvano.android.openidconnectsdk.auth;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Successful OIDC authorization response: the redirect's code and state.
 */
public class AuthorizationResult {
    @Nullable
    public final String code;
    @Nullable
    public final String state;

    public AuthorizationResult(@Nullable String code, @Nullable String state) {
        this.code = code;
        this.state = state;
    }

    /** Reads the code and state query parameters of a redirect URI. */
    @NonNull
    public static AuthorizationResult fromUri(@NonNull Uri uri) {
        return new AuthorizationResult(uri.getQueryParameter("code"), uri.getQueryParameter("state"));
    }

    @NonNull
    JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.putOpt("code", code);
        json.putOpt("state", state);
        return json;
    }

    @NonNull
    static AuthorizationResult fromJson(@NonNull JSONObject json) {
        return new AuthorizationResult(json.optString("code", null), json.optString("state", null));
    }
}
