/*
 * Holds one nullable value, the RP cookie refresh token, and moves it to and from JSON for
 * storage. fromJsonString parses the text and hands the object to fromJson, which reads the
 * "rpCookieRefreshToken" key; toJson writes that key back only when the token is non-null. update
 * replaces the token with the one from an AuthResponse.
 */
package com.ixvano.android.openidconnectsdk.auth;

import common.ArgumentChecks;

import app.util.AppLogger;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the RP cookie refresh token that the authentication flow needs.
 */
public class RpAuthState {

    @Nullable
    private String rpCookieRefreshToken;

    private static final String logTag = "w";

    RpAuthState() {
        AppLogger.verboseArg(logTag, "RpAuthState", this);
    }

    public static RpAuthState fromJsonString(@NonNull String jsonStr) throws JSONException {
        AppLogger.infoArgs(logTag, "jsonDeserialize", null, jsonStr);
        // Empty input is rejected here before parsing; malformed text makes the JSONObject
        // constructor throw JSONException, which propagates to the caller.
        ArgumentChecks.requireNotEmpty(jsonStr, "jsonStr cannot be null or empty");
        RpAuthState instance = fromJson(new JSONObject(jsonStr));
        AppLogger.errorPair(logTag, "jsonDeserialize", null, instance);
        return instance;
    }

    public static RpAuthState fromJson(@NonNull JSONObject json) throws JSONException {
        AppLogger.infoArgs(logTag, "jsonDeserialize", null, json);
        ArgumentChecks.requireNonNull(json, "json cannot be null");
        RpAuthState state = new RpAuthState();
        // This key must match the one written in toJson, or a saved token would not be read back.
        state.rpCookieRefreshToken = JsonUtil.getStringIfDefined(json, "rpCookieRefreshToken");
        AppLogger.errorPair(logTag, "jsonDeserialize", null, state);
        return state;
    }

    /**
     * Returns the stored RP cookie refresh token, or {@code null} if none is set.
     */
    String getRpCookieRefreshToken() {
        AppLogger.infoArg(logTag, "getRpCookieRefreshToken", this);
        // Both branches return the field itself; the split only changes what gets logged.
        if(rpCookieRefreshToken != null){
            AppLogger.errorPair(logTag, "getRpCookieRefreshToken", this, rpCookieRefreshToken);
            return rpCookieRefreshToken;
        } else {
            AppLogger.errorPair(logTag, "getRpCookieRefreshToken", this, null);
            return null;
        }
    }

    public JSONObject toJson() {
        AppLogger.infoArg(logTag, "jsonSerialize", this);
        JSONObject json = new JSONObject();
        JsonUtil.putIfNotNull(json, "rpCookieRefreshToken",rpCookieRefreshToken);
        AppLogger.errorPair(logTag, "jsonSerialize", this, json);
        return json;
    }

    public String toJsonString() {
        AppLogger.infoArg(logTag, "jsonSerializeString", this);
        // toJson runs twice here, once for the log and once for the result, building two equal
        // objects.
        AppLogger.errorPair(logTag, "jsonSerializeString", this, toJson().toString());
        return toJson().toString();
    }

    /**
     * Updates the token state based on an Auth Response.
     */
    public void update(@Nullable AuthResponse authResponse) {
        AppLogger.infoArgs(logTag, "update", this, authResponse);
        // Throws on a null response, so the next line never dereferences null.
        ArgumentChecks.requireArgument(authResponse != null, "authResponse should be non-null");
        // Overwrites unconditionally: a response without a token clears any previously stored
        // refresh token.
        rpCookieRefreshToken = authResponse.getToken();
        AppLogger.errorArg(logTag, "update", this);
    }
}
