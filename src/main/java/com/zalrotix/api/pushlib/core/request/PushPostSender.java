package com.zalrotix.api.pushlib.core.request;

import com.zalrotix.api.internal.http.ApiResponse;
import com.zalrotix.api.internal.http.HttpRequest;
import com.zalrotix.api.internal.util.Callbacks;
import com.zalrotix.api.internal.network.RequestExecutor;
import com.zalrotix.api.internal.network.RequestFailure;
import com.zalrotix.api.internal.network.ResponseCallback;
import com.zalrotix.api.request.Callback;
import org.json.JSONObject;

/**
 * Posts a push-library registration to the push server and reports success or the error to the callback.
 */
final class PushPostSender {

    private PushPostSender() {
    }

    /**
     * Posts the parameters as a request of the given type.
     *
     * @param type     The request type.
     * @param params   The parameters to post.
     * @param callback The callback.
     */
    static void post(HttpRequest.RequestType type, JSONObject params, final Callback<Void> callback) {
        HttpRequest request = new HttpRequest.Builder().setType(type).setParams(params).build();
        RequestExecutor.getInstance().execute(request, new ResponseCallback<ApiResponse<JSONObject>>() {
            @Override
            public void onComplete(ApiResponse<JSONObject> response) {
                if (response.getStatus() == ApiResponse.Status.FAIL) {
                    Callbacks.notifyError(callback, Callbacks.toRequestError(response.getError()));
                    return;
                }
                Callbacks.notifySuccess(callback, null);
            }

            @Override
            public void onFailure(RequestFailure.Reason reason) {
                Callbacks.notifyError(callback, Callbacks.toRequestError(reason));
            }
        });
    }
}
