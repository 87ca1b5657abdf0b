package com.zalrotix.api.pushlib.core.request;

import com.zalrotix.api.SdkServiceRegistry;
import com.zalrotix.api.internal.http.HttpRequest;
import com.zalrotix.api.internal.util.Callbacks;
import com.zalrotix.api.request.Callback;
import com.zalrotix.api.request.RequestError;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Links this client to a LINE user id. Posted to the push server with this client's id.
 */
public class RegisterLineUserRequest {

    private final String lineId;

    private RegisterLineUserRequest(Builder builder) {
        lineId = builder.lineId;
    }

    /**
     * Sends the request and reports the result to the callback.
     *
     * @param callback The callback.
     */
    public void execute(final Callback<Void> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("client_id", SdkServiceRegistry.getInstance().getClientId());
            params.put("line_id", lineId);
        } catch (JSONException | IllegalStateException e) {
            Callbacks.notifyError(callback, RequestError.INVALID_REQUEST);
            return;
        }
        PushPostSender.post(HttpRequest.RequestType.REGISTER_LINE_USER, params, callback);
    }

    /**
     * Builds a {@link RegisterLineUserRequest}.
     */
    public static class Builder {
        private String lineId;

        public Builder setLineId(String lineId) {
            this.lineId = lineId;
            return this;
        }

        public RegisterLineUserRequest build() {
            return new RegisterLineUserRequest(this);
        }
    }
}
