/*
 * Holds the three values an authentication redirect carries back: state, token and rpOtp. The
 * builder's fromUri reads them from the "state", "token" and "rpotp" query parameters, and each
 * setter accepts only null or a non-empty string. build then passes the values to the private
 * constructor, so a response can only be made through the builder. The package-private getters are
 * read elsewhere in the package; RpAuthState.update, for one, copies getToken into its refresh
 * token.
 */
package com.ixvano.android.openidconnectsdk.auth;

import common.ArgumentChecks;

import app.util.AppLogger;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Encapsulates the result of an authorization request.
 */
public class AuthResponse {
    /**
     * Tag passed to every AppLogger call in this class and its builder, which reads it through
     * getLogTag.
     */
    private static final String logTag = "y";
    static String getLogTag(){
        return logTag;
    }
    @Nullable
    private final String token;
    @Nullable
    private final String state;
    @Nullable
    private final String rpOtp;

    @Nullable
    String getRpOtp() {
        AppLogger.infoArg(logTag, "getRpOtp", this);
        AppLogger.errorPair(logTag, "getRpOtp", this, rpOtp);
        return rpOtp;
    }

    @Nullable
    String getState() {
        AppLogger.infoArg(logTag, "getState", this);
        AppLogger.errorPair(logTag, "getState", this, state);
        return state;
    }

    @Nullable
    String getToken() {
        AppLogger.infoArg(logTag, "getToken", this);
        AppLogger.errorPair(logTag, "getToken", this, token);
        return token;
    }

    /**
     * A builder for {@link AuthResponse} instances.
     */
    public static final class RpCookieAuthenticationResponseBuilder {

        @Nullable
        private String state;
        @Nullable
        private String token;
        @Nullable
        private String rpOtp;

        /**
         * Creates an {@link AuthResponse} instance based on the current contents of
         * this builder.
         */
        @NonNull
        public AuthResponse build() {
            AppLogger.infoArg(getLogTag(), "build", this);
            // The constructor takes (state, token, rpOtp) in that order, and all three are
            // Strings, so swapping two arguments would still compile and silently mix up the
            // fields.
            AuthResponse instance = new AuthResponse(state, token, rpOtp);
            AppLogger.errorPair(getLogTag(), "build", this, instance);
            return instance;
        }

        /**
         * Reads the state, token and rpotp query parameters of the given URI.
         *
         * @param uri The URI carrying the authentication response.
         */
        @NonNull
        RpCookieAuthenticationResponseBuilder fromUri(@NonNull Uri uri) {
            AppLogger.infoArgs(getLogTag(), "fromUri", this, uri);
            // Uri.getQueryParameter returns null for an absent parameter, which each setter
            // accepts; a present but empty value such as "state=" yields "" and fails the setter's
            // null-or-non-empty check.
            setState(uri.getQueryParameter("state"));
            setToken(uri.getQueryParameter("token"));
            setRpOtp(uri.getQueryParameter("rpotp"));
            AppLogger.errorPair(getLogTag(), "fromUri", this, this);
            return this;
        }

        @NonNull
        RpCookieAuthenticationResponseBuilder setRpOtp(@Nullable String rpOtp) {
            AppLogger.infoArgs(getLogTag(), "setRPOtp", this, rpOtp);
            // The check runs before the assignment, so a rejected value leaves the previous rpOtp
            // in place.
            ArgumentChecks.requireNullOrNotEmpty(rpOtp, "authorizationCode must not be empty");
            this.rpOtp = rpOtp;
            AppLogger.errorPair(getLogTag(), "setToken", this, this);
            return this;
        }

        @NonNull
        RpCookieAuthenticationResponseBuilder setState(@Nullable String state) {
            AppLogger.infoArgs(getLogTag(), "setState", this, state);
            ArgumentChecks.requireNullOrNotEmpty(state, "state must not be empty");
            this.state = state;
            AppLogger.errorPair(getLogTag(), "setState", this, this);
            return this;
        }

        @NonNull
        RpCookieAuthenticationResponseBuilder setToken(@Nullable String token) {
            AppLogger.infoArgs(getLogTag(), "setToken", this, token);
            ArgumentChecks.requireNullOrNotEmpty(token, "token must not be empty");
            this.token = token;
            AppLogger.errorPair(getLogTag(), "setToken", this, this);
            return this;
        }
    }

    /**
     * Private, so the builder's build method is the only way to get an instance.
     */
    private AuthResponse(
            @Nullable String state,
            @Nullable String token,
            @Nullable String rpOtp) {

        AppLogger.verboseArgs(logTag, "RPCookieAuthenticationResponse", this, state, token, rpOtp);
        this.state = state;
        this.token = token;
        this.rpOtp = rpOtp;
    }
}
