package jp.quavalor.profile.api.callback;

/**
 * Receives the answer of a profile API request.
 */
public interface ProfileApiCallback {

    /**
     * @param statusCode The HTTP status.
     * @param body The parsed body (a JSONObject, or null).
     */
    void onSuccess(int statusCode, Object body);

    void onFailure(Throwable error);
}
