/*
 * Turns a stamp card answer into ResultStore entries and takes one of the latch's two counts; the
 * mission answer takes the other.
 */
package app.mission;

import com.ixvano.android.marketingsdk.json.model.StampCardsAcceptModel;

/**
 * Stores the stamp card result of a {@link StampMissionSync} in its {@link ResultStore}.
 */
public final class StampCardsResultAdapter implements MarketingManager.StampCardsCallback {

    public final ResultStore store;

    public StampCardsResultAdapter(ResultStore store) {
        this.store = store;
    }

    @Override
    public void onSuccess(StampCardsAcceptModel data) {
        store.put("SUCCESS_STAMP_DATA", data);
        store.put("STAMP_STATUS", Boolean.TRUE);
        // Counted down after the puts, so a thread woken by the latch finds this answer's keys
        // already stored.
        store.latch.countDown();
    }

    @Override
    public void onError(String errorCode, String errorMessage, StampCardsAcceptModel data) {
        store.put("ERROR_STAMP_CODE", errorCode);
        store.put("ERROR_STAMP_CAUSE", errorMessage);
        // ResultStore.put skips null, so a null model leaves this key absent.
        store.put("ERROR_STAMP_DATA", data);
        store.put("STAMP_STATUS", Boolean.FALSE);
        store.latch.countDown();
    }
}
