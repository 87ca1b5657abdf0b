/*
 * Handles the server reply to a mission skip request issued by MissionSkipTask and writes the
 * outcome back into that task. A reply collects successful mission group ids and records any error
 * on the task. It also removes the last sent mission from the task's list and from the stored
 * retry list, then posts message 0 to the task's handler. A transport error instead records a
 * fixed error, saves the task's remaining list as retry data and posts -1.
 */
package app.mission;

import android.text.TextUtils;
import android.util.Log;

import com.ixvano.android.marketingsdk.json.model.MissionSkipAcceptModel;
import com.ixvano.android.marketingsdk.json.model.MissionSkipModel;

import util.CollectionUtils2;
import util.JsonParser;

import java.util.List;

public final class MissionSkipCallback implements HttpClientBase.HttpCallback {
    //region ● Fields
    /** Task that issued the request */
    public final MissionSkipTask owner;
    //endregion

    //region ● Constructor
    /**
     * コンストラクタ
     */
    public MissionSkipCallback(final MissionSkipTask owner) {
        this.owner = owner;
    }
    //endregion

    //region ● Interface Method
    /**
     * HTTP通信要求に対するレスポンス
     */
    @Override
    public final void onSuccess(String response, long requestCode) {
        Logger.log("d0", Log.DEBUG, "onSuccess() requestCode = " + requestCode);
        Logger.log("d0", Log.DEBUG, "onSuccess() responseBody = " + response);
        MissionSkipAcceptModel result = JsonParser.fromJson(response, MissionSkipAcceptModel.class);
        // Only ids from an "ok" response with a non-empty list are collected.
        if (result != null && TextUtils.equals("ok", result.getStatus()) && !CollectionUtils2.isEmpty(result.getSuccessMissionGroupIdList())) {
            for (int i = 0; i < result.getSuccessMissionGroupIdList().size(); i++) {
                owner.resultIds.add(result.getSuccessMissionGroupIdList().get(i));
            }
        }
        // An "ok" status leaves the task's error fields as they were. A non-ok reply with an error
        // id records that id and cause. Any other reply, including one that did not parse, records
        // the fixed server error.
        if (MissionSkipTask.lastSentMission != null) {
            if (result != null && TextUtils.equals("ok", result.getStatus())) {
                Logger.log("d0", Log.DEBUG, "onSuccess() result = " + result.getStatus());
                Logger.log("d0", Log.DEBUG, "send mission skip success.");
            } else if (result != null && !TextUtils.isEmpty(result.getErrorId())) {
                Logger.log("d0", Log.WARN, "onError() error id = " + result.getErrorId());
                Logger.log("d0", Log.WARN, "onError() error cause = " + result.getErrorCause());
                owner.errorCode = result.getErrorId();
                owner.errorMessage = result.getErrorCause();
            } else {
                owner.errorCode = "SERVER_UNKNOWN_ERROR";
                owner.errorMessage = "Server communication error or Invalid error id.";
            }
            Logger.log("d0", Log.DEBUG, "check retry data before = " + owner.missions.size());
            owner.missions.remove(MissionSkipTask.lastSentMission);
            // The stored retry list is rewritten without the sent mission only when it has
            // entries; an empty or null stored list is left untouched.
            List<MissionSkipModel> missionList = owner.missionStore.getRetryList();
            if (!CollectionUtils2.isEmpty(missionList)) {
                missionList.remove(MissionSkipTask.lastSentMission);
                owner.missionStore.saveRetryList(missionList);
            }
            Logger.log("d0", Log.DEBUG, "check retry data after = " + owner.missions.size());
        }
        owner.handler.sendEmptyMessage(0);
    }

    /**
     * HTTP通信要求に対するエラーレスポンス
     */
    @Override
    public final void onError(final int errorCode, final long requestCode, final String errorMessage) {
        Logger.log("d0", Log.DEBUG, "onError() requestCode = " + requestCode);
        Logger.log("d0", Log.DEBUG, "onError() errorCode   = " + errorCode);
        owner.errorCode = "SERVER_UNKNOWN_ERROR";
        owner.errorMessage = "Server communication error or Invalid error id.";
        // The store is cleared and then given the task's current list as its retry list; that list
        // still holds the mission whose request failed.
        owner.missionStore.clearAll();
        owner.missionStore.saveRetryList(owner.missions);
        owner.handler.sendEmptyMessage(-1);
    }
    //endregion
}
