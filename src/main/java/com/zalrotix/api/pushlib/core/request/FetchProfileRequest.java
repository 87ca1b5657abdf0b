/*
 * Builds a parameter object holding only the client id and hands it to RequestExecutor as a
 * FETCH_PROFILE request. On a non-failed response it converts the JSON body into a UserProfile for
 * the callback. A failure status from the server and a transport failure both reach the callback
 * as a RequestError, translated by Callbacks.toRequestError.
 */
package com.zalrotix.api.pushlib.core.request;

import com.zalrotix.api.SdkServiceRegistry;
import com.zalrotix.api.internal.http.ApiResponse;
import com.zalrotix.api.internal.http.HttpRequest;
import com.zalrotix.api.internal.util.Callbacks;
import com.zalrotix.api.internal.network.RequestExecutor;
import com.zalrotix.api.internal.network.RequestFailure;
import com.zalrotix.api.internal.network.ResponseCallback;
import com.zalrotix.api.pushlib.Choice;
import com.zalrotix.api.pushlib.Profile;
import com.zalrotix.api.pushlib.UserProfile;
import com.zalrotix.api.request.Callback;
import com.zalrotix.api.request.RequestError;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the profile questionnaire with this client's answers. Posted to the push server with this client's id.
 */
public class FetchProfileRequest {


    /**
     * The builder carries no settings, so every instance sends the same request; only the client
     * id from the registry can differ.
     */
    private FetchProfileRequest(Builder builder) {
    }

    /**
     * Sends the request and reports the result to the callback.
     *
     * @param callback The callback.
     */
    public void execute(final Callback<UserProfile> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("client_id", SdkServiceRegistry.getInstance().getClientId());

        } catch (JSONException | IllegalStateException e) {
            // An IllegalStateException from the registry lookup, or a JSONException from put, is
            // reported as INVALID_REQUEST before anything is sent.
            Callbacks.notifyError(callback, RequestError.INVALID_REQUEST);
            return;
        }
        HttpRequest request = new HttpRequest.Builder()
                .setType(HttpRequest.RequestType.FETCH_PROFILE).setParams(params).build();
        RequestExecutor.getInstance().execute(request, new ResponseCallback<ApiResponse<JSONObject>>() {
            @Override
            public void onComplete(ApiResponse<JSONObject> response) {
                // Checking the status first keeps the body of a failed response from ever reaching
                // parse.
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
     * Missing or malformed parts never throw: absent arrays yield no entries, entries that are not
     * objects are skipped, and missing fields take org.json defaults. For example, profiles
     * [{"id":3,"choices":[{"text":"A","answer":true},5]},"x"] yield one Profile with id 3,
     * question "", multiple_choice false and a single Choice ("A", true).
     */
    private static UserProfile parse(JSONObject body) {
        JSONArray profilesJson = body.optJSONArray("profiles");
        List<Profile> profiles = new ArrayList<>();
        if (profilesJson != null) {
            for (int i = 0; i < profilesJson.length(); i++) {
                JSONObject p = profilesJson.optJSONObject(i);
                if (p == null) {
                    continue;
                }
                List<Choice> choices = new ArrayList<>();
                JSONArray choicesJson = p.optJSONArray("choices");
                if (choicesJson != null) {
                    for (int j = 0; j < choicesJson.length(); j++) {
                        JSONObject c = choicesJson.optJSONObject(j);
                        if (c != null) {
                            choices.add(new Choice(c.optString("text"), c.optBoolean("answer")));
                        }
                    }
                }
                profiles.add(new Profile(p.optLong("id"), p.optString("question"), p.optBoolean("multiple_choice"), choices));
            }
        }
        // When profile_key is absent, the key is null rather than an empty string.
        return new UserProfile(profiles, body.optString("profile_key", null));
    }

    /**
     * Builds a {@link FetchProfileRequest}.
     */
    public static class Builder {

        public FetchProfileRequest build() {
            return new FetchProfileRequest(this);
        }
    }
}
