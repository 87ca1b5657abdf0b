/*
 * Builds each profile request as a JSON body and posts it through ProfileHttpClient, passing the
 * caller's callback along. getProfile posts directly, while link and unlink go through
 * sendKeepingForRetry, which records the request in ResendPreferences on failure and clears it on
 * success. hasRetry and retry read that record back. The preferences hold a single path and body,
 * so a later failure overwrites an earlier one.
 */
package jp.quavalor.profile.api.client;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import jp.quavalor.profile.api.callback.ProfileApiCallback;
import jp.quavalor.profile.api.client.base.ProfileApi;
import jp.quavalor.profile.internal.http.ProfileHttpClient;
import jp.quavalor.profile.internal.prefs.ResendPreferences;

/**
 * {@link ProfileApi} over {@link ProfileHttpClient}. A failed link/unlink is kept and sent again
 * by {@link #retry()}.
 */
public class ProfileApiImpl implements ProfileApi {

    private final ProfileHttpClient client;

    public ProfileApiImpl(ProfileHttpClient client) {
        this.client = client;
    }

    @Override
    public void getProfile(String adidfa, ProfileApiCallback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("adidfa", adidfa);
        } catch (JSONException e) {
            callback.onFailure(e);
            return;
        }
        // A failed getProfile is reported only to the callback and is never stored for retry.
        client.post("/profile", body, callback);
    }

    @Override
    public void link(String middlewareId, String adidfa, boolean followResetAdidfa, ProfileApiCallback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("middleware_id", middlewareId);
            body.put("adidfa", adidfa);
            body.put("follow_reset_adidfa", followResetAdidfa);
        } catch (JSONException e) {
            callback.onFailure(e);
            return;
        }
        sendKeepingForRetry("/link", body, callback);
    }

    @Override
    public void unlink(String middlewareId, boolean followResetAdidfa, ProfileApiCallback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("middleware_id", middlewareId);
            body.put("follow_reset_adidfa", followResetAdidfa);
        } catch (JSONException e) {
            callback.onFailure(e);
            return;
        }
        sendKeepingForRetry("/unlink", body, callback);
    }

    @Override
    public boolean hasRetry() {
        return new ResendPreferences(client.getContext()).getPendingRequest() != null;
    }

    @Override
    public void retry() {
        // Holds the stored path and then its JSON body; the body falls back to "{}" when only the
        // path was saved.
        String[] pending = new ResendPreferences(client.getContext()).getPendingRequest();
        if (pending == null) {
            return;
        }
        try {
            // The replay goes through sendKeepingForRetry again, so a failed retry stores the same
            // request once more and a successful one clears it; the outcome is only logged.
            sendKeepingForRetry(pending[0], new JSONObject(pending[1]), new ProfileApiCallback() {
                @Override
                public void onSuccess(int statusCode, Object body) {
                    Log.d("Profile", "retry succeeded: " + statusCode);
                }

                @Override
                public void onFailure(Throwable error) {
                    Log.d("Profile", "retry failed: " + error);
                }
            });
        } catch (JSONException e) {
            // A stored body that is not valid JSON is cleared, so later calls to retry do not fail
            // on it again.
            new ResendPreferences(client.getContext()).setPendingRequest(null, null);
        }
    }

    private void sendKeepingForRetry(final String path, final JSONObject body, final ProfileApiCallback callback) {
        final ResendPreferences prefs = new ResendPreferences(client.getContext());
        client.post(path, body, new ProfileApiCallback() {
            @Override
            public void onSuccess(int statusCode, Object responseBody) {
                // Any success clears the stored request, even when it came from a different
                // earlier link or unlink.
                prefs.setPendingRequest(null, null);
                callback.onSuccess(statusCode, responseBody);
            }

            @Override
            public void onFailure(Throwable error) {
                // Stores the body as text so retry can parse it back into a JSONObject.
                prefs.setPendingRequest(path, body.toString());
                callback.onFailure(error);
            }
        });
    }
}
