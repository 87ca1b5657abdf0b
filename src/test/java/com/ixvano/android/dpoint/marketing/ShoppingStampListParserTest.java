package com.ixvano.android.dpoint.marketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.ixvano.android.dpoint.enumerate.StampRewardState;
import com.ixvano.android.dpoint.widget.recyclerview.data.ShoppingStampData;
import com.ixvano.android.marketingsdk.json.model.MissionAcceptModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The shopping stamps of a mission status: only missions with a purchase condition are stamps,
 * their stamp counts are clamped to a card of at most ten, and an achieved mission whose reward was
 * received is marked so.
 */
@RunWith(RobolectricTestRunner.class)
public class ShoppingStampListParserTest {

    private static String mission(String id, int conditionKind, int operate, int required, String status) {
        return "{\"missionId\":\"" + id + "\",\"missionName\":\"" + id + "\",\"endTerm\":\"20991231235959000\""
                + status + ",\"achievementConditionList\":[{\"achievementDetail\":[{\"conditionKind\":"
                + conditionKind + ",\"operateNum\":" + operate + ",\"requiredNum\":" + required + "}]}]}";
    }

    @Test
    public void purchaseMissionsBecomeStampCardsOfAtMostTenStamps() {
        MissionAcceptModel status = new Gson().fromJson("{\"missionGroup\":[{\"missionGroupId\":\"G1\",\"mission\":["
                + mission("BUY", 1, 12, 15, "") + ","
                + mission("LAUNCH", 3, 1, 1, "") + ","
                + mission("DONE", 4, 3, 3, ",\"missionStatus\":1,\"rewardStatus\":1") + "]}]}", MissionAcceptModel.class);

        List<ShoppingStampData> stamps = new ShoppingStampListParser(status).parse().getShoppingStampDataList();

        assertEquals(2, stamps.size());
        ShoppingStampData buy = stamps.get(0);
        assertEquals("BUY", buy.getMissionId());
        // 12 of 15 stamps: the card holds ten, all of them stamped.
        assertEquals(10, buy.getAchievedCount());
        assertEquals("10/10", buy.getCountText(RuntimeEnvironment.getApplication(), false));
        assertEquals(StampRewardState.RUNNING, buy.getRewardState());
        assertEquals("DONE", stamps.get(1).getMissionId());
        // Achieved (mission status 1) with the reward received (reward status 1).
        assertEquals(StampRewardState.REWARD_EARNED, stamps.get(1).getRewardState());
    }

    @Test
    public void statusWithoutPurchaseMissionsIsNoStampTarget() {
        MissionAcceptModel status = new Gson().fromJson("{\"missionGroup\":[{\"missionGroupId\":\"G1\",\"mission\":["
                + mission("LAUNCH", 3, 1, 1, "") + "]}]}", MissionAcceptModel.class);
        assertFalse(new ShoppingStampListParser(status).hasShoppingStampMission());
        assertNull(new ShoppingStampListParser(new MissionAcceptModel()).parse());
    }
}
