package com.ixvano.android.dpoint.mission;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.data.AppSettings;
import com.ixvano.android.dpoint.data.MissionStatusInfo;
import com.ixvano.android.dpoint.enumerate.MissionProgressStatus;
import com.ixvano.android.dpoint.enumerate.MissionStatus;
import com.ixvano.android.dpoint.enumerate.BeginnerMissionTarget;
import com.ixvano.android.dpoint.enumerate.RewardStatus;
import com.ixvano.android.dpoint.data.DisplayMission;
import com.ixvano.android.marketingsdk.json.model.Mission;
import com.ixvano.android.marketingsdk.json.model.MissionAcceptModel;
import com.ixvano.android.marketingsdk.json.model.MissionGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a mission status ({@link MissionAcceptModel}) returned by the mission API.
 */
public class MissionStatusParser {

    /** Result code of a received mission reward. */
    private static final int REWARD_RESULT_OK = 0;

    private final MissionAcceptModel model;

    /**
     * @param model the mission status
     */
    public MissionStatusParser(final MissionAcceptModel model) {
        this.model = model;
    }

    /**
     * The mission with the given id, as shown in the achievement toast: its name, and as analytics
     * information its group id and mission id ("groupId:missionId").
     *
     * @param missionId mission id
     * @return the mission, or null when the status has no mission with that id or it has no name
     */
    @Nullable
    public DisplayMission findDisplayMission(final String missionId) {
        if (model == null || model.getMissionGroup() == null || TextUtils.isEmpty(missionId)) {
            return null;
        }
        for (final MissionGroup group : model.getMissionGroup()) {
            if (group == null || group.getMission() == null) {
                continue;
            }
            for (final Mission mission : group.getMission()) {
                if (mission != null && missionId.equals(mission.getMissionId())
                        && !TextUtils.isEmpty(mission.getMissionName())) {
                    return new DisplayMission(mission.getMissionName(),
                            group.getMissionGroupId() + ":" + mission.getMissionId());
                }
            }
        }
        return null;
    }

    /**
     * @param rewardResult result code of the mission reward API
     * @return true when the reward was received (result 0)
     */
    public boolean isRewardSuccess(final int rewardResult) {
        return rewardResult == REWARD_RESULT_OK;
    }

    /**
     * @return BEGINNER_MISSION_TARGET when the status holds the beginner mission group (the group
     * id of the app settings) with missions, NOT_TARGET otherwise
     */
    public BeginnerMissionTarget getMissionTarget() {
        return beginnerMissions().isEmpty() ? BeginnerMissionTarget.NOT_TARGET : BeginnerMissionTarget.BEGINNER_MISSION_TARGET;
    }

    /**
     * @return the beginner mission the member is on: the first one whose reward is not received
     * yet; an empty mission (no id) when all are done or there is no beginner mission
     */
    public Mission getCurrentMission() {
        for (final Mission mission : beginnerMissions()) {
            if (!isAchieved(mission) || mission.getRewardStatus() != RewardStatus.GAIN.getValue()) {
                return mission;
            }
        }
        return new Mission();
    }

    /**
     * The beginner mission's state. Missions count in the order of the status.
     *
     * @param clear true for the cleared missions' view: the cleared mission is the first achieved
     *              one whose reward is not received (else the last achieved one) and the id list
     *              holds the achieved missions whose reward is not received; false for the running
     *              view: the cleared mission is the last achieved one and the id list holds the
     *              missions not achieved yet
     * @return the state; MISSION_STATUS_DATA_ERROR with count -1 when there is no beginner mission
     */
    public MissionStatusInfo getStatusInfo(final boolean clear) {
        final List<Mission> missions = beginnerMissions();
        final List<String> ids = new ArrayList<>();
        if (missions.isEmpty()) {
            return new MissionStatusInfo(MissionStatus.MISSION_STATUS_DATA_ERROR, -1, 0, null, null, ids);
        }
        int complete = 0;
        int point = 0;
        Mission lastAchieved = null;
        Mission notReceived = null;
        Mission running = null;
        for (final Mission mission : missions) {
            final boolean received = mission.getRewardStatus() == RewardStatus.GAIN.getValue();
            if (isAchieved(mission)) {
                complete++;
                lastAchieved = mission;
                if (received) {
                    point += mission.getEarnRewardPoint();
                } else {
                    if (notReceived == null) {
                        notReceived = mission;
                    }
                    if (clear) {
                        ids.add(mission.getMissionId());
                    }
                }
            } else {
                if (running == null) {
                    running = mission;
                }
                if (!clear) {
                    ids.add(mission.getMissionId());
                }
            }
        }
        final MissionStatus status = complete == missions.size() ? MissionStatus.MISSION_STATUS_COMPLETE
                : complete == 0 ? MissionStatus.START : MissionStatus.ONGOING;
        final Mission cleared = clear && notReceived != null ? notReceived : lastAchieved;
        return new MissionStatusInfo(status, complete, point, cleared, running, ids);
    }

    private static boolean isAchieved(final Mission mission) {
        return mission.getMissionStatus() == MissionProgressStatus.ACHIEVED.getValue();
    }

    /**
     * @return the missions (with an id) of the beginner mission group, the group whose id the app
     * settings hold; empty when the status has none
     */
    private List<Mission> beginnerMissions() {
        final List<Mission> missions = new ArrayList<>();
        final DocomoApplication application = DocomoApplication.getInstance();
        final String groupId = application != null ? new AppSettings(application).getGroupId() : null;
        if (model == null || model.getMissionGroup() == null || TextUtils.isEmpty(groupId)) {
            return missions;
        }
        for (final MissionGroup group : model.getMissionGroup()) {
            if (group == null || !groupId.equals(group.getMissionGroupId()) || group.getMission() == null) {
                continue;
            }
            for (final Mission mission : group.getMission()) {
                if (mission != null && !TextUtils.isEmpty(mission.getMissionId())) {
                    missions.add(mission);
                }
            }
        }
        return missions;
    }
}
