/*
 * Builds MissionStatusParser from mission statuses that Gson parses into MissionAcceptModel, then
 * checks what the parser derives: whether the member is a beginner mission target, the current
 * mission, and MissionStatusInfo for the cleared and running views. The parser finds its group
 * through the group id kept in the app's shared preferences, so setUp writes G1 there before any
 * test builds a parser. A status without that group is read as not a target and as a data error.
 */
package com.ixvano.android.dpoint.mission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.ixvano.android.dpoint.data.AppSettings;
import com.ixvano.android.dpoint.data.MissionStatusInfo;
import com.ixvano.android.dpoint.enumerate.MissionStatus;
import com.ixvano.android.dpoint.enumerate.BeginnerMissionTarget;
import com.ixvano.android.marketingsdk.json.model.MissionAcceptModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

/**
 * The beginner mission read from a mission status as the beginner mission list task reads it:
 * the group of the app settings' group id, its missions in order.
 */
@RunWith(RobolectricTestRunner.class)
public class MissionStatusParserTest {

    /** Group G1 (the beginner mission): M1 done and rewarded, M2 achieved without reward, M3 open. */
    private static final String STATUS = "{\"status\":\"ok\",\"missionGroup\":["
            + "{\"missionGroupId\":\"G9\",\"mission\":[{\"missionId\":\"X1\",\"missionStatus\":0}]},"
            + "{\"missionGroupId\":\"G1\",\"missionKind\":1,\"mission\":["
            + "{\"missionId\":\"M1\",\"missionName\":\"Log in\",\"missionStatus\":1,\"rewardStatus\":1,\"earnRewardPoint\":10},"
            + "{\"missionId\":\"M2\",\"missionName\":\"Show the card\",\"missionStatus\":1,\"rewardStatus\":0,\"earnRewardPoint\":20},"
            + "{\"missionId\":\"M3\",\"missionName\":\"Use a coupon\",\"missionStatus\":0,\"rewardStatus\":0}]}]}";

    /**
     * Written with commit so the value is stored synchronously before each test runs.
     */
    @Before
    public void setBeginnerGroup() {
        RuntimeEnvironment.getApplication().getSharedPreferences(AppSettings.PREFS, Context.MODE_PRIVATE)
                .edit().putString(AppSettings.KEY_GROUP_ID, "G1").commit();
    }

    /**
     * Parses the JSON as given and hands the model to the parser's constructor; both tests build
     * their parsers through here.
     */
    private static MissionStatusParser parse(final String json) {
        return new MissionStatusParser(new Gson().fromJson(json, MissionAcceptModel.class));
    }

    @Test
    public void readsTheBeginnerMissionOfTheStatus() {
        final MissionStatusParser parser = parse(STATUS);
        // G9 comes first in STATUS, so a target result shows that the parser picks the group by id
        // and not by position.
        assertEquals(BeginnerMissionTarget.BEGINNER_MISSION_TARGET, parser.getMissionTarget());
        // The member is on the first mission whose reward is not received.
        assertEquals("M2", parser.getCurrentMission().getMissionId());
        assertTrue(parser.isRewardSuccess(0));

        // With true, M1 and M2 both have mission status 1, which gives a complete count of 2. The
        // total reward is only M1's 10, because M2's 20 is not yet received.
        final MissionStatusInfo cleared = parser.getStatusInfo(true);
        assertEquals(MissionStatus.ONGOING, cleared.getMissionStatus());
        assertEquals(2, cleared.getCompleteMissionCount());
        assertEquals(10, cleared.getTotalRewardPoint());
        assertEquals("M2", cleared.getClearMission().getMissionId());
        assertEquals("M3", cleared.getRunningMission().getMissionId());
        // This view lists only the cleared mission M2, while the false view below lists only the
        // running mission M3.
        assertEquals(Collections.singletonList("M2"), cleared.getMissionIdList());

        final MissionStatusInfo running = parser.getStatusInfo(false);
        assertEquals(Arrays.asList("M3"), running.getMissionIdList());
    }

    @Test
    public void allAchievedIsCompleteAndNoGroupIsADataError() {
        final MissionStatusParser done = parse("{\"missionGroup\":[{\"missionGroupId\":\"G1\",\"mission\":["
                + "{\"missionId\":\"M1\",\"missionStatus\":1,\"rewardStatus\":1,\"earnRewardPoint\":10},"
                + "{\"missionId\":\"M2\",\"missionStatus\":1,\"rewardStatus\":1,\"earnRewardPoint\":20}]}]}");
        // Both missions are achieved and rewarded, so the status is complete and the total is 10 +
        // 20 = 30. The last mission, M2, is the cleared one, and nothing is running.
        final MissionStatusInfo info = done.getStatusInfo(false);
        assertEquals(MissionStatus.MISSION_STATUS_COMPLETE, info.getMissionStatus());
        assertEquals(30, info.getTotalRewardPoint());
        assertEquals("M2", info.getClearMission().getMissionId());
        assertNull(info.getRunningMission());
        // With no mission left, getCurrentMission still returns an object, only with a null id, so
        // callers must check the id rather than the object.
        assertNull(done.getCurrentMission().getMissionId());

        // A status holding only G9 lacks the configured group G1.
        final MissionStatusParser other = parse("{\"missionGroup\":[{\"missionGroupId\":\"G9\",\"mission\":[]}]}");
        assertEquals(BeginnerMissionTarget.NOT_TARGET, other.getMissionTarget());
        assertEquals(MissionStatus.MISSION_STATUS_DATA_ERROR, other.getStatusInfo(true).getMissionStatus());
        // A count of -1 marks the data error, as distinct from zero completed missions.
        assertEquals(-1, other.getStatusInfo(true).getCompleteMissionCount());
    }
}
