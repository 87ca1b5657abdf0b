/*
 * Client id and client secret of a registration, saved to and loaded from JSON; either may be
 * null, and a null is omitted on write and restored as null on read.
 */
package com.ixvano.android.openidconnectsdk.auth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client registration of the OIDC flow: the client id and its secret.
 */
public class ClientRegistration {
    @Nullable
    public final String clientId;
    /**
     * Not final, so ClientAuthState.setClientSecret can replace the secret after construction.
     */
    @Nullable
    public String clientSecret;

    public ClientRegistration(@Nullable String clientId, @Nullable String clientSecret) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

    @NonNull
    JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.putOpt("clientId", clientId);
        json.putOpt("clientSecret", clientSecret);
        return json;
    }

    @NonNull
    static ClientRegistration fromJson(@NonNull JSONObject json) {
        // Reads only optional keys, so it declares no JSONException.
        return new ClientRegistration(json.optString("clientId", null), json.optString("clientSecret", null));
    }
}
