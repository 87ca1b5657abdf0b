package canaco;

import com.ixvano.android.dpoint.json.model.CanacoResponseJson;

/**
 * Receives the result of each Canaco request that CanacoUpdateService makes after a location
 * update, and keeps the last one for the screens that show area information.
 */
public final class CanacoResultHandler {

    private static final CanacoResultHandler INSTANCE = new CanacoResultHandler();

    private volatile CanacoResponseJson mLastResult;

    private CanacoResultHandler() {
    }

    /**
     * @return the handler
     */
    public static CanacoResultHandler getInstance() {
        return INSTANCE;
    }

    /**
     * @param result the Canaco response, null when the request failed
     */
    public void onResult(final CanacoResponseJson result) {
        mLastResult = result;
    }

    /**
     * @return the last Canaco response, null when the last request failed or none was made
     */
    public CanacoResponseJson getLastResult() {
        return mLastResult;
    }
}
