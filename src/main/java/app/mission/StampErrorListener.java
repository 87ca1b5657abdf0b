package app.mission;

import com.ixvano.android.marketingsdk.json.model.Error;

/**
 * Listener of the stamp info request of a {@link WeldeTorTask}.
 */
public final class StampErrorListener implements HttpClientBase.HttpCallback {

    public final WeldeTorTask task;

    public StampErrorListener(WeldeTorTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(String responseBody, long requestCode) {
        Logger.logDebug("k0", "onSuccess() requestCode = " + requestCode);
        WeldeTorTask.handleResponse(task, responseBody);
    }

    @Override
    public void onError(int statusCode, long requestCode, String responseBody) {
        Logger.logDebug("k0", "onError() errorCode = " + statusCode);
        // An error body is parsed like a success body; without one the error is unknown.
        if (responseBody == null) {
            task.reportError(Error.StampErrorType.SERVER_UNKNOWN_ERROR.toString(),
                    "Server communication error or Invalid error id.");
        } else {
            WeldeTorTask.handleResponse(task, responseBody);
        }
    }
}
