package com.ixvano.android.openidconnectsdk.auth;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * JSON helpers for the stored requests and states of the SDK.
 */
final class JsonUtil {
    private JsonUtil() {
    }

    /** Puts a required value. */
    static void put(@NonNull JSONObject json, @NonNull String key, @NonNull String value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException("JSONException thrown in violation of contract", e);
        }
    }

    /** Puts the value unless it is null. */
    static void putIfNotNull(@NonNull JSONObject json, @NonNull String key, @Nullable String value) {
        if (value != null) {
            put(json, key, value);
        }
    }

    static void putJson(@NonNull JSONObject json, @NonNull String key, @NonNull JSONObject value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException("JSONException thrown in violation of contract", e);
        }
    }

    @NonNull
    static JSONObject mapToJsonObject(@Nullable Map<String, String> map) {
        JSONObject json = new JSONObject();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                put(json, entry.getKey(), entry.getValue());
            }
        }
        return json;
    }

    /** @throws JSONException if the key is missing */
    @NonNull
    static String getString(@NonNull JSONObject json, @NonNull String key) throws JSONException {
        if (!json.has(key)) {
            throw new JSONException("field \"" + key + "\" not found in json object");
        }
        return json.getString(key);
    }

    /** Returns the value, or null when the key is missing or null. */
    @Nullable
    static String getStringIfDefined(@NonNull JSONObject json, @NonNull String key) throws JSONException {
        if (!json.has(key) || json.isNull(key)) {
            return null;
        }
        return json.getString(key);
    }

    /** @throws JSONException if the key is missing */
    @NonNull
    static Uri getUri(@NonNull JSONObject json, @NonNull String key) throws JSONException {
        return Uri.parse(getString(json, key));
    }

    /** Returns the object at the key as a map, empty when the key is missing. */
    @NonNull
    static Map<String, String> getStringMap(@NonNull JSONObject json, @NonNull String key) throws JSONException {
        if (!json.has(key)) {
            return Collections.emptyMap();
        }
        JSONObject mapJson = json.getJSONObject(key);
        Map<String, String> map = new HashMap<>();
        for (Iterator<String> it = mapJson.keys(); it.hasNext(); ) {
            String name = it.next();
            map.put(name, mapJson.getString(name));
        }
        return map;
    }
}
