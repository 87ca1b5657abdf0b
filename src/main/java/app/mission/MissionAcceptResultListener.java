package app.mission;

import com.ixvano.android.marketingsdk.json.model.MissionAcceptModel;

/**
 * Listener for {@link MissionAcceptTask}.
 */
public final class MissionAcceptResultListener implements MissionAcceptTask.MissionAcceptListener {

    /**
     * Mission achievement manager {@link MissionAchievementTask}
     */
    public final MissionAchievementTask missionManager;

    public MissionAcceptResultListener(final MissionAchievementTask missionManager) {
        this.missionManager = missionManager;
    }

    /**
     * Being called when sending mission achievement and getting server result succeeded.
     */
    @Override
    public void onAccepted(final MissionAcceptModel result, final String[] params) {
        if (result != null && result.getMissionGroup() != null) {
            Logger.logDebug("t", "data size is " + result.getMissionGroup().size());
        }

        // Removes the element last returned by the iterator, so it must follow a next() on it;
        // message 0 then lets the handler move on.
        missionManager.statusIterator.remove();
        missionManager.handler.sendEmptyMessage(0);
    }

    /**
     * Being called if mission achievement sending failed.
     */
    @Override
    public void onFailed(final String errCode, final String errCause, final MissionAcceptModel result, final String[] params) {
        Logger.logDebug("t", "onError() errorCode = " + errCode);
        Logger.logDebug("t", "onError() errorCause = " + errCause);
        missionManager.errorCode = errCode;
        missionManager.errorMessage = errCause;

        // On failure nothing is removed and the handler gets no message; the stored error is
        // reported instead.
        missionManager.notifyResult();
    }

}
