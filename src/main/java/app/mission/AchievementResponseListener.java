/*
 * Handles the HTTP result of sending one mission achievement by updating shared state on a
 * MissionAchievementTask and then posting a message to its handler. On error, it records a generic
 * server error, stamps an operate date on pending models that lack one, and replaces the stored
 * retry list with the pending list before sending message -1. On success, it parses the body; when
 * the status is "ok" it appends the achieved and activated mission IDs. If the task's static
 * currentModel is set, it records a status or error and removes that model from the pending list
 * and the stored retry list. It then sends message 0.
 */
package app.mission;

import android.text.TextUtils;

import com.google.android.gms.common.util.CollectionUtils;
import util.JsonParser;

import com.ixvano.android.marketingsdk.json.model.AchieveMissionAcceptModel;
import com.ixvano.android.marketingsdk.json.model.MissionAchievementModel;

import java.util.List;

/**
 * Mission achievement response listener class.
 * Receives result of sending mission achievements as callback.
 *
 * @see StampHttpClient
 */
public final class AchievementResponseListener implements HttpClientBase.HttpCallback {

    /** Manager {@link MissionAchievementTask}. */
    public final MissionAchievementTask missionManager;
    /** Mission achievement information {@link MissionAchievementModel}. */
    public final MissionAchievementModel achievement;

    public AchievementResponseListener(final MissionAchievementTask missionManager, final MissionAchievementModel achievement) {
        this.missionManager = missionManager;
        this.achievement = achievement;
    }

    /**
     * Being called when mission responds with an error.
     */
    @Override
    public void onError(final int statusCode, final long requestCode, final String errorInfo) {
        Logger.log("t", Logger.DEBUG, "onError() requestCode = " + requestCode);
        Logger.log("t", Logger.DEBUG, "onError() errorCode   = " + statusCode);
        Logger.log("t", Logger.DEBUG, "check retry data = " + missionManager.pendingModels.size());

        // Keep the pending data so that it is sent again later
        missionManager.errorCode = "SERVER_UNKNOWN_ERROR";
        // The error code and message are fixed generic values here; statusCode and errorInfo are
        // only logged.
        missionManager.errorMessage = "Server communication error or Invalid error id.";

        // Clearing the store before saving replaces whatever was stored with the current
        // pendingModels list.
        missionManager.dataStore.clearAll();
        for (final MissionAchievementModel model : missionManager.pendingModels) {
            if (model != null) {
                final String res = model.getRequestParameter();
                // Only a model whose request parameter is non-empty and lacks KEY_OPERATE_DATE
                // gets a new operate date, so a model that already carries one keeps it across
                // retries.
                if (!TextUtils.isEmpty(res) && !res.contains(MissionAchievementModel.KEY_OPERATE_DATE)) {
                    model.updateOperateDate();
                }
            }
        }
        missionManager.dataStore.saveRetryList(missionManager.pendingModels);

        // -1 tells the handler that the send failed; onSuccess sends 0 even when the server body
        // reports an error.
        missionManager.handler.sendEmptyMessage(-1);
    }

    /**
     * Being called when mission responded successfully.
     */
    @Override
    public void onSuccess(final String responseBody, final long requestCode) {
        Logger.log("t", Logger.DEBUG, "onSuccess() requestCode = " + requestCode);
        Logger.log("t", Logger.DEBUG, "onSuccess() responseBody = " + responseBody);

        // These IDs come from this listener's achievement and form the statusMap key: media "m1"
        // and service "s2" store "m1_s2" mapped to "s2".
        final String mediaId = achievement.getMediaId();
        final String serviceId = achievement.getServiceId();
        final AchieveMissionAcceptModel acceptModel =
                JsonParser.fromJson(responseBody, AchieveMissionAcceptModel.class);

        // Collect the achieved and activated mission IDs
        if (acceptModel != null && TextUtils.equals("ok", acceptModel.getStatus())) {
            // Reached only when status is exactly "ok"; each ID is appended, duplicates included.
            if (!CollectionUtils.isEmpty(acceptModel.getAchievedMission())) {
                for (int i = 0; i < acceptModel.getAchievedMission().size(); i++) {
                    missionManager.achievedMissions.add(acceptModel.getAchievedMission().get(i));
                }
            }
            if (!CollectionUtils.isEmpty(acceptModel.getActivatedMission())) {
                for (int i = 0; i < acceptModel.getActivatedMission().size(); i++) {
                    missionManager.activatedMissions.add(acceptModel.getActivatedMission().get(i));
                }
            }
        }

        // The model removed below is the static currentModel, not this listener's achievement;
        // when it is null, no status, error or retry bookkeeping happens, but message 0 is still
        // sent.
        final MissionAchievementModel data = MissionAchievementTask.currentModel;

        if (data != null) {
            if (acceptModel != null && TextUtils.equals("ok", acceptModel.getStatus())) {
                Logger.log("t", Logger.DEBUG, "onSuccess() result = " + acceptModel.getStatus());
                Logger.log("t", Logger.DEBUG, "send mission achievement success.");
                missionManager.statusMap.put(mediaId + "_" + serviceId, serviceId);
            } else {
                String errorCause;
                // The server's error id and cause are used only when the id is non-empty; an
                // unparseable body or a missing id falls back to the same generic values onError
                // uses.
                if (acceptModel != null && !TextUtils.isEmpty(acceptModel.getErrorId())) {
                    Logger.log("t", Logger.WARN, "onError() error id = " + acceptModel.getErrorId());
                    Logger.log("t", Logger.WARN, "onError() error cause = " + acceptModel.getErrorCause());
                    missionManager.errorCode = acceptModel.getErrorId();
                    errorCause = acceptModel.getErrorCause();
                } else {
                    missionManager.errorCode = "SERVER_UNKNOWN_ERROR";
                    errorCause = "Server communication error or Invalid error id.";
                }
                missionManager.errorMessage = errorCause;
            }

            Logger.log("t", Logger.DEBUG, "check retry data before = " + missionManager.pendingModels.size());

            // The model leaves the retry lists whether the server answered ok or with an error, so
            // only transport errors handled in onError keep it for a later resend.
            missionManager.pendingModels.remove(data);

            // The stored list is edited and saved back only when it has entries; a null or empty
            // stored list is left as is.
            final List<MissionAchievementModel> storeModel = missionManager.dataStore.getRetryList();
            if (!CollectionUtils.isEmpty(storeModel)) {
                storeModel.remove(data);
                missionManager.dataStore.saveRetryList(storeModel);
            }

            Logger.log("t", Logger.DEBUG, "check retry data after = " + missionManager.pendingModels.size());
        }

        missionManager.handler.sendEmptyMessage(0);

    }

}
