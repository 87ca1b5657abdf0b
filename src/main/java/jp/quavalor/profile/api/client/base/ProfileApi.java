package jp.quavalor.profile.api.client.base;

import jp.quavalor.profile.api.callback.ProfileApiCallback;

/**
 * The profile server's API.
 */
public interface ProfileApi {

    /** Fetches the profile of an advertising id. */
    void getProfile(String adidfa, ProfileApiCallback callback);

    /** Links a middleware id to an advertising id. */
    void link(String middlewareId, String adidfa, boolean followResetAdidfa, ProfileApiCallback callback);

    /** Unlinks a middleware id. */
    void unlink(String middlewareId, boolean followResetAdidfa, ProfileApiCallback callback);

    /** @return Whether a failed link/unlink waits to be sent again. */
    boolean hasRetry();

    /** Sends the waiting link/unlink again. */
    void retry();
}
