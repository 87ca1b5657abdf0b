package com.ixvano.android.openidconnectsdk.auth;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Tracking event of the sign-in SDK. Each public API call makes an API_START and an API_END event;
 * connections and calls into the ID app make child events that share the API name and the session
 * id of their parent. The SDK names no remote endpoint for these events, so {@link #send} writes
 * them to the log.
 */
public class EventSender {
    private static final String TAG = "EventSender";
    private static final String BUNDLE_KEY = "com.ixvano.android.openidconnectsdk.auth.EventSender";

    /** Kind of an event. */
    public enum EventType {
        API_START, API_END, CONNECTION_START, CONNECTION_END, DAC_START, DAC_END
    }

    /** Kind of the parameters a connection event records. */
    public enum ConnectionParamType {
        AUTHORIZATION
    }

    /** Keys read from a response to record its result or error. */
    public static final class ErrorKeys {
        /** Result code of a sign-in server JSON response ({"result":{"code":...}}). */
        public static final String[] codeKeys = {"result.code", "errorReason"};
        /** Error parameters of a redirect URI from the sign-in server or the ID app. */
        public static final String[] idErrorKeys = {"error", "error_description", "id_error"};

        private ErrorKeys() {
        }
    }

    private final String api;
    private final String step;
    private final EventType type;
    private final String sessionId;
    private final JSONObject params;
    private JSONObject optionalParams;

    /**
     * Creates an event of the given type for the same API, step and session as the parent. A null
     * parent starts a new session with no API name.
     */
    public EventSender(@Nullable EventSender parent, @NonNull EventType type) {
        this(parent != null ? parent.api : null, parent != null ? parent.step : null, type,
                parent != null ? parent.sessionId : UUID.randomUUID().toString());
    }

    private EventSender(String api, String step, EventType type, String sessionId) {
        this.api = api;
        this.step = step;
        this.type = type;
        this.sessionId = sessionId;
        this.params = new JSONObject();
    }

    private static EventSender newApi(String api, EventType type) {
        return new EventSender(api, null, type, UUID.randomUUID().toString());
    }

    /** Event of an API that is not named (a connection or an activity started on its own). */
    public static EventSender create(EventType type) {
        return newApi(null, type);
    }

    public static EventSender newGetRpCookieOtp(EventType type) {
        return newApi("getRPCookieOTP", type);
    }

    public static EventSender newGetRpCookieOtpMulti(EventType type) {
        return newApi("getRPCookieOTPMulti", type);
    }

    public static EventSender newGetRpCookieOtpNoIdApp(EventType type) {
        return newApi("getRPCookieOTPNoIdApp", type);
    }

    public static EventSender newGetRpCookieValue(EventType type) {
        return newApi("getRPCookieValue", type);
    }

    public static EventSender newRefreshRpCookieOtp(EventType type) {
        return newApi("refreshRPCookieOTP", type);
    }

    public static EventSender newLogoutRpCookie(EventType type) {
        return newApi("logoutRPCookie", type);
    }

    public static EventSender newVerifyRpCookie(EventType type) {
        return newApi("verifyRPCookie", type);
    }

    public static EventSender newGetErrorCode(EventType type) {
        return newApi("getErrorCode", type);
    }

    public static EventSender newDacLogout(EventType type) {
        return newApi("logout", type);
    }

    public static EventSender newDacGetAuthCode(EventType type) {
        return newApi("getAuthCode", type);
    }

    /** Event sent when the redirect URI reaches the app. */
    public static EventSender createRedirectEvent() {
        return newApi("redirect", EventType.CONNECTION_END);
    }

    private EventSender child(String childStep, EventType childType) {
        return new EventSender(api, childStep, childType, sessionId);
    }

    /** Child event of the same API and step. */
    public EventSender childEvent(EventType childType) {
        return child(step, childType);
    }

    public EventSender newCheckService(EventType childType) {
        return child("checkService", childType);
    }

    public EventSender newRegistServiceWithReceiver(EventType childType) {
        return child("registServiceWithReceiver", childType);
    }

    public EventSender newGetOneTimeToken(EventType childType) {
        return child("getOneTimeToken", childType);
    }

    public EventSender newSetHasIdInduction(EventType childType) {
        return child("setHasIdInduction", childType);
    }

    public EventSender newUpdateExecutionIdInduction(EventType childType) {
        return child("updateExecutionIdInduction", childType);
    }

    public EventSender newOidcAuth(EventType childType) {
        return child("oidcAuth", childType);
    }

    public EventSender newGetIdStateConfirm(EventType childType) {
        return child("getIdStateConfirm", childType);
    }

    private void put(String name, Object value) {
        try {
            params.put(name, value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            Log.w(TAG, "put " + name, e);
        }
    }

    public void addParam(String name, String value) {
        put(name, value);
    }

    /** Records a long value split into the given number of parts, named name1, name2, ... */
    public void addChunkedParam(String name, String value, int chunks) {
        if (value == null || chunks <= 1) {
            put(name, value);
            return;
        }
        int size = (value.length() + chunks - 1) / chunks;
        for (int i = 0; i < chunks; i++) {
            int start = Math.min(value.length(), i * size);
            int end = Math.min(value.length(), start + size);
            put(name + (i + 1), value.substring(start, end));
        }
    }

    public void addArrayParam(String name, String[] values) {
        put(name, values == null ? null : new JSONArray(java.util.Arrays.asList(values)));
    }

    public void addListParam(String name, List<String> values) {
        put(name, values == null ? null : new JSONArray(values));
    }

    public void setResultList(List<String> list) {
        addListParam("resultList", list);
    }

    public void setUri(Uri uri, String name) {
        put(name != null ? name : "uri", uri == null ? null : uri.toString());
    }

    public void addUri(Uri uri) {
        setUri(uri, null);
    }

    /** Records the query parameters of the URI named by keys. */
    public void addQueryParams(Uri uri, String[] keys) {
        if (uri == null) {
            return;
        }
        for (String key : keys) {
            String value = uri.getQueryParameter(key);
            if (value != null) {
                put(key, value);
            }
        }
    }

    /** Records the URI of a request of the given kind (its query parameters included). */
    public void addQueryParams(Uri uri, ConnectionParamType paramType) {
        put(paramType.name().toLowerCase(Locale.ROOT) + "Uri", uri == null ? null : uri.toString());
    }

    /** Records the values at the given keys (dotted paths) of a JSON response. */
    public void setResponse(JSONObject json, String[] keys) {
        if (json == null) {
            return;
        }
        for (String key : keys) {
            Object node = json;
            for (String part : key.split("\\.")) {
                node = node instanceof JSONObject ? ((JSONObject) node).opt(part) : null;
            }
            if (node != null) {
                put(key, String.valueOf(node));
            }
        }
    }

    public void addJsonParams(JSONObject json, String[] keys) {
        setResponse(json, keys);
    }

    /** Records the action, data and extras of an intent. */
    public void addIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        put("action", intent.getAction());
        put("data", intent.getDataString());
        addIntentExtras(intent);
    }

    public void addIntentExtras(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null) {
            return;
        }
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            put("extra." + key, value == null ? null : String.valueOf(value));
        }
    }

    public void setOptionalParams(Map<String, String> optional) {
        optionalParams = optional == null ? null : new JSONObject(optional);
    }

    /** Copies the optional parameters set on the other event into this one. */
    public void addOptionalParamsFrom(EventSender other) {
        if (other != null && other.optionalParams != null) {
            put("optionalParams", other.optionalParams);
        }
    }

    public void setException(Throwable e) {
        put("exception", e == null ? null : e.getClass().getName() + ": " + e.getMessage());
    }

    public void recordException(Throwable e) {
        setException(e);
    }

    public void setMethodName(String methodName) {
        put("methodName", methodName);
    }

    public void setStep(String stepName) {
        setMethodName(stepName);
    }

    public void recordFailedStep(String stepName) {
        setMethodName(stepName);
    }

    public void setErrorMessage(String message) {
        put("errorMessage", message);
    }

    public void setDetailedErrorCode(int code) {
        put("detailedErrorCode", code);
    }

    public void setErrorCode(int code) {
        setDetailedErrorCode(code);
    }

    public void recordErrorCode(int code) {
        setDetailedErrorCode(code);
    }

    public void setHttpStatusCode(int status) {
        put("httpStatusCode", status);
    }

    private JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("api", api);
            json.put("step", step);
            json.put("type", type.name());
            json.put("sessionId", sessionId);
            json.put("params", params);
            json.put("optionalParams", optionalParams);
        } catch (JSONException e) {
            Log.w(TAG, "toJson", e);
        }
        return json;
    }

    /** Writes the event to the log. */
    public void send(Context context) {
        Log.i(TAG, toJson().toString());
    }

    public void sendEvent(Context context) {
        send(context);
    }

    /** Saves the event so that {@link #fromBundle} can restore it after the activity is recreated. */
    public void saveToBundle(Bundle outState) {
        outState.putString(BUNDLE_KEY, toJson().toString());
    }

    /** Restores an event saved by {@link #saveToBundle}; null when the bundle holds none. */
    @Nullable
    public static EventSender fromBundle(Bundle state) {
        String saved = state == null ? null : state.getString(BUNDLE_KEY);
        if (saved == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(saved);
            EventSender event = new EventSender(json.isNull("api") ? null : json.getString("api"),
                    json.isNull("step") ? null : json.getString("step"),
                    EventType.valueOf(json.getString("type")), json.getString("sessionId"));
            JSONObject savedParams = json.optJSONObject("params");
            if (savedParams != null) {
                for (java.util.Iterator<String> it = savedParams.keys(); it.hasNext(); ) {
                    String key = it.next();
                    event.put(key, savedParams.get(key));
                }
            }
            event.optionalParams = json.optJSONObject("optionalParams");
            return event;
        } catch (JSONException | IllegalArgumentException e) {
            Log.w(TAG, "fromBundle", e);
            return null;
        }
    }
}
