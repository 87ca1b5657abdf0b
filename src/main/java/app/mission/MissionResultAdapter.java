/*
 * Turns a mission accept answer into ResultStore entries and takes one of the latch's two counts;
 * the stamp answer takes the other.
 */
package app.mission;

import com.ixvano.android.marketingsdk.json.model.MissionAcceptModel;

/**
 * Stores the mission result of a {@link StampMissionSync} in its {@link ResultStore}.
 */
public final class MissionResultAdapter implements MarketingManager.MissionAcceptCallback {

    public final ResultStore store;

    public MissionResultAdapter(ResultStore store) {
        this.store = store;
    }

    @Override
    public void onSuccess(MissionAcceptModel data) {
        store.put("SUCCESS_MISSION_DATA", data);
        store.put("MISSION_STATUS", Boolean.TRUE);
        // Counted down after the puts, so a thread woken by the latch finds this answer's keys
        // already stored.
        store.latch.countDown();
    }

    @Override
    public void onError(String errorCode, String errorMessage, MissionAcceptModel data) {
        store.put("ERROR_MISSION_CODE", errorCode);
        store.put("ERROR_MISSION_CAUSE", errorMessage);
        // ResultStore.put skips null, so a null model leaves this key absent.
        store.put("ERROR_MISSION_DATA", data);
        store.put("MISSION_STATUS", Boolean.FALSE);
        store.latch.countDown();
    }
}
