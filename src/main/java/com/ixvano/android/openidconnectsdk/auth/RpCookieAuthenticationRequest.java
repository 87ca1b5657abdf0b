package com.ixvano.android.openidconnectsdk.auth;

import common.ArgumentChecks;

import app.util.UriUtils;

import app.util.AppLogger;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Immutable authentication request. The constructor is private, so instances come only from
 * RpCookieAuthenticationRequestBuilder.build(); toJson and fromJson carry every field across a
 * save and restore.
 */
public class RpCookieAuthenticationRequest {
    private static final String logTag = "x";
    static String getLogTag(){
        return logTag;
    }
    @NonNull
    private final Uri rpCookieAuthenticationEndpoint;
    @NonNull
    private final Uri redirectUri;
    @Nullable
    private final String prompt;
    @NonNull
    private final String state;
    @Nullable
    private final String serviceKey;
    @Nullable
    private final String authOtp;
    @NonNull
    private final Uri authLevelUri;
    @NonNull
    private final String publicKey;
    @Nullable
    private final String uiLocales;
    @Nullable
    private final String gap;
    @Nullable
    private final String app;
    @Nullable
    private final String authtpl;
    /**
     * Not final, but assigned only in the constructor. build() always passes a non-null
     * unmodifiable copy, which is why toUri iterates it without a null check.
     */
    @Nullable
    private Map<String, String> optionalParams;

    @NonNull
    static String newRandomState() {
        return generateRandomState();
    }

    /**
     * Generates a cryptographically random value, suitable for use as
     * {@link RpCookieAuthenticationRequest#getState() state}.
     */
    @NonNull
    private static String generateRandomState() {
        AppLogger.infoArg(logTag, "generateRandomState", null);

        SecureRandom sr = new SecureRandom();
        // 16 random bytes give 128 bits: five full 3-byte groups encode to 20 characters and the
        // last byte to 2 more, so the result is 22 characters.
        byte[] randomBytes = new byte[16];
        sr.nextBytes(randomBytes);
        // URL_SAFE uses '-' and '_' instead of '+' and '/', NO_WRAP drops the line break and
        // NO_PADDING drops '=', so the value can go into a query parameter unchanged.
        String encoded = Base64.encodeToString(randomBytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        AppLogger.errorPair(logTag, "generateRandomState", null, encoded);
        return encoded;
    }

    /**
     * Deserializes an authorization request from JSON.
     *
     * @see #toJson
     */
    @NonNull
    public static RpCookieAuthenticationRequest fromJsonString(@NonNull String jsonStr)
            throws JSONException {
        AppLogger.infoArgs(logTag, "jsonDeserialize", null, jsonStr);
        // Only null is rejected here; an empty string then fails inside the JSONObject constructor
        // with JSONException.
        ArgumentChecks.requireNonNull(jsonStr, "json string cannot be null");
        RpCookieAuthenticationRequest instance = fromJson(new JSONObject(jsonStr));
        AppLogger.errorPair(logTag, "jsonDeserialize", null, instance);
        return instance;
    }

    /**
     * Deserializes an authorization request from JSON.
     *
     * @see #toJson
     */
    @NonNull
    public static RpCookieAuthenticationRequest fromJson(@NonNull JSONObject json)
            throws JSONException {
        AppLogger.infoArgs(logTag, "jsonDeserialize", null, json);
        ArgumentChecks.requireNonNull(json, "json cannot be null");

        // The builder constructor draws a fresh random state, and setState below replaces it with
        // the stored one, so a restored request keeps the state it was sent with.
        RpCookieAuthenticationRequest instance = new RpCookieAuthenticationRequestBuilder(
                JsonUtil.getUri(json, "rpCookieAuthenticationEndpoint"),
                JsonUtil.getUri(json, "redirectUri"),
                JsonUtil.getUri(json, "authLevelUri"),
                JsonUtil.getString(json, "publicKey")
        )
                .setState(JsonUtil.getString(json, "state"))
                .setPrompt(JsonUtil.getStringIfDefined(json, "prompt"))
                .setServiceKey(JsonUtil.getStringIfDefined(json, "serviceKey"))
                .setAuthOtp(JsonUtil.getStringIfDefined(json, "authotp"))
                .setUiLocales(JsonUtil.getStringIfDefined(json, "uiLocales"))
                .setGap(JsonUtil.getStringIfDefined(json, "gap"))
                .setApp(JsonUtil.getStringIfDefined(json, "app"))
                .setAuthtpl(JsonUtil.getStringIfDefined(json, "authtpl"))
                .setOptionalParams(JsonUtil.getStringMap(json, "optionalParams"))
                .build();

        AppLogger.errorPair(logTag, "jsonDeserialize", null, instance);
        return instance;
    }

    public void fillParams(EventSender builder, EventSender connStartBuilder){
        AppLogger.infoArgs(logTag, AppStateChecks.logMethodName(), null, builder, connStartBuilder);
        //Add params in builder
        if(builder != null) {
            builder.addParam("uri", rpCookieAuthenticationEndpoint.buildUpon().toString());
            builder.addChunkedParam("redirectUri", redirectUri.toString(), 2);
            builder.addParam("authLevelUri", authLevelUri.toString());
            builder.addParam("prompt", prompt);
            builder.addParam("uiLocales", uiLocales);
            builder.addParam("gap", gap);
            builder.addParam("app", app);
            builder.addParam("authtpl", authtpl);
        }
        //Add params in connStartBuilder
        if(connStartBuilder != null) {
            // Only prompt and authtpl are passed to connStartBuilder, under their own ConnStart
            // names.
            connStartBuilder.addParam("promptConnStart", prompt);
            connStartBuilder.addParam("authtplConnStart", authtpl);
            if(builder != null) {
                builder.addOptionalParamsFrom(connStartBuilder);
            }
        }
        AppLogger.errorArg(logTag, AppStateChecks.logMethodName(), null);
    }
    /**
     * Returns the redirect URI used for this authentication request.
     */
    @NonNull
    public Uri getRedirectUri() {
        AppLogger.infoArg(logTag, "getRedirectUri", null);
        AppLogger.errorPair(logTag, "getRedirectUri", null, redirectUri);
        return redirectUri;
    }
    /**
     * Returns the service key, if set.
     */
    @Nullable
    public String getServiceKey() {
        AppLogger.infoArg(logTag, "getServiceKey", null);
        AppLogger.errorPair(logTag, "getServiceKey", null, serviceKey);
        return serviceKey;
    }

    /**
     * Returns the opaque string used by the client to maintain authentication
     * state.
     */
    @NonNull
    public String getState() {
        AppLogger.infoArg(logTag, "getState", null);
        AppLogger.errorPair(logTag, "getState", null, state);
        return state;
    }

    boolean hasAuthOtp() {
        AppLogger.infoArg(logTag, "hasAuthOtp", this);
        // TextUtils.isEmpty is true for null and for "", so this value is true only when a
        // non-empty OTP is present.
        boolean hasAuthOtp = !TextUtils.isEmpty(authOtp);
        AppLogger.errorPair(logTag, "hasAuthOtp", this, hasAuthOtp);
        return hasAuthOtp;
    }

    /**
     * Serializes this request to JSON; it can be restored using
     * {@link #fromJson(org.json.JSONObject) fromJson}.
     *
     * @see #fromJson(org.json.JSONObject)
     */
    @NonNull
    public JSONObject toJson() {
        AppLogger.infoArg(logTag, "jsonSerialize", this);
        JSONObject json = new JSONObject();
        // Required fields are always written; optional ones use putIfNotNull. Each key here must
        // match the key read in fromJson.
        JsonUtil.put(json, "redirectUri", redirectUri.toString());
        JsonUtil.put(json, "state", state);
        JsonUtil.put(json, "rpCookieAuthenticationEndpoint",
                rpCookieAuthenticationEndpoint.toString());
        JsonUtil.put(json, "authLevelUri",
                authLevelUri.toString());
        JsonUtil.put(json, "publicKey",publicKey);
        JsonUtil.putIfNotNull(json, "prompt", prompt);
        JsonUtil.putIfNotNull(json, "serviceKey", serviceKey);
        JsonUtil.putIfNotNull(json, "authotp", authOtp);
        JsonUtil.putIfNotNull(json, "uiLocales", uiLocales);
        JsonUtil.putIfNotNull(json, "gap", gap);
        JsonUtil.putIfNotNull(json, "app", app);
        JsonUtil.putIfNotNull(json, "authtpl", authtpl);
        // optionalParams is never null at this point, because build() always supplies a map.
        JsonUtil.putJson(json, "optionalParams", JsonUtil.mapToJsonObject(optionalParams));
        AppLogger.errorPair(logTag, "jsonSerialize", this, json);
        return json;
    }

    public String toJsonString() {
        AppLogger.infoArg(logTag, "jsonSerializeString", this);
        String jsonString =  toJson().toString();
        AppLogger.errorPair(logTag, "jsonSerializeString", this, jsonString);
        return jsonString;
    }

    /**
     * Builds the request URI from the authentication endpoint, with this request's
     * values and the optional parameters as query parameters.
     */
    @NonNull
    Uri toUri() {
        AppLogger.infoArg(logTag, "toUri", this);
        Uri.Builder uriBuilder = rpCookieAuthenticationEndpoint.buildUpon();
        // The query uses different names from the JSON keys: redirect_uri, authlevel_uri,
        // publickey and ui_locales. Required values are appended directly.
        uriBuilder.appendQueryParameter("redirect_uri", redirectUri.toString());
        uriBuilder.appendQueryParameter("state", state);
        uriBuilder.appendQueryParameter("authlevel_uri", authLevelUri.toString());
        uriBuilder.appendQueryParameter("publickey", publicKey);
        UriUtils.appendParam(uriBuilder, "prompt", prompt);
        UriUtils.appendParam(uriBuilder, "authotp",authOtp);
        UriUtils.appendParam(uriBuilder, "ui_locales", uiLocales);
        UriUtils.appendParam(uriBuilder, "gap", gap);
        UriUtils.appendParam(uriBuilder,"app", app);
        UriUtils.appendParam(uriBuilder, "authtpl", authtpl);

        // Appended after the fixed parameters. appendQueryParameter adds rather than replaces, so
        // an optional key that repeats a fixed name appears twice in the URI.
        for (Map.Entry<String, String> entry : optionalParams.entrySet()) {
            uriBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        Uri uri = uriBuilder.build();
        AppLogger.errorPair(logTag, "toUri", this, uri);
        return uri;
    }

    /**
     * A builder for {@link RpCookieAuthenticationRequest} instances.
     */
    public static final class RpCookieAuthenticationRequestBuilder {


        @Nullable
        private String prompt;
        @NonNull
        private String publicKey;
        @NonNull
        private Uri authLevelUri;
        @Nullable
        private String authOtp;
        @NonNull
        private String state;
        @Nullable
        private String serviceKey;
        @NonNull
        private Uri redirectUri;
        @NonNull
        private Uri rpCookieAuthenticationUri;
        @Nullable
        private String uiLocales;
        @Nullable
        private String gap;
        @Nullable
        private String app;
        @Nullable
        private String authtpl;
        /**
         * Starts as an empty map rather than null, so build() can always copy it.
         */
        @Nullable
        private Map<String, String> optionalParams = new HashMap<>();

        /**
         * Creates a builder for the specified parameters and an empty additional parameter
         * map. The state parameter is populated by default, using
         * {@link RpCookieAuthenticationRequest#newRandomState()}.
         *
         * @param rpCookieAuthenticationUri     authentication endpoint
         * @param redirectUri     redirect URI of the request
         * @param authLevelUri     auth level URI of the request
         * @param publicKey     public key sent with the request
         */
        public RpCookieAuthenticationRequestBuilder(
                @NonNull Uri rpCookieAuthenticationUri,
                @NonNull Uri redirectUri,
                @NonNull Uri authLevelUri,
                @NonNull String publicKey) {
            AppLogger.verboseArgs(getLogTag(), "Builder", this, rpCookieAuthenticationUri, redirectUri, authLevelUri, publicKey);

            setRpCookieAuthenticationUri(rpCookieAuthenticationUri);
            setRedirectUri(redirectUri);
            setAuthLevelUri(authLevelUri);
            setPublicKey(publicKey);
            // Every new builder gets a fresh random state; fromJson overrides it through setState
            // when restoring a request.
            setState(newRandomState());
        }

        /**
         * Creates an {@link RpCookieAuthenticationRequest} instance based on the current
         * contents of this builder.
         */
        @NonNull
        public RpCookieAuthenticationRequest build() {
            AppLogger.infoArg(getLogTag(), "build", this);
            // optionalParams is copied into a new HashMap and wrapped as unmodifiable. Later
            // changes to the map given to setOptionalParams do not reach the built request, and
            // the request cannot change its own map.
            RpCookieAuthenticationRequest instance = new RpCookieAuthenticationRequest(
                    rpCookieAuthenticationUri,
                    redirectUri,
                    prompt,
                    state,
                    serviceKey,
                    authOtp,
                    authLevelUri,
                    publicKey,
                    uiLocales,
                    gap,
                    app,
                    authtpl,
                    Collections.unmodifiableMap(new HashMap<>(optionalParams)));

            AppLogger.errorPair(getLogTag(), "build", this, instance);
            return instance;
        }

        /**
         * Optional parameter
         *
         * @param app The app parameter; must be null or non-empty.
         */
        @NonNull
        RpCookieAuthenticationRequestBuilder setApp(@Nullable String app) {
            AppLogger.infoArgs(getLogTag(), "setApp", this, app);
            // An empty string is rejected, so this optional value is either null or has content.
            // The same rule applies to the other optional setters.
            this.app = ArgumentChecks.requireNullOrNotEmpty(
                    app,
                    "app cannot be empty if defined");
            AppLogger.errorPair(getLogTag(), "setApp", this, this);
            return this;
        }

        /**
         * Authentication level
         *
         * @param authLevelUri The auth level URI; must be non-null.
         */
        @NonNull
        RpCookieAuthenticationRequestBuilder setAuthLevelUri(
                @NonNull Uri authLevelUri) {
            AppLogger.infoArgs(getLogTag(), "setAuthLevelUri", this, authLevelUri);
            this.authLevelUri = ArgumentChecks.requireNonNull(
                    authLevelUri, "authLevel URI cannot be null or empty");
            AppLogger.errorPair(getLogTag(), "setAuthLevelUri", this, this);
            return this;
        }

        /**
         * Optional parameter
         *
         * @param authOtp The one-time password parameter; must be null or non-empty.
         */
        @NonNull
        RpCookieAuthenticationRequestBuilder setAuthOtp(@Nullable String authOtp) {
            AppLogger.infoArgs(getLogTag(), "setAuthOtp", this, authOtp);
            this.authOtp = ArgumentChecks.requireNullOrNotEmpty(
                    authOtp,
                    "authOtp cannot be empty if defined");
            AppLogger.errorPair(getLogTag(), "setAuthOtp", this, this);
            return this;
        }

        /**
         * Optional parameter
         *
         * @param authtpl The authtpl parameter; must be null or non-empty.
         */
        @NonNull
        RpCookieAuthenticationRequestBuilder setAuthtpl(@Nullable String authtpl) {
            AppLogger.infoArgs(getLogTag(), "setAuthtpl", this, authtpl);
            this.authtpl = ArgumentChecks.requireNullOrNotEmpty(
                    authtpl,
                    "authtpl cannot be empty if defined");
            AppLogger.errorPair(getLogTag(), "setAuthtpl", this, this);
            return this;
        }

        /**
         * Optional parameter
         *
         * @param gap The gap parameter; must be null or non-empty.
         */
        @NonNull
        RpCookieAuthenticationRequestBuilder setGap(@Nullable String gap) {
            AppLogger.infoArgs(getLogTag(), "setGap", this, gap);
            this.gap = ArgumentChecks.requireNullOrNotEmpty(
                    gap,
                    "gap cannot be empty if defined");
            AppLogger.errorPair(getLogTag(), "setGap", this, this);
            return this;
        }


        /**
         * Adds optional parameters to this authentication request. The provided map
         * is wrapped as an unmodifiable view and is not copied; a null map is ignored.
         *
         * @param optionalParams Non-standard parameters for the
         *                       authentication service.
         */
        @NonNull
        RpCookieAuthenticationRequestBuilder setOptionalParams(@Nullable Map<String, String> optionalParams) {
            AppLogger.infoArgs(getLogTag(), "setOptionalParams", this, optionalParams);
            if(optionalParams != null) {
                // Only wraps the map, so the caller's map stays live until build() copies it. A
                // null argument keeps the previous map.
                this.optionalParams = Collections.unmodifiableMap(optionalParams);
            }
            AppLogger.errorPair(getLogTag(), "setOptionalParams", this, this);
            return this;
        }

        /**
         * Specifies a prompt for the user for any prompts required of the user.
         *
         * @param prompt The user prompt. This can be {@code null}.
         */
        @NonNull
        RpCookieAuthenticationRequestBuilder setPrompt(@Nullable String prompt) {
            AppLogger.infoArgs(getLogTag(), "setPrompt", this, prompt);
            this.prompt = ArgumentChecks.requireNullOrNotEmpty(
                    prompt,
                    "prompt must be null or non-empty");
            AppLogger.errorPair(getLogTag(), "setPrompt", this, this);
            return this;
        }

        /**
         * Public key
         *
         * @param publicKey The public key sent with the request; must be non-null.
         */
        @NonNull
        RpCookieAuthenticationRequestBuilder setPublicKey(@NonNull String publicKey) {
            AppLogger.infoArgs(getLogTag(), "setPublicKey", this, publicKey);
            this.publicKey = ArgumentChecks.requireNonNull(
                    publicKey, "publicKey cannot be null or empty");
            AppLogger.errorPair(getLogTag(), "setPublicKey", this, this);
            return this;
        }

        /**
         * Redirect URI
         *
         * @param redirectUri The redirect URI of the request; must be non-null.
         */
        @NonNull
        public RpCookieAuthenticationRequestBuilder setRedirectUri(@NonNull Uri redirectUri) {
            AppLogger.infoArgs(getLogTag(), "setRedirectUri", this, redirectUri);
            this.redirectUri = ArgumentChecks.requireNonNull(redirectUri, "redirect URI cannot be null or empty");
            AppLogger.errorPair(getLogTag(), "setRedirectUri", this, this);
            return this;
        }

        /**
         * Authentication endpoint of the request.
         *
         * @param rpCookieAuthenticationUri The authentication endpoint; must be non-null.
         */
        @NonNull
        RpCookieAuthenticationRequestBuilder setRpCookieAuthenticationUri(@NonNull Uri rpCookieAuthenticationUri) {
            AppLogger.infoArgs(getLogTag(), "setRpCookieAuthenticationUri", this, rpCookieAuthenticationUri);
            this.rpCookieAuthenticationUri = ArgumentChecks.requireNonNull(rpCookieAuthenticationUri, "serviceKey must be null or non-empty");
            AppLogger.errorPair(getLogTag(), "setRpCookieAuthenticationUri", this, this);
            return this;
        }

        /**
         * Sets the service key.
         *
         * @param subkey The service key; must be null or non-empty.
         */
        public RpCookieAuthenticationRequestBuilder setServiceKey(@Nullable String subkey) {
            AppLogger.infoArgs(getLogTag(), "setServiceKey", this, subkey);
            this.serviceKey = ArgumentChecks.requireNullOrNotEmpty(
                    subkey,
                    "serviceKey must be null or non-empty");
            AppLogger.errorPair(getLogTag(), "setServiceKey", this, this);
            return this;
        }

        /**
         * Defines the state to be used for the authorization request.
         *
         * @param state The flow state; must be null or non-empty.
         */
        @NonNull
        RpCookieAuthenticationRequestBuilder setState(@Nullable String state) {
            AppLogger.infoArgs(getLogTag(), "setState", this, state);
            // Null passes this check and replaces the random default set in the constructor; an
            // empty string is rejected.
            this.state = ArgumentChecks.requireNullOrNotEmpty(
                    state,
                    "state cannot be empty if defined");
            AppLogger.errorPair(getLogTag(), "setState", this, this);
            return this;
        }

        /**
         * Optional parameter
         *
         * @param uiLocales The UI locales parameter; must be null or non-empty.
         */
        @NonNull
        RpCookieAuthenticationRequestBuilder setUiLocales(@Nullable String uiLocales) {
            AppLogger.infoArgs(getLogTag(), "setUiLocales", this, uiLocales);
            this.uiLocales = ArgumentChecks.requireNullOrNotEmpty(
                    uiLocales,
                    "uiLocales cannot be empty if defined");
            AppLogger.errorPair(getLogTag(), "setUiLocales", this, this);
            return this;
        }

    }

    private RpCookieAuthenticationRequest(
            @NonNull Uri rpCookieAuthenticationEndpoint,
            @NonNull Uri redirectUri,
            @Nullable String prompt,
            @NonNull String state,
            @Nullable String serviceKey,
            @Nullable String authOtp,
            @NonNull Uri authLevelUri,
            @NonNull String publicKey,
            @Nullable String uiLocales,
            @Nullable String gap,
            @Nullable String app,
            @Nullable String authtpl,
            @Nullable Map<String, String> optionalParams) {

        AppLogger.verboseArgs(logTag, "RpCookieAuthenticationRequest", this, rpCookieAuthenticationEndpoint, redirectUri, prompt, state,
                serviceKey, authOtp, authLevelUri, publicKey, uiLocales, gap, app, authtpl, optionalParams);
        // Stores the map as given; build() has already made the copy.
        this.rpCookieAuthenticationEndpoint = rpCookieAuthenticationEndpoint;
        this.redirectUri = redirectUri;
        this.authLevelUri = authLevelUri;
        this.publicKey = publicKey;
        this.prompt = prompt;
        this.state = state;
        this.serviceKey = serviceKey;
        this.gap = gap;
        this.uiLocales = uiLocales;
        this.authOtp = authOtp;
        this.app = app;
        this.authtpl = authtpl;
        this.optionalParams = optionalParams;
    }
}
