package com.zalrotix.api.pushlib.core.request;

import com.zalrotix.api.SdkServiceRegistry;
import com.zalrotix.api.internal.http.HttpRequest;
import com.zalrotix.api.internal.util.Callbacks;
import com.zalrotix.api.request.Callback;
import com.zalrotix.api.request.RequestError;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers the push device token of this client. Posted to the push server with this client's id.
 */
public class RegisterDeviceTokenRequest {

    private final String deviceToken;

    private RegisterDeviceTokenRequest(Builder builder) {
        deviceToken = builder.deviceToken;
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
            params.put("device_token", deviceToken);
        } catch (JSONException | IllegalStateException e) {
            Callbacks.notifyError(callback, RequestError.INVALID_REQUEST);
            return;
        }
        PushPostSender.post(HttpRequest.RequestType.REGISTER_DEVICE_TOKEN, params, callback);
    }

    /**
     * Builds a {@link RegisterDeviceTokenRequest}.
     */
    public static class Builder {
        private String deviceToken;

        public Builder setDeviceToken(String deviceToken) {
            this.deviceToken = deviceToken;
            return this;
        }

        public RegisterDeviceTokenRequest build() {
            return new RegisterDeviceTokenRequest(this);
        }
    }
}
