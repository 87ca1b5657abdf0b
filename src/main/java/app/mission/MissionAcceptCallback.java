/*
 * Handles the HTTP result of a mission fetch started by MissionAcceptTask and reports it to that
 * task's listener. A parsed response with status "ok" has escaped ampersands in its mission texts,
 * URLs and condition details decoded in place. It is then cached or merged according to the task's
 * get type before onAccepted. Server error ids, unparseable bodies and transport errors all go to
 * onFailed together with the mission last stored for the same id pair, so the caller can fall back
 * to it.
 */
package app.mission;

import util.CollectionUtils2;
import util.JsonParser;

import android.text.TextUtils;
import android.util.Log;

import com.ixvano.android.marketingsdk.json.model.Mission;
import com.ixvano.android.marketingsdk.json.model.MissionAcceptModel;
import com.ixvano.android.marketingsdk.json.model.MissionAchievementCondition;
import com.ixvano.android.marketingsdk.json.model.MissionAchievementDetail;
import com.ixvano.android.marketingsdk.json.model.MissionActivationCondition;
import com.ixvano.android.marketingsdk.json.model.MissionActivationDetail;
import com.ixvano.android.marketingsdk.json.model.MissionGroup;

import java.util.List;

public final class MissionAcceptCallback implements HttpClientBase.HttpCallback
{
	public final MissionAcceptTask task;
	
	public MissionAcceptCallback(MissionAcceptTask task)
	{
		this.task = task;
	}
	
	@Override
	public void onError(int statusCode, long requestTime, final String debugMessage)
	{
		Logger.log("y", Log.DEBUG, "onError() requestCode = " + requestTime);
		Logger.log("y", Log.DEBUG, "onError() errorCode   = " + statusCode);
		
		// The cached copy for this primaryId/secondaryId pair goes to the listener alongside the
		// generic error, so a failed request can still show stored data.
		final MissionAcceptModel model = task.missionCache.getMission(task.primaryId, task.secondaryId);
		task.listener.onFailed("SERVER_UNKNOWN_ERROR",
				"Server communication error or Invalid error id.", model, task.getIdentifiers());
	}
	
	@Override
	public void onSuccess(String body, long requestTime)
	{
		Logger.log("y", Log.DEBUG, "onSuccess() responseBody = " + body);
		
		final MissionAcceptModel model = JsonParser.fromJson(body, MissionAcceptModel.class);
		// A null model, such as a body that did not parse, or any status other than exactly "ok"
		// drops to the error branches below.
		if (model != null && TextUtils.equals("ok", model.getStatus())) {
			List<MissionGroup> missionGroupList = model.getMissionGroup();
			// Decoding mutates the parsed objects themselves, so the model saved to the cache
			// below and the one given to the listener both carry the decoded text.
			if (!CollectionUtils2.isEmpty(missionGroupList)) {
				//decode escaped ampersand
				for (MissionGroup mGroup : missionGroupList) {
					List<Mission> missionList = mGroup.getMission();
					if (CollectionUtils2.isEmpty(missionList)) {
						continue;
					}
					for (Mission m : missionList) {
						m.setMissionOverview(HtmlEntityUtils.unescapeAmpersand(m.getMissionOverview())); //mission summary
						m.setMissionText(HtmlEntityUtils.unescapeAmpersand(m.getMissionText())); //mission text
						m.setLinkURL(HtmlEntityUtils.unescapeAmpersand(m.getLinkURL())); //link url
						m.setImageURL1(HtmlEntityUtils.unescapeAmpersand(m.getImageURL1()));
						m.setImageTransferURL1(HtmlEntityUtils.unescapeAmpersand(m.getImageTransferURL1()));
						m.setImageURL2(HtmlEntityUtils.unescapeAmpersand(m.getImageURL2()));
						m.setImageTransferURL2(HtmlEntityUtils.unescapeAmpersand(m.getImageTransferURL2()));
						m.setGenericTextExplanation(HtmlEntityUtils.unescapeAmpersand(m.getGenericTextExplanation())); //generic text explanation
						m.setRewardExplanation(HtmlEntityUtils.unescapeAmpersand(m.getRewardExplanation())); //reward explanation
						m.setRewardTransferURL(HtmlEntityUtils.unescapeAmpersand(m.getRewardTransferURL())); //reward transfer url

						// Both condition lists are read up front because the early continue on the
						// achievement list must come after the activation details are handled.
						// Moving it earlier would leave activation details undecoded for missions
						// without achievement conditions.
						List<MissionActivationCondition> activationConditionList = m.getActivationConditionList();
						List<MissionAchievementCondition> achievementConditionList = m.getAchievementConditionList();
						if (!CollectionUtils2.isEmpty(activationConditionList)) {
							for (MissionActivationCondition mAc : activationConditionList) {
								List<MissionActivationDetail> activationDetailList = mAc.getActivationDetail();
								if (CollectionUtils2.isEmpty(activationDetailList)) {
									continue;
								}
								for (MissionActivationDetail d : activationDetailList) {
									d.setOperateJudgeInfo(HtmlEntityUtils.unescapeAmpersand(d.getOperateJudgeInfo()));
								}
							}
						}
						// This continue only skips the achievement loop for the current mission,
						// since that loop is the last step of the mission body.
						if (CollectionUtils2.isEmpty(achievementConditionList)) {
							continue;
						}
						for (MissionAchievementCondition mAchm : achievementConditionList) {
							List<MissionAchievementDetail> achievementDetailList = mAchm.getAchievementDetail();
							if (CollectionUtils2.isEmpty(achievementDetailList)) {
								continue;
							}
							for (MissionAchievementDetail d : achievementDetailList) {
								d.setOperateJudgeInfo(HtmlEntityUtils.unescapeAmpersand(d.getOperateJudgeInfo()));
							}
						}
					}
				}
			}
			
			Logger.log("y", Log.DEBUG, "Get mission information success.");
			// The get type decides how the cache is touched. Full fetches overwrite the stored
			// mission, while a status-only fetch is merged into it. A type not listed here skips
			// caching and falls through to onAccepted with the fresh model.
			switch (task.getType) {
				case ALL:
				// Recording the key in the shared requestedKeys set lets later tasks whose type
				// requests only the first time answer from the cache instead of the network.
				case ALL_FORCE_UPDATE:
					// Mark as fetched
					MissionAcceptTask.requestedKeys.add(task.primaryId + "_" + task.secondaryId);
					
					// Cache response resources.
					task.missionCache.saveMission(model, task.primaryId, task.secondaryId);
					break;
					
				case STATUS_ONLY:
					// The listener receives the merged cached model, not the partial response, and
					// the early return keeps it from being notified a second time below.
					MissionAcceptModel cachedModel = task.missionCache.updateMissionStatus(model, task.primaryId, task.secondaryId);
					task.listener.onAccepted(cachedModel, task.getIdentifiers());
					return;
			}
			
			task.listener.onAccepted(model, task.getIdentifiers());
		} else if (model != null && !TextUtils.isEmpty(model.getErrorId())) {
			// The server sent a well-formed error; its own id and cause are passed through
			// unchanged instead of the generic server error.
			Logger.log("y", Log.WARN, "onSuccess() error id = " + model.getErrorId());
			Logger.log("y", Log.WARN, "onSuccess() error cause = " + model.getErrorCause());
			
			final MissionAcceptModel cacheModel = task.missionCache.getMission(task.primaryId, task.secondaryId);
			task.listener.onFailed(model.getErrorId(), model.getErrorCause(), cacheModel, task.getIdentifiers());
		} else {
			// Covers a null model and an unrecognised status without an error id, both reported as
			// the generic server error.
			final MissionAcceptModel cacheModel = task.missionCache.getMission(task.primaryId, task.secondaryId);
			task.listener.onFailed(
					"SERVER_UNKNOWN_ERROR",
					"Server communication error or Invalid error id.",
					cacheModel, task.getIdentifiers());
		}
	}
	
}
