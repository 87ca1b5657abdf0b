/*
 * Immutable set of the three endpoint URIs and the client settings for an authorization request,
 * with package-private conversion to and from a JSONObject. toJson writes the URIs as strings and
 * fromJson parses them back with Uri.parse. The optional strings use putOpt and optString, so a
 * null is omitted on write and comes back as null on read.
 */
package com.ixvano.android.openidconnectsdk.auth;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Endpoints and client settings of an OIDC authorization request.
 */
public class ClientConfig {
    @NonNull
    public final Uri authorizationEndpoint;
    @NonNull
    public final Uri tokenEndpoint;
    @NonNull
    public final Uri userInfoEndpoint;
    @Nullable
    public final String issuer;
    @Nullable
    public final String clientSecret;
    public final int authType;
    @Nullable
    public final String serviceKey;

    public ClientConfig(@NonNull Uri authorizationEndpoint, @NonNull Uri tokenEndpoint, @NonNull Uri userInfoEndpoint,
                        @Nullable String issuer, @Nullable String clientSecret, int authType, @Nullable String serviceKey) {
        this.authorizationEndpoint = authorizationEndpoint;
        this.tokenEndpoint = tokenEndpoint;
        this.userInfoEndpoint = userInfoEndpoint;
        this.issuer = issuer;
        this.clientSecret = clientSecret;
        this.authType = authType;
        this.serviceKey = serviceKey;
    }

    @NonNull
    JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("authorizationEndpoint", authorizationEndpoint.toString());
        json.put("tokenEndpoint", tokenEndpoint.toString());
        json.put("userInfoEndpoint", userInfoEndpoint.toString());
        // putOpt skips a null value, so the key is left out rather than stored as JSON null.
        json.putOpt("issuer", issuer);
        json.putOpt("clientSecret", clientSecret);
        // authType is a plain int, always written and required on read.
        json.put("authType", authType);
        json.putOpt("serviceKey", serviceKey);
        return json;
    }

    @NonNull
    static ClientConfig fromJson(@NonNull JSONObject json) throws JSONException {
        // getString and getInt throw JSONException when a key is missing, so stored JSON without
        // an endpoint or authType fails to load; optString with a null fallback returns null for
        // an absent optional key.
        return new ClientConfig(Uri.parse(json.getString("authorizationEndpoint")),
                Uri.parse(json.getString("tokenEndpoint")), Uri.parse(json.getString("userInfoEndpoint")),
                json.optString("issuer", null), json.optString("clientSecret", null),
                json.getInt("authType"), json.optString("serviceKey", null));
    }
}
