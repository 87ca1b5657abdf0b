package com.zalrotix.api.internal.http;

import android.content.Context;

import com.zalrotix.api.SdkServiceRegistry;

import org.json.JSONObject;

/**
 * A request to the geofencing server: its type (the endpoint), the session it belongs to and its
 * parameters.
 */
public class HttpRequest {

    /** The server's base address. */
    public static final String BASE_URL = "https://api.example/geofencing/v1/";

    /** The SDK settings' preferences, and their key of another server base address. */
    public static final String SETTINGS_PREFERENCES = "com.zalrotix.api.settings";
    public static final String KEY_BASE_URL = "base_url";

    /** The endpoints. */
    public enum RequestType {
        SESSION("session"),
        SSID_LIST("ssid/list"),
        GENRE_LIST("genre/list"),
        MESSAGE_LIST("push/message/list"),
        REGISTER_DEVICE_TOKEN("push/token"),
        REGISTER_LINE_USER("push/line"),
        REGISTER_USER_ID("push/profile/user"),
        REGISTER_PROFILE("push/profile"),
        FETCH_PROFILE("push/profile/fetch"),
        GENRE_META("genre/meta"),
        GPS_META("mesh/gps/meta"),
        WIFI_META("wifi/meta"),
        POINT_META("point/meta"),
        POINT_META_V2("point/v2/meta");

        private final String path;

        RequestType(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }
    }

    private final SessionController.State state;
    private final RequestType type;
    private final JSONObject params;

    private HttpRequest(Builder builder) {
        state = builder.state;
        type = builder.type;
        params = builder.params;
    }

    public SessionController.State getState() {
        return state;
    }

    public RequestType getType() {
        return type;
    }

    public JSONObject getParams() {
        return params;
    }

    /**
     * @return The endpoint's address.
     */
    public String getUrl() {
        return getBaseUrl() + type.getPath();
    }

    /**
     * @return The server base address: the setting {@link #KEY_BASE_URL} once the SDK is initialized, else
     * {@link #BASE_URL}.
     */
    public static String getBaseUrl() {
        try {
            String url = SdkServiceRegistry.getInstance().getContext()
                    .getSharedPreferences(SETTINGS_PREFERENCES, Context.MODE_PRIVATE).getString(KEY_BASE_URL, null);
            return url != null ? url : BASE_URL;
        } catch (IllegalStateException e) {
            return BASE_URL;
        }
    }

    /**
     * Builds an {@link HttpRequest}.
     */
    public static class Builder {
        private SessionController.State state;
        private RequestType type;
        private JSONObject params;

        public Builder setState(SessionController.State state) {
            this.state = state;
            return this;
        }

        public Builder setType(RequestType type) {
            this.type = type;
            return this;
        }

        public Builder setParams(JSONObject params) {
            this.params = params;
            return this;
        }

        public HttpRequest build() {
            if (type == null) {
                throw new IllegalArgumentException("type must not be null.");
            }
            return new HttpRequest(this);
        }
    }
}
