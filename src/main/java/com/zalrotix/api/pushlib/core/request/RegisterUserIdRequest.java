package com.zalrotix.api.pushlib.core.request;

import com.zalrotix.api.SdkServiceRegistry;
import com.zalrotix.api.internal.http.HttpRequest;
import com.zalrotix.api.internal.util.Callbacks;
import com.zalrotix.api.request.Callback;
import com.zalrotix.api.request.RequestError;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers the profile user id of this client. Posted to the push server with this client's id.
 */
public class RegisterUserIdRequest {

    private final String userId;

    private RegisterUserIdRequest(Builder builder) {
        userId = builder.userId;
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
            params.put("user_id", userId);
        } catch (JSONException | IllegalStateException e) {
            Callbacks.notifyError(callback, RequestError.INVALID_REQUEST);
            return;
        }
        PushPostSender.post(HttpRequest.RequestType.REGISTER_USER_ID, params, callback);
    }

    /**
     * Builds a {@link RegisterUserIdRequest}.
     */
    public static class Builder {
        private String userId;

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public RegisterUserIdRequest build() {
            return new RegisterUserIdRequest(this);
        }
    }
}
