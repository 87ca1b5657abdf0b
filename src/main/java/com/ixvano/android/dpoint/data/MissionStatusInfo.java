package com.ixvano.android.dpoint.data;

import androidx.annotation.Nullable;

import com.ixvano.android.dpoint.enumerate.MissionStatus;
import com.ixvano.android.marketingsdk.json.model.Mission;

import java.util.ArrayList;
import java.util.List;

/**
 * The beginner mission's state as the beginner mission screens show it, read from a mission
 * status by {@link com.ixvano.android.dpoint.mission.MissionStatusParser#getStatusInfo(boolean)}.
 */
public class MissionStatusInfo {

    private final MissionStatus missionStatus;
    private final int completeMissionCount;
    private final int totalRewardPoint;
    @Nullable
    private final Mission clearMission;
    @Nullable
    private final Mission runningMission;
    private final ArrayList<String> missionIdList;

    /**
     * @param missionStatus        state of the beginner mission
     * @param completeMissionCount number of achieved missions, -1 when the status holds no beginner
     *                             mission
     * @param totalRewardPoint     points of the rewards received
     * @param clearMission         the cleared mission shown, null when none
     * @param runningMission       the mission to do next, null when none
     * @param missionIdList        ids of the missions not done yet (see the parser)
     */
    public MissionStatusInfo(final MissionStatus missionStatus, final int completeMissionCount,
                             final int totalRewardPoint, @Nullable final Mission clearMission,
                             @Nullable final Mission runningMission, final List<String> missionIdList) {
        this.missionStatus = missionStatus;
        this.completeMissionCount = completeMissionCount;
        this.totalRewardPoint = totalRewardPoint;
        this.clearMission = clearMission;
        this.runningMission = runningMission;
        this.missionIdList = new ArrayList<>(missionIdList);
    }

    /** @return state of the beginner mission */
    public MissionStatus getMissionStatus() {
        return missionStatus;
    }

    /** @return number of achieved missions, -1 when the status holds no beginner mission */
    public int getCompleteMissionCount() {
        return completeMissionCount;
    }

    /** @return points of the rewards received */
    public int getTotalRewardPoint() {
        return totalRewardPoint;
    }

    /** @return the cleared mission shown, null when none */
    @Nullable
    public Mission getClearMission() {
        return clearMission;
    }

    /** @return the mission to do next, null when every mission is achieved */
    @Nullable
    public Mission getRunningMission() {
        return runningMission;
    }

    /** @return ids of the missions not done yet (an ArrayList, empty when none) */
    public List<String> getMissionIdList() {
        return missionIdList;
    }
}
