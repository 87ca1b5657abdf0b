/*
 * Builds the status screen from the extras the mission list task passes: the running mission as
 * JSON, the list of mission ids, the completed count and the total reward. The test reads the
 * modal started for a result first, then the two status texts. It then clicks start and checks the
 * tutorial intent and that the screen is finishing.
 */
package com.ixvano.android.dpoint.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.application.DocomoApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The beginner mission status, started as the beginner mission list task starts it: the first
 * display opens the start-up modal, the status shows the missions left, and "start" opens the
 * running mission's tutorial and closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialMissionStatusActivityTest {

    @Test
    public void showsTheStatusAndStartOpensTheRunningMission() {
        DocomoApplication.getInstance().initializeSession();
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), TutorialMissionStatusActivity.class);
        // The mission info is a JSON string with the running mission's id and name; M3 is also the
        // only entry in the id list.
        intent.putExtra(TutorialMissionStatusActivity.EXTRA_MISSION_INFO,
                "{\"missionId\":\"M3\",\"missionName\":\"Use a coupon\"}");
        intent.putStringArrayListExtra(TutorialMissionStatusActivity.EXTRA_MISSION_ID_LIST,
                new ArrayList<>(Collections.singletonList("M3")));
        intent.putExtra(TutorialMissionStatusActivity.EXTRA_COMPLETE_MISSION_COUNT, 2);
        intent.putExtra(TutorialMissionStatusActivity.EXTRA_TOTAL_REWARD_POINT, 30);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        final TutorialMissionStatusActivity activity =
                Robolectric.buildActivity(TutorialMissionStatusActivity.class, intent).setup().get();
        // One shadow serves both reads, the modal started for a result and the start intent.
        final ShadowActivity shadow = Shadows.shadowOf(activity);

        // The first display shows the beginner start-up modal once.
        final ShadowActivity.IntentForResult modal = shadow.getNextStartedActivityForResult();
        // The modal is started for a result, so it is read from the for-result queue, not the
        // plain one.
        assertEquals(BeginnerStartUpModalActivity.class.getName(), modal.intent.getComponent().getClassName());

        // Two of five missions done: three left.
        assertEquals(activity.getString(R.string.mission_status_ongoing_message, 3),
                ((TextView) activity.findViewById(R.id.tv_tutorial_mission_number)).getText().toString());
        // The reward text is the format string filled with the total reward of 30.
        assertEquals(activity.getString(R.string.tutorial_mission_reward_point, 30),
                ((TextView) activity.findViewById(R.id.tv_tutorial_mission_reward_point)).getText().toString());

        activity.findViewById(R.id.btn_tutorial_mission).performClick();
        final Intent next = shadow.getNextStartedActivity();
        assertEquals(MissionInfoTutorialActivity.class.getName(), next.getComponent().getClassName());
        // The tutorial gets mission number 2, the same as the completed count in the extras; the
        // default of -1 makes a missing extra fail the check.
        assertEquals(2, next.getIntExtra(MissionInfoTutorialActivity.EXTRA_MISSION_NUMBER, -1));
        // Start also finishes the status screen.
        assertTrue(activity.isFinishing());
    }
}
