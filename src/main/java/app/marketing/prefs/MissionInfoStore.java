/*
 * Stores mission data for each mediaId and serviceId pair in one preferences file, under two keys
 * per pair: the full MissionAcceptModel as JSON, and a flat list of operate-judge rows built from
 * it for searching. saveMission is the write path for both. It first tags each mission with a
 * logical-operator kind, then writes the model, then rebuilds the search rows from that same
 * model. updateMissionStatus, updateRewardStatus and updateSkipStatus each read the stored model,
 * change it in place and save it again through saveMission. All writes go through apply, so they
 * finish asynchronously.
 */
package app.marketing.prefs;

import app.mission.Logger;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.gson.Gson;
import com.ixvano.android.marketingsdk.enumerate.MissionLogicalOperatorKind;
import com.ixvano.android.marketingsdk.enumerate.OperateType;
import com.ixvano.android.marketingsdk.json.model.Mission;
import com.ixvano.android.marketingsdk.json.model.MissionAcceptModel;
import com.ixvano.android.marketingsdk.json.model.MissionAchievementCondition;
import com.ixvano.android.marketingsdk.json.model.MissionAchievementDetail;
import com.ixvano.android.marketingsdk.json.model.MissionActivationCondition;
import com.ixvano.android.marketingsdk.json.model.MissionActivationDetail;
import com.ixvano.android.marketingsdk.json.model.MissionGroup;
import com.ixvano.android.marketingsdk.json.model.MissionOperateJudgeInfoFlat;

import com.google.gson.reflect.TypeToken;
import util.CollectionUtils2;
import util.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MissionInfoStore extends PreferencesStore {
    private static final String LOG_TAG = "MissionInfoData";

    public MissionInfoStore(Context context) {
        super(context, "marketingsdk_mission_info_data");
    }

    public MissionAcceptModel getMission(String mediaId, String serviceId) {
        return JsonParser.fromJson(getPrefs().getString(localKey(mediaId, serviceId), ""), MissionAcceptModel.class);
    }

    /**
     * Mutates response in place. The tagging must come before serialization so the stored JSON
     * carries each mission's operator kind, and the search rows are rebuilt afterwards from the
     * same tagged model.
     */
    public void saveMission(MissionAcceptModel response, String mediaId, String serviceId) {
        assignLogicalOperatorKind(response);
        SharedPreferences.Editor editor = edit();
        String json = JsonParser.toJson(response);
        Logger.log(LOG_TAG, Log.DEBUG, "save mission: " + json);
        editor.putString(localKey(mediaId, serviceId), json);
        applyEditor(editor);
        // When the model has no mission groups, saveSearchInfo returns without writing, so the
        // pair's earlier search entry stays as it was.
        saveSearchInfo(response, mediaId, serviceId);
    }

    /**
     * Re-reads every stored full model and hands it to skipMissions with the same group-id list.
     * The second prefix test is needed because search keys also begin with mission_info_local_ and
     * hold a list of rows, not a model.
     */
    public void updateSkipStatus(List<String> list) {
        SharedPreferences sharedPreferences = getPrefs();
        for (String key : sharedPreferences.getAll().keySet()) {
            if (key.startsWith("mission_info_local_") && !key.startsWith("mission_info_local_for_search_")) {
                String parseMediaId = parseMediaId(key);
                String parseServiceId = parseServiceId(key);
                Logger.log(LOG_TAG, Log.DEBUG, "start to update mission skip status. mediaId = " + parseMediaId + " serviceId = " + parseServiceId);
                skipMissions(list, JsonParser.fromJson(sharedPreferences.getString(localKey(parseMediaId, parseServiceId), ""), MissionAcceptModel.class), parseMediaId, parseServiceId);
            }
        }
    }

    /**
     * Returns the flat rows that saveSearchInfo wrote for the pair. The TypeToken makes Gson build
     * MissionOperateJudgeInfoFlat elements rather than maps.
     */
    public List<MissionOperateJudgeInfoFlat> getSearchJudgeInfo(String mediaId, String serviceId) {
        return (List) new Gson().fromJson(
            getPrefs().getString(this.searchKey(mediaId, serviceId), ""),
            new TypeToken<ArrayList<MissionOperateJudgeInfoFlat>>() {
            }.getType());
    }

    /**
     * Copies status fields from updateModel onto the stored model, saves the result and returns
     * it. Groups and missions are paired by equals through indexOf, whereas conditions and details
     * are paired by position. Only mission, reward, activation and entry status, the entry time,
     * and each detail's operate condition status and operate count are copied. Groups or missions
     * found only in updateModel are never added to the stored model.
     */
    public MissionAcceptModel updateMissionStatus(MissionAcceptModel updateModel, String mediaId, String serviceId) {
        Mission mission;
        MissionAchievementDetail updateDetail;
        MissionAchievementDetail localDetail;
        Logger.log(LOG_TAG, Log.DEBUG, "start to update mission status");
        // Every abort path below returns this value unchanged and unsaved, so callers receive
        // whatever JsonParser produced for the stored entry.
        MissionAcceptModel localData = JsonParser.fromJson(getPrefs().getString(localKey(mediaId, serviceId), ""), MissionAcceptModel.class);
        if (updateModel != null) {
            if (localData != null) {
                List<MissionGroup> updateMissionGroups = updateModel.getMissionGroup();
                List<MissionGroup> localMissionGroups = localData.getMissionGroup();
                if (updateMissionGroups != null && updateMissionGroups.size() != 0) {
                    if (localMissionGroups != null && localMissionGroups.size() != 0) {
                        for (MissionGroup updateMissionGroup : updateMissionGroups) {
                            List<Mission> updateMissions = updateMissionGroup.getMission();
                            if (updateMissions != null && updateMissions.size() != 0) {
                                for (MissionGroup localMissionGroup : localMissionGroups) {
                                    // indexOf finds the first stored group equal to the update
                                    // group. The identity check lets the merge run only on the
                                    // pass where the loop reaches that exact element. For example,
                                    // if the match is at index 2, passes 0, 1 and 3 are skipped.
                                    int groupIndex = localMissionGroups.indexOf(updateMissionGroup);
                                    if (groupIndex == -1 || localMissionGroups.get(groupIndex) != localMissionGroup) {
                                        continue;
                                    }
                                    List<Mission> localMissions = localMissionGroup.getMission();
                                    if (localMissions != null && localMissions.size() != 0) {
                                        for (Mission updateMission : updateMissions) {
                                            // An update mission with no equal stored mission is
                                            // skipped and leaves nothing changed.
                                            int missionIndex = localMissions.indexOf(updateMission);
                                            if (missionIndex != -1) {
                                                mission = localMissions.get(missionIndex);
                                                if (updateMission != null && mission != null) {
                                                    mission.setMissionStatus(updateMission.getMissionStatus());
                                                    mission.setRewardStatus(updateMission.getRewardStatus());
                                                    mission.setActivationStatus(updateMission.getActivationStatus());
                                                    mission.setEntryStatus(updateMission.getEntryStatus());
                                                    mission.setEntryDateTime(updateMission.getEntryDateTime());
                                                    List<MissionAchievementCondition> missionAchievementConditions = updateMission.getAchievementConditionList();
                                                    List<MissionAchievementCondition> missionAchievementConditionList = mission.getAchievementConditionList();
                                                    // Conditions are paired by index, and only when both
                                                    // lists are non-empty and the same length. On a size
                                                    // mismatch this mission's condition and detail
                                                    // states stay as stored, but its status fields above
                                                    // have already been copied.
                                                    if (!CollectionUtils2.isEmpty(missionAchievementConditions) && !CollectionUtils2.isEmpty(missionAchievementConditionList) && missionAchievementConditions.size() == missionAchievementConditionList.size()) {
                                                        for (int i = 0; i < missionAchievementConditionList.size(); i++) {
                                                            MissionAchievementCondition localConditions = missionAchievementConditionList.get(i);
                                                            MissionAchievementCondition updateCondition = missionAchievementConditions.get(i);
                                                            if (!(localConditions == null || updateCondition == null)) {
                                                                List<MissionAchievementDetail> updateDetailList = updateCondition.getAchievementDetail();
                                                                List<MissionAchievementDetail> localDetailList = localConditions.getAchievementDetail();
                                                                // The same rule applies one level down. On a size
                                                                // mismatch only this condition's details are left
                                                                // untouched, and the loop goes on to the next
                                                                // condition.
                                                                if (CollectionUtils2.isEmpty(updateDetailList) || CollectionUtils2.isEmpty(localDetailList) || updateDetailList.size() != localDetailList.size()) {
                                                                } else {
                                                                    for (int ii = 0; ii < localDetailList.size(); ii++) {
                                                                        updateDetail = updateDetailList.get(ii);
                                                                        localDetail = localDetailList.get(ii);
                                                                        if (!(updateDetail == null || localDetail == null)) {
                                                                            localDetail.setOperateConditionStatus(updateDetail.getOperateConditionStatus());
                                                                            localDetail.setOperateNum(updateDetail.getOperateNum());
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            } else {
                                                continue;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // The model is saved only when both sides have non-empty group lists. It
                        // is saved even if nothing matched, and saveMission then recomputes
                        // operator kinds and search rows from the merged model.
                        saveMission(localData, mediaId, serviceId);
                        Logger.log(LOG_TAG, Log.DEBUG, "mission status update was finished successfully");
                        return localData;
                    }
                    // Reached when the stored model has no groups.
                    Logger.log(LOG_TAG, Log.DEBUG, "mission status update was aborted due to updateMissionGroups and localMissionGroups are null or empty");
                    return localData;
                }
                // Reached when updateModel has no groups.
                Logger.log(LOG_TAG, Log.DEBUG, "mission status update was aborted due to updateMissionGroups and localMissionGroups are null or empty");
                return localData;
            }
        }
        // Reached when either model is null.
        Logger.log(LOG_TAG, Log.DEBUG, "mission status update was aborted due to updateModel and localData are null or empty");
        return localData;
    }

    /**
     * Flattens each mission's activation and achievement details into rows, one for each non-empty
     * key in a detail's operate-judge JSON. Each row also carries the mission's terms, status,
     * activation status and id, plus the detail's content-version bounds and an ACTIVATION or
     * ACHIEVEMENT tag. The list then replaces the pair's search entry.
     */
    private void saveSearchInfo(MissionAcceptModel updateModel, String mediaId, String serviceId) {
        Logger.log(LOG_TAG, Log.DEBUG, "start to save mission information for search");
        if (updateModel == null) {
            Logger.log(LOG_TAG, Log.DEBUG, "mission information for search was failed to saved because model was null");
            return;
        }
        SharedPreferences.Editor editor = edit();
        List<MissionOperateJudgeInfoFlat> flatList = new ArrayList<>();
        List<MissionGroup> missionGroups = updateModel.getMissionGroup();
        if (CollectionUtils2.isEmpty(missionGroups)) {
            Logger.log(LOG_TAG, Log.DEBUG, "save mission group information for search was aborted due to missions was null or empty");
            return;
        }
        for (MissionGroup missionGroup : missionGroups) {
            List<Mission> missionList = missionGroup.getMission();
            if (!CollectionUtils2.isEmpty(missionList)) {
                for (Mission mission : missionList) {
                    List<MissionActivationCondition> actConditionList = mission.getActivationConditionList();
                    List<MissionAchievementCondition> achConditionList = mission.getAchievementConditionList();
                    List<MissionActivationDetail> actDetailList;
                    List<MissionAchievementDetail> achDetailList;
                    String startTerm = mission.getStartTerm();
                    String endTerm = mission.getEndTerm();
                    int missionStatus = mission.getMissionStatus();
                    int actStatus = mission.getActivationStatus();
                    // A mission missing either term contributes no rows at all, even when it has
                    // details.
                    if (TextUtils.isEmpty(startTerm) || TextUtils.isEmpty(endTerm)) {
                        continue;
                    }
                    if (!CollectionUtils2.isEmpty(actConditionList)) {
                        MissionActivationDetail actDetail;
                        for (MissionActivationCondition actCondition : actConditionList) {
                            actDetailList = actCondition.getActivationDetail();
                            if (!CollectionUtils2.isEmpty(actDetailList)) {
                                for (MissionActivationDetail missionActivationDetail : actDetailList) {
                                    actDetail = missionActivationDetail;
                                    String actKind = actDetail.getOperateKind();
                                    // Details without an operate kind produce no rows.
                                    if (TextUtils.isEmpty(actKind)) {
                                        continue;
                                    } else {
                                        // Example: one activation detail with judge info holding
                                        // keys a and b yields two ACTIVATION rows, identical
                                        // except for key and value.
                                        flatList.addAll(buildJudgeInfoList(actDetail.getOperateJudgeInfo(), actKind, startTerm, endTerm, missionStatus, actStatus, OperateType.ACTIVATION, mission.getMissionId(), actDetail.getMaxContentVer(), actDetail.getMinContentVer()));
                                    }
                                }
                            }
                        }
                    }
                    if (!CollectionUtils2.isEmpty(achConditionList)) {
                        MissionAchievementDetail achDetail;
                        for (MissionAchievementCondition achCondition : achConditionList) {
                            achDetailList = achCondition.getAchievementDetail();
                            if (!CollectionUtils2.isEmpty(achDetailList)) {
                                for (MissionAchievementDetail missionAchievementDetail : achDetailList) {
                                    achDetail = missionAchievementDetail;
                                    String achKind = achDetail.getOperateKind();
                                    if (TextUtils.isEmpty(achKind)) {
                                        continue;
                                    } else {
                                        // This is the same flattening with the ACHIEVEMENT tag.
                                        // The activation status passed is still the mission-level
                                        // value.
                                        flatList.addAll(buildJudgeInfoList(achDetail.getOperateJudgeInfo(), achKind, startTerm, endTerm, missionStatus, actStatus, OperateType.ACHIEVEMENT, mission.getMissionId(), achDetail.getMaxContentVer(), achDetail.getMinContentVer()));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // This is written once after all groups, so it holds every row, or none if no group has
        // missions.
        editor.putString(searchKey(mediaId, serviceId), JsonParser.toJson(flatList));
        applyEditor(editor);
        Logger.log(LOG_TAG, Log.DEBUG, "mission information for search was finished successfully");
    }

    /**
     * Classifies each non-null mission by its achievement conditions, counting in each condition
     * only the details that have a non-empty operate condition name. With no conditions the kind
     * is OTHER. One condition gives SINGLE when its count is exactly 1 and AND for any other
     * count, zero included. Several conditions give OR if every non-null condition counts exactly
     * 1, and OTHER otherwise.
     */
    private void assignLogicalOperatorKind(MissionAcceptModel model) {
        if (model == null) {
            return;
        }
        List<MissionGroup> missionGroups = model.getMissionGroup();
        if (CollectionUtils.isEmpty(missionGroups)) {
            return;
        }
        for (MissionGroup missionGroup : missionGroups) {
            if (missionGroup == null) {
                continue;
            } else {
                List<Mission> missions = missionGroup.getMission();
                if (CollectionUtils.isEmpty(missions)) {
                    continue;
                } else {
                    for (Mission mission : missions) {
                        if (mission == null) {
                            continue;
                        } else {
                            MissionLogicalOperatorKind missionLogicalOperatorKind = MissionLogicalOperatorKind.OTHER;
                            List<MissionAchievementCondition> achConditions = mission.getAchievementConditionList();
                            if (!CollectionUtils.isEmpty(achConditions)) {
                                if (achConditions.size() != 1) {
                                    // Several conditions form an OR only while each holds a single detail
                                    missionLogicalOperatorKind = MissionLogicalOperatorKind.OR;
                                    for (MissionAchievementCondition achCondition : achConditions) {
                                        // A null condition does not spoil the OR. With counts 1, 1
                                        // and 2, the loop stops at the third condition and the
                                        // kind is OTHER.
                                        if (!(achCondition == null || countValidDetails(achCondition.getAchievementDetail()) == 1)) {
                                            missionLogicalOperatorKind = MissionLogicalOperatorKind.OTHER;
                                            break;
                                        }
                                    }
                                } else {
                                    // Example: two named details give AND, while one named and one
                                    // unnamed detail count as 1 and give SINGLE.
                                    missionLogicalOperatorKind = countValidDetails(achConditions.get(0).getAchievementDetail()) == 1 ? MissionLogicalOperatorKind.SINGLE : MissionLogicalOperatorKind.AND;
                                }
                            }
                            mission.setMissionLogicalOperatorKind(missionLogicalOperatorKind);
                        }
                    }
                }
            }
        }
    }

    /**
     * For each stored group whose id is in missionGroupIdList, sets the skip status to 1 and
     * empties its mission list, so the saved group keeps its id but yields no search rows. The
     * model is saved even when no id matched.
     */
    private void skipMissions(List<String> missionGroupIdList, MissionAcceptModel localData, String mediaId, String serviceId) {
        if (CollectionUtils.isEmpty(missionGroupIdList) || localData == null) {
            Logger.logDebug(LOG_TAG, "mission skip status update was aborted due to missionGroupIdList and localData are null or empty");
            return;
        }
        List<MissionGroup> localMissionGroups = localData.getMissionGroup();
        if (localMissionGroups == null || localMissionGroups.size() == 0) {
            Logger.logDebug(LOG_TAG, "mission skip status update was aborted due to localMissionGroups is null or empty");
            return;
        }
        for (MissionGroup localMissionGroup : localMissionGroups) {
            List<Mission> localMissions = localMissionGroup.getMission();
            for (int i = 0; i < missionGroupIdList.size(); i++) {
                if (TextUtils.equals(missionGroupIdList.get(i), localMissionGroup.getMissionGroupId())) {
                    localMissionGroup.setMissionSkipStatus(1);
                    if (localMissions != null) {
                        // The list is cleared in place, so the JSON that saveMission writes holds
                        // the group with no missions.
                        localMissions.clear();
                    }
                    break;
                }
            }
        }
        saveMission(localData, mediaId, serviceId);
        Logger.logDebug(LOG_TAG, "mission skip status update was finished successfully");
    }

    /**
     * In each group, sets the reward status to 1 on the first mission whose id matches, because
     * break leaves only the inner loop. Saving goes through saveMission, so the search rows are
     * rebuilt as well, even when no mission matched.
     */
    public void updateRewardStatus(String missionId, String mediaId, String serviceId) {
        Logger.log(LOG_TAG, Log.DEBUG, "start to update mission reward status");
        MissionAcceptModel localData = JsonParser.fromJson(getPrefs().getString(localKey(mediaId, serviceId), ""), MissionAcceptModel.class);
        if (TextUtils.isEmpty(missionId) || localData == null) {
            Logger.log(LOG_TAG, Log.DEBUG, "mission reward status update was aborted due to missionId and localData are null or empty");
            return;
        }

        List<MissionGroup> localMissionGroups = localData.getMissionGroup();
        if (localMissionGroups == null || localMissionGroups.size() == 0) {
            Logger.log(LOG_TAG, Log.DEBUG, "mission reward status update was aborted due to localMissionGroups is null or empty");
            return;
        }

        for (MissionGroup localMissionGroup : localMissionGroups) {
            List<Mission> localMissions = localMissionGroup.getMission();
            if (localMissions == null || localMissions.size() == 0) {
                continue;
            }

            for (Mission localMission : localMissions) {
                if (localMission != null && TextUtils.equals(missionId, localMission.getMissionId())) {
                    localMission.setRewardStatus(1);
                    break;
                }
            }
        }

        saveMission(localData, mediaId, serviceId);

        Logger.log(LOG_TAG, Log.DEBUG, "mission reward status update was finished successfully");
    }

    private String localKey(String mediaId, String serviceId) {
        return "mission_info_local_" + mediaId + "_" + serviceId;
    }

    // Keys have the form mission_info_local_<mediaId>_<serviceId>
    private String parseMediaId(String key) {
        // Splitting mission_info_local_M1_S1 on underscores gives mission, info, local, M1 and S1,
        // so index 3 holds the media id and index 4 the service id.
        return key.split("_")[3];
    }

    private String parseServiceId(String key) {
        return key.split("_")[4];
    }

    /**
     * This key starts with the localKey prefix, which is why updateSkipStatus has to exclude it
     * explicitly.
     */
    private String searchKey(String mediaId, String serviceId) {
        return "mission_info_local_for_search_" + mediaId + "_" + serviceId;
    }

    /**
     * Null or empty lists count 0, and null details or details with an empty operate condition
     * name are not counted. The result drives the SINGLE, AND and OR choice in
     * assignLogicalOperatorKind.
     */
    private int countValidDetails(List<MissionAchievementDetail> details) {
        if (CollectionUtils.isEmpty(details)) {
            return 0;
        }
        int count = 0;

        for (MissionAchievementDetail detail : details) {
            if (detail == null) {
                continue;
            }

            if (!TextUtils.isEmpty(detail.getOperateConditionName())) {
                count += 1;
            }
        }

        return count;
    }

    /**
     * Builds one flat row for each map entry with a non-empty key, copying the shared mission and
     * detail fields into every row. A null or empty map yields an empty list, so the caller adds
     * nothing.
     */
    private List<MissionOperateJudgeInfoFlat> buildJudgeInfoList(String operateJudgeInfoJson, String operateKind, String startTerm, String endTerm, int missionStatus, int activationStatus, OperateType operateType, String missionId, String maxContentVer, String minContentVer) {
        List<MissionOperateJudgeInfoFlat> missionOperateJudgeInfoFlats = new ArrayList();
        Map<String, String> map = (HashMap<String, String>) JsonParser.fromJson(operateJudgeInfoJson, HashMap.class);
        if (map == null || map.isEmpty()) {
            Logger.log(LOG_TAG, Log.DEBUG, "failed to get MissionOperateJudgeInfoFlatList because map was empty or null");
            return missionOperateJudgeInfoFlats;
        }
        // Rows come out in the map's iteration order, which a HashMap does not define.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (!TextUtils.isEmpty(key)) {
                missionOperateJudgeInfoFlats.add(new MissionOperateJudgeInfoFlat(operateKind, startTerm, endTerm, missionStatus, activationStatus, key, value, operateType, missionId, maxContentVer, minContentVer));
            }
        }
        return missionOperateJudgeInfoFlats;
    }
}
