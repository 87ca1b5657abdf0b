/*
 * Routes the stamp reward HTTP result to the task's RewardCallback, mostly through
 * StampRewardTask.handleResponse.
 */
package app.mission;

import com.ixvano.android.marketingsdk.json.model.Error;

/**
 * Listener class for {@link StampHttpClient}
 */
public final class StampResponseListener implements HttpClientBase.HttpCallback {

    /**
     * {@link StampRewardTask}
     */
    public final StampRewardTask reward;

    public StampResponseListener(final StampRewardTask rewardTask) {
        reward = rewardTask;
    }

    @Override
    public void onError(final int statusCode, final long requestCode, final String errorInfo) {
        Logger.logDebug("n0", "onError() requestCode = " + requestCode);
        Logger.logDebug("n0", "onError() errorCode   = " + statusCode);

        if (errorInfo == null) {
            reward.callback.onError(Error.StampErrorType.SERVER_UNKNOWN_ERROR, "Server communication error or Invalid error id.");
        } else {
            // The error text is parsed like a success body: an error object becomes a typed error,
            // unparseable text becomes SERVER_UNKNOWN_ERROR, and a parsed body without an error
            // object reaches onSuccess.
            StampRewardTask.handleResponse(reward, errorInfo);
        }
    }

    @Override
    public void onSuccess(final String responseBody, final long requestCode) {
        Logger.logDebug("n0", "onSuccess() responseBody = " + responseBody);
        Logger.logDebug("n0", "onSuccess() requestCode  = " + requestCode);

        StampRewardTask.handleResponse(reward, responseBody);
    }

}
