package jp.quavalor.profile;

import org.json.JSONObject;

/**
 * Receives the answer of a profile API call.
 */
public interface ProfileCallback {

    /**
     * @param statusCode The HTTP status.
     * @param responseBody The answer's JSON, or null when it had none.
     */
    void onSuccess(int statusCode, JSONObject responseBody);

    /**
     * @param throwable Why the call failed.
     */
    void onFailure(Throwable throwable);
}
