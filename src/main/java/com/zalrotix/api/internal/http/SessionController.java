package com.zalrotix.api.internal.http;

import android.content.Context;

import com.zalrotix.api.SdkServiceRegistry;
import com.zalrotix.api.internal.data.CacheSession;
import com.zalrotix.api.internal.network.RequestExecutor;
import com.zalrotix.api.internal.network.RequestFailure;
import com.zalrotix.api.internal.network.ResponseCallback;
import com.zalrotix.api.internal.util.PreferenceStore;

import org.json.JSONObject;

/**
 * Opens a server session with the app's API key and client id, and gives the requests of that
 * session their state, the SDK's cache preferences and the local cache.
 */
public class SessionController {

    /**
     * Receives the session id, or why none was opened.
     */
    public interface Listener {
        void onSession(String sessionId);

        void onError(RequestFailure.Reason reason);
    }

    /**
     * The open session: its id and the key its entries are encoded with.
     */
    public static class State {
        private final String sessionId;
        private final String key;

        public State(String sessionId, String key) {
            this.sessionId = sessionId;
            this.key = key;
        }

        public String getSessionId() {
            return sessionId;
        }

        public String getKey() {
            return key;
        }
    }

    private SdkServiceRegistry registry;
    private State state;

    /**
     * Opens the session in the background.
     *
     * @param listener The listener.
     */
    public void start(final Listener listener) {
        try {
            registry = SdkServiceRegistry.getInstance();
        } catch (IllegalStateException e) {
            listener.onError(RequestFailure.Reason.INVALID_REQUEST);
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("api_key", registry.getApiKey());
            params.putOpt("app_key", registry.getAppKey());
            params.put("client_id", registry.getClientId());
        } catch (Exception e) {
            listener.onError(RequestFailure.Reason.INVALID_REQUEST);
            return;
        }
        HttpRequest request = new HttpRequest.Builder()
                .setType(HttpRequest.RequestType.SESSION).setParams(params).build();
        RequestExecutor.getInstance().execute(request, new ResponseCallback<ApiResponse<JSONObject>>() {
            @Override
            public void onComplete(ApiResponse<JSONObject> response) {
                if (response.getStatus() == ApiResponse.Status.FAIL) {
                    listener.onError(response.getError());
                    return;
                }
                JSONObject body = response.getBody();
                String sessionId = body.optString("session_id", null);
                if (sessionId == null) {
                    listener.onError(RequestFailure.Reason.SERVER);
                    return;
                }
                state = new State(sessionId, body.optString("key", null));
                listener.onSession(sessionId);
            }

            @Override
            public void onFailure(RequestFailure.Reason reason) {
                listener.onError(reason);
            }
        });
    }

    /**
     * @return The open session's state (null before {@link Listener#onSession}).
     */
    public State getState() {
        return state;
    }

    /**
     * @return The SDK's cache preferences.
     */
    public PreferenceStore getPreferences() {
        return registry.getCachePreferences();
    }

    /**
     * @return A new session on the local cache database; close it after use.
     */
    public CacheSession openCache() {
        Context context = registry.getContext();
        return new CacheSession(context);
    }
}
