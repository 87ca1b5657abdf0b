/*
 * Holds one OIDC authorization-code request and turns it into the endpoint URI, analytics
 * parameters or JSON. Instances come only from AuthRequestBuilder, which draws a random state when
 * it is created unless setState replaces it. The constructor copies the additional parameters into
 * an unmodifiable map, so a built request no longer changes. toJsonObject and fromJson write and
 * read every field, so a stored request can be rebuilt with the same state.
 */
package com.ixvano.android.openidconnectsdk.auth;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * OIDC authorization request (authorization-code flow) sent to the configured authorization
 * endpoint.
 */
public class AuthRequest {
    @NonNull
    public final ClientConfig clientConfig;
    @NonNull
    public final String clientId;
    @NonNull
    public final String responseType;
    @NonNull
    public final Uri redirectUri;
    @Nullable
    public final String scope;
    @Nullable
    public final String prompt;
    @NonNull
    public final String state;
    @NonNull
    public final Map<String, String> additionalParameters;

    /**
     * The map is copied here, so setters called on the builder after build() do not reach this
     * request.
     */
    private AuthRequest(AuthRequestBuilder builder) {
        clientConfig = builder.clientConfig;
        clientId = builder.clientId;
        responseType = builder.responseType;
        redirectUri = builder.redirectUri;
        scope = builder.scope;
        prompt = builder.prompt;
        state = builder.state;
        additionalParameters = Collections.unmodifiableMap(new HashMap<>(builder.additionalParameters));
    }

    /** The authorization endpoint with the request's query parameters. */
    @NonNull
    public Uri buildRequestUri() {
        // buildUpon keeps any query already on the endpoint. The four required parameters come
        // first, then scope and prompt only when set. For example, scope "openid" with no prompt
        // adds scope=openid and no prompt key.
        Uri.Builder uri = clientConfig.authorizationEndpoint.buildUpon()
                .appendQueryParameter("client_id", clientId)
                .appendQueryParameter("response_type", responseType)
                .appendQueryParameter("redirect_uri", redirectUri.toString())
                .appendQueryParameter("state", state);
        if (scope != null) {
            uri.appendQueryParameter("scope", scope);
        }
        if (prompt != null) {
            uri.appendQueryParameter("prompt", prompt);
        }
        // Additional parameters come last, in the HashMap's iteration order. One whose name
        // matches a fixed parameter is appended as a second occurrence rather than replacing it.
        for (Map.Entry<String, String> entry : additionalParameters.entrySet()) {
            uri.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return uri.build();
    }

    /** Adds the request's parameters to the connection-start event and the API tracker. */
    public void addStartParameters(@Nullable EventSender connectionStart, @Nullable EventSender tracker) {
        // Nothing is recorded when connectionStart is null, even when a tracker is given, because
        // the tracker takes its optional parameters from connectionStart.
        if (connectionStart != null) {
            connectionStart.addParam("uri", clientConfig.authorizationEndpoint.toString());
            connectionStart.addChunkedParam("redirectUri", redirectUri.toString(), 2);
            connectionStart.addParam("scope", scope);
            connectionStart.addParam("prompt", prompt);
            connectionStart.setOptionalParams(additionalParameters);
            if (tracker != null) {
                tracker.addOptionalParamsFrom(connectionStart);
            }
        }
    }

    @NonNull
    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("clientConfig", clientConfig.toJson());
            json.put("clientId", clientId);
            json.put("responseType", responseType);
            json.put("redirectUri", redirectUri.toString());
            // putOpt skips null values, so an unset scope or prompt has no key in the JSON at all.
            json.putOpt("scope", scope);
            json.putOpt("prompt", prompt);
            json.put("state", state);
            json.put("additionalParameters", JsonUtil.mapToJsonObject(additionalParameters));
        } catch (JSONException e) {
            // Wrapped as unchecked, so toJsonObject and toJsonString declare no checked exception.
            throw new IllegalStateException(e);
        }
        return json;
    }

    @NonNull
    public String toJsonString() {
        return toJsonObject().toString();
    }

    @NonNull
    public static AuthRequest fromJson(@NonNull JSONObject json) throws JSONException {
        // Required fields are read with getString and getJSONObject, which throw JSONException
        // when a key is absent. setState then overrides the random state the new builder drew with
        // the saved one.
        return new AuthRequestBuilder(ClientConfig.fromJson(json.getJSONObject("clientConfig")),
                json.getString("clientId"), json.getString("responseType"), Uri.parse(json.getString("redirectUri")))
                .setScope(JsonUtil.getStringIfDefined(json, "scope"))
                .setPrompt(JsonUtil.getStringIfDefined(json, "prompt"))
                .setState(json.getString("state"))
                .setAdditionalParameters(JsonUtil.getStringMap(json, "additionalParameters"))
                .build();
    }

    @NonNull
    public static AuthRequest fromJsonString(@NonNull String json) throws JSONException {
        return fromJson(new JSONObject(json));
    }

    /** Builder of {@link AuthRequest}; each new builder draws a random state. */
    public static final class AuthRequestBuilder {
        private final ClientConfig clientConfig;
        private final String clientId;
        private final String responseType;
        private final Uri redirectUri;
        private String scope;
        private String prompt;
        /**
         * Each builder starts with its own random state, so two requests built without setState
         * get different states.
         */
        private String state = RpCookieAuthenticationRequest.newRandomState();
        private Map<String, String> additionalParameters = new HashMap<>();

        public AuthRequestBuilder(@NonNull ClientConfig clientConfig, @NonNull String clientId,
                                  @NonNull String responseType, @NonNull Uri redirectUri) {
            this.clientConfig = clientConfig;
            this.clientId = clientId;
            this.responseType = responseType;
            this.redirectUri = redirectUri;
        }

        public AuthRequestBuilder setScope(@Nullable String scope) {
            this.scope = scope;
            return this;
        }

        public AuthRequestBuilder setPrompt(@Nullable String prompt) {
            this.prompt = prompt;
            return this;
        }

        public AuthRequestBuilder setState(@NonNull String state) {
            this.state = state;
            return this;
        }

        public AuthRequestBuilder setAdditionalParameters(@NonNull Map<String, String> additionalParameters) {
            // The copy keeps later changes to the caller's map out of the builder.
            this.additionalParameters = new HashMap<>(additionalParameters);
            return this;
        }

        @NonNull
        public AuthRequest build() {
            return new AuthRequest(this);
        }
    }
}
