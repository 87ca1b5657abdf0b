/*
 * Sends a MESSAGE_LIST request carrying the client id with the builder's limit and offset. A
 * non-failed JSON body becomes a FetchMessageListResult of Article objects and a total count for
 * the callback. Failure statuses and transport failures are passed on as RequestError values
 * through Callbacks.toRequestError.
 */
package com.zalrotix.api.pushlib.core.request;

import com.zalrotix.api.SdkServiceRegistry;
import com.zalrotix.api.internal.http.ApiResponse;
import com.zalrotix.api.internal.http.HttpRequest;
import com.zalrotix.api.internal.util.Callbacks;
import com.zalrotix.api.internal.network.RequestExecutor;
import com.zalrotix.api.internal.network.RequestFailure;
import com.zalrotix.api.internal.network.ResponseCallback;
import com.zalrotix.api.pushlib.Article;
import com.zalrotix.api.pushlib.FetchMessageListResult;
import com.zalrotix.api.request.Callback;
import com.zalrotix.api.request.RequestError;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The push message history: "messages" (article JSON) and "total_results". Posted to the push server with this client's id.
 */
public class MessageListRequest {

    /**
     * Both values are copied from the builder at build time, so later builder calls do not affect
     * a request that is already built; values never set are sent as 0.
     */
    private final int limit;
    private final int offset;

    private MessageListRequest(Builder builder) {
        limit = builder.limit;
        offset = builder.offset;
    }

    /**
     * Sends the request and reports the result to the callback.
     *
     * @param callback The callback.
     */
    public void execute(final Callback<FetchMessageListResult> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("client_id", SdkServiceRegistry.getInstance().getClientId());
            params.put("limit", limit);
            params.put("offset", offset);
        } catch (JSONException | IllegalStateException e) {
            // An IllegalStateException from the registry, or a JSONException from put, ends the
            // call here with INVALID_REQUEST and no network request.
            Callbacks.notifyError(callback, RequestError.INVALID_REQUEST);
            return;
        }
        HttpRequest request = new HttpRequest.Builder()
                .setType(HttpRequest.RequestType.MESSAGE_LIST).setParams(params).build();
        RequestExecutor.getInstance().execute(request, new ResponseCallback<ApiResponse<JSONObject>>() {
            @Override
            public void onComplete(ApiResponse<JSONObject> response) {
                if (response.getStatus() == ApiResponse.Status.FAIL) {
                    Callbacks.notifyError(callback, Callbacks.toRequestError(response.getError()));
                    return;
                }
                Callbacks.notifySuccess(callback, parse(response.getBody()));
            }

            @Override
            public void onFailure(RequestFailure.Reason reason) {
                Callbacks.notifyError(callback, Callbacks.toRequestError(reason));
            }
        });
    }

    /**
     * Each object in messages becomes one Article built from its raw JSON; entries that are not
     * objects are dropped, and a missing messages array gives an empty list.
     */
    private static FetchMessageListResult parse(JSONObject body) {
        JSONArray messages = body.optJSONArray("messages");
        List<Article> articles = new ArrayList<>();
        if (messages != null) {
            for (int i = 0; i < messages.length(); i++) {
                JSONObject message = messages.optJSONObject(i);
                if (message != null) {
                    articles.add(new Article(message));
                }
            }
        }
        // total_results is taken from the body when present; otherwise the number of parsed
        // articles is used, so a body with three message objects and no total_results reports 3.
        return new FetchMessageListResult(articles, body.optInt("total_results", articles.size()));
    }

    /**
     * Builds a {@link MessageListRequest}.
     */
    public static class Builder {
        private int limit;
        private int offset;

        /**
         * No check is made here; zero or negative values go to the server as given.
         */
        public Builder setLimit(int limit) {
            this.limit = limit;
            return this;
        }

        public Builder setOffset(int offset) {
            this.offset = offset;
            return this;
        }

        public MessageListRequest build() {
            return new MessageListRequest(this);
        }
    }
}
