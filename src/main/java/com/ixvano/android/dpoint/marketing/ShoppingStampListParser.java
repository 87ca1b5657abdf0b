package com.ixvano.android.dpoint.marketing;

import androidx.annotation.Nullable;

import com.ixvano.android.dpoint.enumerate.ConditionKind;
import com.ixvano.android.dpoint.widget.recyclerview.data.ShoppingStampData;
import com.ixvano.android.dpoint.widget.recyclerview.data.ShoppingStampListData;
import com.ixvano.android.marketingsdk.json.model.Mission;
import com.ixvano.android.marketingsdk.json.model.MissionAcceptModel;
import com.ixvano.android.marketingsdk.json.model.MissionAchievementCondition;
import com.ixvano.android.marketingsdk.json.model.MissionAchievementDetail;
import com.ixvano.android.marketingsdk.json.model.MissionGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the shopping stamp missions out of a mission status: the missions with a purchase
 * condition (a stamp per purchase at a member store, {@link ConditionKind#isAchievable}).
 */
public class ShoppingStampListParser {

    private final MissionAcceptModel model;

    /**
     * @param model the mission status, may be null
     */
    public ShoppingStampListParser(@Nullable final MissionAcceptModel model) {
        this.model = model;
    }

    /**
     * @return the shopping stamp missions of the status (in {@link ShoppingStampListData#getShoppingStampDataList()}),
     * null when the status holds no mission groups
     */
    @Nullable
    public ShoppingStampListData parse() {
        if (model == null || model.getMissionGroup() == null) {
            return null;
        }
        final long now = System.currentTimeMillis();
        final List<ShoppingStampData> stamps = new ArrayList<>();
        for (final MissionGroup group : model.getMissionGroup()) {
            if (group == null || group.getMission() == null) {
                continue;
            }
            for (final Mission mission : group.getMission()) {
                if (isShoppingStamp(mission)) {
                    stamps.add(new ShoppingStampData().bind(group, mission, now));
                }
            }
        }
        final ShoppingStampListData data = new ShoppingStampListData(new ArrayList<>());
        data.setShoppingStampDataList(stamps);
        return data;
    }

    /**
     * @return whether the status holds at least one shopping stamp mission
     */
    public boolean hasShoppingStampMission() {
        if (model == null || model.getMissionGroup() == null) {
            return false;
        }
        for (final MissionGroup group : model.getMissionGroup()) {
            if (group == null || group.getMission() == null) {
                continue;
            }
            for (final Mission mission : group.getMission()) {
                if (isShoppingStamp(mission)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isShoppingStamp(@Nullable final Mission mission) {
        if (mission == null || mission.getAchievementConditionList() == null) {
            return false;
        }
        for (final MissionAchievementCondition condition : mission.getAchievementConditionList()) {
            if (condition == null || condition.getAchievementDetail() == null) {
                continue;
            }
            for (final MissionAchievementDetail detail : condition.getAchievementDetail()) {
                if (detail != null && ConditionKind.isAchievable(detail.getConditionKind())) {
                    return true;
                }
            }
        }
        return false;
    }
}
