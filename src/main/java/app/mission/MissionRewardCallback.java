/*
 * Handles the server reply to one mission reward request sent by MissionRewardSender. Both reply
 * paths remove the current reward from the sender's pending list and post an empty message to its
 * retry handler; the success path removes only when a current reward is set. The handler then
 * sends the next pending reward, which keeps requests going out one at a time. The listener hears
 * the outcome only when the reward's callback flag is set.
 */
package app.mission;

import android.text.TextUtils;
import android.util.Log;

import com.ixvano.android.marketingsdk.json.model.MissionRewardAcceptModel;
import com.ixvano.android.marketingsdk.json.model.MissionRewardModel;

import util.JsonParser;

public final class MissionRewardCallback implements HttpClientBase.HttpCallback {

    //region ● Fields
    /** Sender that issued the request */
    public final MissionRewardSender sender;

    /** Reward model the request was sent for */
    public final MissionRewardModel reward;
    //endregion

    //region ● Constructor
    /**
     * コンストラクタ
     */
    public MissionRewardCallback(final MissionRewardSender sender, final MissionRewardModel reward) {
        this.sender = sender;
        this.reward = reward;
    }
    //endregion

    //region ● Interface Method
    /**
     * HTTP通信要求に対するレスポンス
     */
    @Override
    public final void onSuccess(String response, long requestCode) {
        Logger.log("b0", Log.DEBUG, "onSuccess() requestCode = " + requestCode);
        Logger.log("b0", Log.DEBUG, "onSuccess() responseBody = " + response);
        MissionRewardAcceptModel result = JsonParser.fromJson(response, MissionRewardAcceptModel.class);
        // Only an "ok" status with reward result 0 raises the sender's flag, and nothing here
        // clears it. So one such reply among several is enough for the sender to update the stored
        // reward status once its list is empty.
        if (result != null && TextUtils.equals("ok", result.getStatus()) && result.getRewardResult() == 0) {
            sender.statusUpdated = true;
        }
        // Reads the static currentReward, the reward the sender picked last, not the reward field.
        // With its callback flag set: "ok" goes to onSuccess, a non-empty error id goes to onError
        // with that id and cause, and anything else, including a body that did not parse, gets a
        // fixed server error.
        if (MissionRewardSender.currentReward != null) {
            if (MissionRewardSender.currentReward.getCallbackFlag()) {
                if (result != null && TextUtils.equals("ok", result.getStatus())) {
                    Logger.log("b0", Log.DEBUG, "onSuccess() result = " + result.getStatus());
                    Logger.log("b0", Log.DEBUG, "send mission reward success.");
                    sender.listener.onSuccess(result);
                } else if (result != null && !TextUtils.isEmpty(result.getErrorId())) {
                    Logger.log("b0", Log.WARN, "onSuccess() error id = " + result.getErrorId());
                    Logger.log("b0", Log.WARN, "onSuccess() error cause = " + result.getErrorCause());
                    sender.listener.onError(result.getErrorId(), result.getErrorCause());
                } else {
                    sender.listener.onError("SERVER_UNKNOWN_ERROR", "Server communication error or Invalid error id.");
                }
            }
            Logger.log("b0", Log.DEBUG, "check retry data before = " + sender.pendingRewards.size());
            sender.pendingRewards.remove(MissionRewardSender.currentReward);
            Logger.log("b0", Log.DEBUG, "check retry data after = " + sender.pendingRewards.size());
        }
        sender.retryHandler.sendEmptyMessage(0);
    }

    /**
     * HTTP通信要求に対するエラーレスポンス
     */
    @Override
    public final void onError(final int errorCode, final long requestCode, final String errorMessage) {
        Logger.log("b0", Log.DEBUG, "onError() requestCode = " + requestCode);
        Logger.log("b0", Log.DEBUG, "onError() errorCode   = " + errorCode);
        Logger.log("b0", Log.DEBUG, "check retry data = " + sender.pendingRewards.size());
        // A transport error reaches the listener only for a reward with the callback flag. The
        // current reward is removed rather than resent, and the message still goes out so the rest
        // of the list is sent.
        if (reward.getCallbackFlag()) {
            sender.listener.onError("SERVER_UNKNOWN_ERROR", "Server communication error or Invalid error id.");
        }
        sender.pendingRewards.remove(MissionRewardSender.currentReward);
        sender.retryHandler.sendEmptyMessage(0);
    }
    //endregion
}
