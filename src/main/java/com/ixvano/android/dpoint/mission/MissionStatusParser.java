package com.ixvano.android.dpoint.mission;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.ixvano.android.dpoint.j.DisplayMission;
import com.ixvano.android.marketingsdk.json.model.Mission;
import com.ixvano.android.marketingsdk.json.model.MissionAcceptModel;
import com.ixvano.android.marketingsdk.json.model.MissionGroup;

/**
 * Reads a mission status ({@link MissionAcceptModel}) returned by the mission API.
 */
public class MissionStatusParser {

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
}
