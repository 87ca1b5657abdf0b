/*
 * Holds an OIDC client's registration and the outcome of its most recent authorization, and
 * converts that state to and from a JSONObject. update leaves at most one of the last response and
 * last error set. jsonSerialize writes only the non-null parts under "registration",
 * "lastResponse" and "lastError", and jsonDeserialize reads back whichever keys are present,
 * leaving the rest null.
 */
package com.ixvano.android.openidconnectsdk.auth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OIDC client state kept in preferences: the client registration and the last authorization
 * response or error.
 */
public class ClientAuthState {
    @Nullable
    private ClientRegistration registration;
    @Nullable
    private AuthorizationResult lastResponse;
    @Nullable
    private AuthorizationError lastError;

    public ClientAuthState() {
    }

    public ClientAuthState(@Nullable ClientRegistration registration) {
        this.registration = registration;
    }

    @Nullable
    public ClientRegistration getRegistration() {
        return registration;
    }

    /**
     * Changes the shared registration object in place, so every holder of that ClientRegistration
     * sees the new secret; with no registration the secret is silently dropped.
     */
    public void setClientSecret(String clientSecret) {
        if (registration != null) {
            registration.clientSecret = clientSecret;
        }
    }

    /** Records an authorization outcome; a response clears the last error, an error the response. */
    public void update(@Nullable AuthorizationResult response, @Nullable AuthorizationError error) {
        // When both arguments are given the error wins and the response is discarded; when both
        // are null the state is left unchanged.
        if (error != null) {
            lastError = error;
            lastResponse = null;
        } else if (response != null) {
            lastResponse = response;
            lastError = null;
        }
    }

    @Nullable
    public AuthorizationResult getLastResponse() {
        return lastResponse;
    }

    @Nullable
    public AuthorizationError getLastError() {
        return lastError;
    }

    @NonNull
    public JSONObject jsonSerialize() {
        JSONObject json = new JSONObject();
        try {
            if (registration != null) {
                json.put("registration", registration.toJson());
            }
            if (lastResponse != null) {
                json.put("lastResponse", lastResponse.toJson());
            }
            if (lastError != null) {
                json.put("lastError", lastError.toJson());
            }
        } catch (JSONException e) {
            // The nested toJson calls declare JSONException, which is rethrown unchecked so that
            // this method declares no checked exception.
            throw new IllegalStateException(e);
        }
        return json;
    }

    @NonNull
    public static ClientAuthState jsonDeserialize(@NonNull JSONObject json) throws JSONException {
        // A missing key leaves its field null, so an empty object gives the same state as the
        // no-argument constructor.
        ClientAuthState state = new ClientAuthState();
        // has() is also true for an explicit JSON null, and getJSONObject then throws
        // JSONException.
        if (json.has("registration")) {
            state.registration = ClientRegistration.fromJson(json.getJSONObject("registration"));
        }
        if (json.has("lastResponse")) {
            state.lastResponse = AuthorizationResult.fromJson(json.getJSONObject("lastResponse"));
        }
        if (json.has("lastError")) {
            state.lastError = AuthorizationError.fromJson(json.getJSONObject("lastError"));
        }
        return state;
    }
}
