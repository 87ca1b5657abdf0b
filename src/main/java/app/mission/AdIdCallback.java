/*
 * Turns the result of an advertising-ID lookup into a queued reward request on the owning
 * MissionRewardSender. Both callbacks build the same MissionRewardParameter JSON from the sender's
 * session, service, member and force-send values plus the device Android ID. They append it with
 * the current timestamp to the sender's pending list and then ask the sender to retry pending
 * rewards. The only difference is that onNoAdId passes an empty ad id.
 */
package app.mission;

import app.request.MissionRewardParameter;

import android.util.Log;

import com.ixvano.android.marketingsdk.json.model.MissionRewardModel;

public final class AdIdCallback implements AdvertisingIdFetcher.AdIdListener
{
	public final MissionRewardSender task;
	
	public AdIdCallback(MissionRewardSender task) {
		this.task = task;
	}
	
	@Override
	public void onNoAdId()
	{
		Logger.log("b0", Log.DEBUG, "get AdvertisingId failed");
		
		final String androidId = UserIdProvider.getAndroidId(task.contextRef.get());
		final String param = new MissionRewardParameter(
				task.sessionToken,
				task.serviceId,
				task.memberId,
				androidId,
				task.forceSend).toJsonStringForAdId("");
		
		task.pendingRewards.add(new MissionRewardModel(DateUtils.currentTimestamp(), param, true));
		task.retryPendingRewards();
	}
	
	@Override
	public void onAdId(String id)
	{
		Logger.log("b0", Log.DEBUG, "adId = " + id);
		
		final String androidId = UserIdProvider.getAndroidId(task.contextRef.get());
		final String param = new MissionRewardParameter(
				task.sessionToken,
				task.serviceId,
				task.memberId,
				androidId,
				task.forceSend).toJsonStringForAdId(id);
		
		task.pendingRewards.add(new MissionRewardModel(DateUtils.currentTimestamp(), param, true));
		task.retryPendingRewards();
	}
}
