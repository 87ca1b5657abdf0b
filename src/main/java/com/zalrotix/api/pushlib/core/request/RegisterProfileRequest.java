/*
 * Turns a UserProfile into a REGISTER_PROFILE request: one entry per profile with its id and the
 * texts of the choices marked as answers, plus the profile key. The request is posted with the
 * client id through PushPostSender.
 */
package com.zalrotix.api.pushlib.core.request;

import com.zalrotix.api.SdkServiceRegistry;
import com.zalrotix.api.internal.http.HttpRequest;
import com.zalrotix.api.internal.util.Callbacks;
import com.zalrotix.api.pushlib.Choice;
import com.zalrotix.api.pushlib.Profile;
import com.zalrotix.api.pushlib.UserProfile;
import com.zalrotix.api.request.Callback;
import com.zalrotix.api.request.RequestError;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers the answers of the profile questionnaire. Posted to the push server with this client's id.
 */
public class RegisterProfileRequest {

    private final UserProfile userProfile;

    private RegisterProfileRequest(Builder builder) {
        userProfile = builder.userProfile;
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
            JSONArray answers = new JSONArray();
            // With no profile set, an empty profiles array is still sent and profile_key is left
            // out.
            if (userProfile != null) {
                for (Profile profile : userProfile.getProfiles()) {
                    JSONArray chosen = new JSONArray();
                    for (int i = 0; i < profile.getChoices().size(); i++) {
                        Choice choice = profile.getChoices().get(i);
                        // Only choices flagged as answers are sent. For id 7 with choices Red
                        // (true), Blue (false) and Green (true), the entry is
                        // {"id":7,"answers":["Red","Green"]}; a profile with no answers still goes
                        // out with an empty array.
                        if (choice.isAnswer()) {
                            chosen.put(choice.getText());
                        }
                    }
                    answers.put(new JSONObject().put("id", profile.getId()).put("answers", chosen));
                }
                // putOpt leaves the key out entirely when getProfileKey returns null.
                params.putOpt("profile_key", userProfile.getProfileKey());
            }
            params.put("profiles", answers);
        } catch (JSONException | IllegalStateException e) {
            // Any JSONException while building, or an IllegalStateException from the registry,
            // stops here with INVALID_REQUEST, and nothing is posted.
            Callbacks.notifyError(callback, RequestError.INVALID_REQUEST);
            return;
        }
        PushPostSender.post(HttpRequest.RequestType.REGISTER_PROFILE, params, callback);
    }

    /**
     * Builds a {@link RegisterProfileRequest}.
     */
    public static class Builder {
        private UserProfile userProfile;

        public Builder setUserProfile(UserProfile userProfile) {
            this.userProfile = userProfile;
            return this;
        }

        public RegisterProfileRequest build() {
            return new RegisterProfileRequest(this);
        }
    }
}
