/*
 * Wraps an RpCookieManager fetched on each call for the application context held in a static
 * field. The constructor is private, so every instance comes from getInstance, which stores that
 * context and runs SdkInitializer on first use. Each instance method brackets its delegation with
 * AppLogger calls on TAG: an entry call with the arguments and an exit call carrying the result
 * where there is one. Nested request classes carry call parameters, and checkOptionalParameter
 * vets extra name/value pairs against a reserved-name list. Two of the three callback interfaces
 * are adapted to RpCookieManager's own callback types before being passed on.
 */
package auth.manager;

import sdk.SdkInitializer;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.AppLogger;

import com.ixvano.android.openidconnectsdk.auth.EventSender;
import com.ixvano.android.openidconnectsdk.auth.RpCookieManager;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Facade that fetches RpCookieManager for the stored application context on each call and logs entry and exit
 * around each delegation.
 */
public class AuthorizationManager {
    /**
     * Log tag shared with the nested classes through getTag.
     */
    private static final String TAG = "c";
    /**
     * Holds the instance created by the first getInstance call.
     */
    private static final AtomicReference<AuthorizationManager> INSTANCE = new AtomicReference<>();
    /**
     * Application context read by every instance method; it is set by the constructor, so it stays
     * null until getInstance first runs.
     */
    private static Context sContext;

    private AuthorizationManager(Context appContext) {
        sContext = appContext;
    }

    /**
     * Gives the nested request classes the same tag for their own log calls.
     */
    static String getTag() {
        return TAG;
    }

    // Accepts a parameter only if it is not reserved and both name and value have a valid length
    private static boolean checkOptionalParameter(String parameter, String value, List<String> parameterNames) {
        AppLogger.infoArgs(TAG, "checkOptionalParameter", null, parameter, value, parameterNames);
        // Checks run in order: a null name or value fails first, then a reserved name, and only
        // then the lengths. The name must be 1 to 36 characters and the value 1 to 10240.
        // List.contains compares with equals, so the match is case-sensitive. For example, ("foo",
        // "bar") passes, ("prompt", "x") fails when "prompt" is listed, "PROMPT" would pass, and a
        // 37-character name fails on length.
        if (parameter != null && value != null) {
            if (parameterNames.contains(parameter)) {
                AppLogger.verboseFormat(TAG, "checkOptionalParameter", "Add Blacklist Parameter", new Object[]{parameter});
                AppLogger.errorPair(TAG, "checkOptionalParameter", null, false);
                return false;
            } else if (!parameter.isEmpty() && parameter.length() <= 36 && !value.isEmpty() && value.length() <= 10240) {
                AppLogger.errorPair(TAG, "checkOptionalParameter", null, true);
                return true;
            } else {
                AppLogger.verboseFormat(TAG, "checkOptionalParameter", "Invalid length", new Object[]{parameter, value});
                AppLogger.errorPair(TAG, "checkOptionalParameter", null, false);
                return false;
            }
        } else {
            AppLogger.verboseFormat(TAG, "checkOptionalParameter", "Parameter is null", new Object[]{parameter, value});
            AppLogger.errorPair(TAG, "checkOptionalParameter", null, false);
            return false;
        }
    }

    /**
     * Returns the stored instance if there is one; otherwise it creates one around the application
     * context, stores it, then runs SdkInitializer with that context. Once an instance exists, the
     * context passed on later calls is ignored.
     */
    public static AuthorizationManager getInstance(@NonNull Context context) {
        AuthorizationManager ret = INSTANCE.get();
        if (ret == null) {
            ret = new AuthorizationManager(context.getApplicationContext());
            INSTANCE.set(ret);
            SdkInitializer.initialize(context.getApplicationContext());
        }

        return ret;
    }

    /**
     * Static, so it needs neither an instance nor the stored context and calls RpCookieManager's
     * static lookup directly.
     */
    public static String getVersionName() {
        AppLogger.infoArg(TAG, "getVersionName", null);
        String version = RpCookieManager.getVersionName();
        AppLogger.errorPair(TAG, "getVersionName", null, version);
        return version;
    }

    /**
     * Returns the error code held by the manager for the stored context, unchanged.
     */
    public int getErrorCode() {
        AppLogger.infoArg(TAG, "getErrorCode", this);
        int code = RpCookieManager.getInstance(sContext).getErrorCode();
        AppLogger.errorPair(TAG, "getErrorCode", this, code);
        return code;
    }

    /**
     * Returns nothing here; activity, requestCode and request are forwarded unchanged.
     */
    public void getRpCookieOtpNoIdApp(Activity activity, int requestCode, GetRpCookieOtpNoIdAppRequest request) {
        AppLogger.infoArgs(TAG, "getRPCookieOTPNoIdApp", this, activity, requestCode, request);
        RpCookieManager manager = RpCookieManager.getInstance(sContext);
        manager.getRpCookieOtpNoIdApp(activity, requestCode, request);
        AppLogger.errorArg(TAG, "getRPCookieOTPNoIdApp", this);
    }

    public void getRpCookieValue(String[] domains, String endpointUri, GetRpCookieValueCallback callback) {
        AppLogger.infoArgs(TAG, "getRPCookieValue", this, domains, endpointUri, callback);
        RpCookieManager.GetRpCookieValueCallback cb = null;
        if (callback != null) {
            // A null callback is passed on as null. Otherwise it is adapted to the RpCookieManager callback
            // type, forwarding both arguments unchanged.
            cb = (correlationId, responseData) -> {
                callback.onResult(correlationId, responseData);
            };
        }

        RpCookieManager manager = RpCookieManager.getInstance(sContext);
        // The third argument is always false when called through this facade.
        manager.getRpCookieValue(domains, endpointUri, false, cb);
        AppLogger.errorArg(TAG, "getRPCookieValue", this);
    }

    /**
     * Unlike the other methods, it logs one debug message and no exit call, then clears the auth
     * state of the manager for the stored context.
     */
    public void logout() {
        AppLogger.debug("AuthorizationManager.logout()");
        RpCookieManager mgr = RpCookieManager.getInstance(sContext);
        mgr.clearAuthState();
    }

    public void logoutRpCookie(String endpointUri, LogoutRpCookieCallback callback) {
        AppLogger.infoArgs(TAG, "logoutRPCookie", this, endpointUri, callback);
        RpCookieManager manager = RpCookieManager.getInstance(sContext);
        // The callback goes through without an adapter because logoutRpCookie accepts this class's
        // LogoutRpCookieCallback as is.
        manager.logoutRpCookie(endpointUri, callback);
        AppLogger.errorArg(TAG, "logoutRPCookie", this);
    }

    public void refreshRpCookieOtp(String endpointUri, RefreshRpCookieOtpCallback resultCallback) {
        AppLogger.infoArgs(TAG, "refreshRPCookieOTP", this, endpointUri, resultCallback);
        RpCookieManager.RefreshRpOtpCallback cb = null;
        if (resultCallback != null) {
            // Adapted in the same way as in getRpCookieValue: the int is forwarded unchanged, and
            // a null resultCallback leaves cb null.
            cb = (correlationId) -> {
                resultCallback.onResult(correlationId);
            };
        }

        RpCookieManager manager = RpCookieManager.getInstance(sContext);
        manager.refreshRpCookieOtp(endpointUri, cb);
        AppLogger.errorArg(TAG, "refreshRPCookieOTP", this);
    }

    public List<String> verifyRpCookie(String[] domains) {
        // Only the method name is logged at entry, not the domains array.
        AppLogger.infoArg(TAG, "verifyRPCookie", this);
        RpCookieManager manager = RpCookieManager.getInstance(sContext);
        // The list from RpCookieManager is returned as is, with no copy.
        List<String> result = manager.verifyRpCookie(domains);
        AppLogger.errorPair(TAG, "verifyRPCookie", this, result);
        return result;
    }

    /**
     * Serializable holder for authorization request fields: clientId, redirectUri and scope are
     * marked non-null, and the rest are nullable or plain int.
     */
    public static final class AuthRequestParams implements Serializable {
        /**
         * Static, so it is not part of the serialized form. It is filled by an instance
         * initializer on an anonymous HashMap subclass and maps each key to a login endpoint
         * string.
         */
        private static final Map<String, String> LOGIN_ENDPOINTS = new HashMap<String, String>() {
            {
                this.put("d00_0372_0001_00", "https://if.service.example/check/limit/login");
                this.put("d00_0491_0001_00", "https://stg-if.service.example/check/limit/login");
            }
        };
        /**
         * Snake_case forms of the request field names, held in a fixed-size list from
         * Arrays.asList.
         */
        private static final List<String> API_PARAMETER_NAMES = Arrays.asList("client_id", "redirect_uri", "scope", "prompt", "authif", "idauth", "authsp", "authiden", "issuer", "authorization_endpoint_uri", "token_endpoint_uri", "user_info_endpoint_uri", "ui_locales", "service_key", "authotp", "start_options", "flow_control_uri", "authtpl", "tag");
        @NonNull
        public String clientId;
        @NonNull
        public String redirectUri;
        @NonNull
        public String scope;
        @Nullable
        public String prompt;
        @Nullable
        public String authif;
        @Nullable
        public String idauth;
        @Nullable
        public String authsp;
        @Nullable
        public String authiden;
        @Nullable
        public String issuer;
        @Nullable
        public String authorizationEndpointUri;
        @Nullable
        public String tokenEndpointUri;
        @Nullable
        public String userInfoEndpointUri;
        @Nullable
        public String uiLocales;
        @Nullable
        public String serviceKey;
        @Nullable
        public String authOtp;
        /**
         * Extra name/value pairs that addApiParameters hands to the API-start event.
         */
        @Nullable
        public HashMap<String, String> extraParameters;
        /**
         * Plain int defaulting to 0.
         */
        public int startOptions;
        @Nullable
        public String flowControlUri;
        @Nullable
        public String authtpl;
        @Nullable
        public String tag;

        /**
         * Copies fields into two events, and either event may be null and is then skipped. The
         * first event receives most nullable fields under camelCase keys; clientId, scope, issuer,
         * serviceKey and authOtp are not added. The API-start event receives prompt and authtpl
         * under suffixed keys, plus extraParameters as its optional params.
         */
        public void addApiParameters(EventSender event, EventSender eventApiStart) {
            AppLogger.infoArg(AuthorizationManager.getTag(), "addApiParameter", this);

            if (event != null) {
                // redirectUri alone goes through addChunkedParam with 2; every other field uses
                // addParam.
                event.addChunkedParam("redirectUri", this.redirectUri, 2);
                event.addParam("prompt", this.prompt);
                event.addParam("authif", this.authif);
                event.addParam("idauth", this.idauth);
                event.addParam("authsp", this.authsp);
                event.addParam("authiden", this.authiden);
                event.addParam("authorizationEndpointUri", this.authorizationEndpointUri);
                event.addParam("tokenEndpointUri", this.tokenEndpointUri);
                event.addParam("userInfoEndpointUri", this.userInfoEndpointUri);
                event.addParam("uiLocales", this.uiLocales);
                // startOptions is an int, so it is sent as its decimal string; 0 becomes "0".
                event.addParam("startOptions", String.valueOf(this.startOptions));
                event.addParam("flowControlUri", this.flowControlUri);
                event.addParam("authtpl", this.authtpl);
                event.addParam("tag", this.tag);
            }

            if (eventApiStart != null) {
                eventApiStart.addParam("promptApiStart", this.prompt);
                eventApiStart.addParam("authtplApiStart", this.authtpl);
                // This must run before the copy below so that the extra parameters are among the
                // optional params copied into event.
                eventApiStart.setOptionalParams(this.extraParameters);
                // The extra parameters reach event only when both events are non-null.
                if (event != null) {
                    event.addOptionalParamsFrom(eventApiStart);
                }
            }

            AppLogger.errorArg(AuthorizationManager.getTag(), "addApiParameter", this);
        }
    }

    /**
     * Fields are final except optionalParameters and authtpl. Unlike GetRpCookieOtpRequest, it has
     * no tag field and no method for adding optional parameters.
     */
    public static final class GetRpCookieOtpNoIdAppRequest implements Serializable {
        private static final List<String> OPTIONAL_PARAMETER_NAMES = Arrays.asList("redirect_uri", "auth_level_uri", "service_key", "prompt", "ui_locales", "authotp", "authentication_endpoint_uri", "tag", "start_options", "authtpl");
        @NonNull
        public final String redirectUri;
        @NonNull
        public final String authLevelUri;
        @Nullable
        public final String serviceKey;
        @Nullable
        public final String prompt;
        @Nullable
        public final String uiLocales;
        @Nullable
        public final String authotp;
        @Nullable
        public final String authenticationEndpointUri;
        /**
         * Starts as an empty map, but it is not final, so a caller can replace it or set it to
         * null.
         */
        @Nullable
        public HashMap<String, String> optionalParameters = new HashMap<>();
        public final int startOptions;
        @Nullable
        public String authtpl;

        /**
         * Seven-argument form that delegates with startOptions set to 0.
         */
        public GetRpCookieOtpNoIdAppRequest(@NonNull String redirectUri, @NonNull String authLevelUri, @Nullable String serviceKey, @Nullable String prompt, @Nullable String uiLocales, @Nullable String authotp, @Nullable String authenticationEndpointUri) {
            this(redirectUri, authLevelUri, serviceKey, prompt, uiLocales, authotp, authenticationEndpointUri, 0);
        }

        public GetRpCookieOtpNoIdAppRequest(@NonNull String redirectUri, @NonNull String authLevelUri, @Nullable String serviceKey, @Nullable String prompt, @Nullable String uiLocales, @Nullable String authotp, @Nullable String authenticationEndpointUri, int startOptions) {
            // The log call below receives this before the final fields are assigned.
            this.authtpl = null;
            AppLogger.verboseArgs(AuthorizationManager.getTag(), "GetRPCookieOTPNoIdAppRequest", this, redirectUri, authLevelUri, serviceKey, prompt, uiLocales, authotp, authenticationEndpointUri);
            this.redirectUri = redirectUri;
            this.authLevelUri = authLevelUri;
            this.serviceKey = serviceKey;
            this.prompt = prompt;
            this.uiLocales = uiLocales;
            this.authotp = authotp;
            this.authenticationEndpointUri = authenticationEndpointUri;
            this.startOptions = startOptions;
        }

        /**
         * Besides the public optionalParameters map, authtpl is the only field changeable after
         * construction.
         */
        public void setAuthtpl(@Nullable String authtpl) {
            AppLogger.infoArgs(AuthorizationManager.getTag(), "setAuthtpl", this, authtpl);
            this.authtpl = authtpl;
            AppLogger.errorArg(AuthorizationManager.getTag(), "setAuthtpl", this);
        }
    }

    /**
     * Same fields as GetRpCookieOtpNoIdAppRequest plus a tag, an includeOptionalParameters flag
     * defaulting to true, and addOptionalParameter for extra pairs.
     */
    public static final class GetRpCookieOtpRequest implements Serializable {
        // Names reserved for the request itself; rejected as optional parameters
        private static final List<String> OPTIONAL_PARAMETER_NAMES = Arrays.asList("redirect_uri", "auth_level_uri", "service_key", "prompt", "ui_locales", "authotp", "authentication_endpoint_uri", "tag", "start_options", "authtpl");
        @NonNull
        public final String redirectUri;
        @NonNull
        public final String authLevelUri;
        @Nullable
        public final String serviceKey;
        @Nullable
        public final String prompt;
        @Nullable
        public final String uiLocales;
        @Nullable
        public final String authotp;
        @Nullable
        public final String authenticationEndpointUri;
        @Nullable
        public final String tag;
        @Nullable
        public HashMap<String, String> optionalParameters = new HashMap<>();
        public final int startOptions;
        public boolean includeOptionalParameters = true;
        @Nullable
        public String authtpl;

        /**
         * The only constructor, so startOptions must always be given.
         */
        public GetRpCookieOtpRequest(@NonNull String redirectUri, @NonNull String authLevelUri, @Nullable String serviceKey, @Nullable String prompt, @Nullable String uiLocales, @Nullable String authotp, @Nullable String authenticationEndpointUri, @Nullable String tag, int startOptions) {
            this.authtpl = null;
            AppLogger.verboseArgs(AuthorizationManager.getTag(), "GetRPCookieOTPRequest", this, redirectUri, authLevelUri, serviceKey, prompt, uiLocales, authotp, authenticationEndpointUri, tag);
            this.redirectUri = redirectUri;
            this.authLevelUri = authLevelUri;
            this.serviceKey = serviceKey;
            this.prompt = prompt;
            this.uiLocales = uiLocales;
            this.authotp = authotp;
            this.authenticationEndpointUri = authenticationEndpointUri;
            this.tag = tag;
            this.startOptions = startOptions;
        }

        /**
         * Stores the pair only when checkOptionalParameter accepts it against
         * OPTIONAL_PARAMETER_NAMES, and returns that verdict. Because the map is a HashMap, an
         * accepted key that repeats overwrites the earlier value. For example, ("color", "red")
         * returns true and is stored, while ("tag", "x") returns false and leaves the map
         * unchanged.
         */
        public boolean addOptionalParameter(String parameterKey, String parameterValue) {
            AppLogger.infoArgs(AuthorizationManager.getTag(), "addOptionalParameter", this, parameterKey, parameterValue);
            boolean addResult = AuthorizationManager.checkOptionalParameter(parameterKey, parameterValue, OPTIONAL_PARAMETER_NAMES);
            if (addResult) {
                this.optionalParameters.put(parameterKey, parameterValue);
            }

            AppLogger.errorPair(AuthorizationManager.getTag(), "addOptionalParameter", this, addResult);
            return addResult;
        }

        public void setAuthtpl(@Nullable String authtpl) {
            AppLogger.infoArgs(AuthorizationManager.getTag(), "setAuthtpl", this, authtpl);
            this.authtpl = authtpl;
            AppLogger.errorArg(AuthorizationManager.getTag(), "setAuthtpl", this);
        }
    }

    /**
     * Receives the int from the RpCookieManager refresh callback, forwarded unchanged.
     */
    public interface RefreshRpCookieOtpCallback {
        void onResult(int errorCode);
    }

    public interface LogoutRpCookieCallback {
        void onResult(int errorCode);
    }

    /**
     * Receives the int and response map exactly as RpCookieManager passes them, a null map
     * included.
     */
    public interface GetRpCookieValueCallback {
        void onResult(int errorCode, Map<String, String> responseData);
    }

    /**
     * Value holder whose fields are all final and set only by the constructor, with no validation.
     */
    public static final class ErrorDetails {
        public final int errorCode;
        public final int httpStatus;
        public final int subCode;
        public final int retryCount;
        public final String message;
        public final long timestamp;

        public ErrorDetails(int errorCode, int httpStatus, int subCode, int retryCount, String message, long timestamp) {
            this.errorCode = errorCode;
            this.httpStatus = httpStatus;
            this.subCode = subCode;
            this.retryCount = retryCount;
            this.message = message;
            this.timestamp = timestamp;
        }
    }
}
