package com.ixvano.android.dpoint.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;


import com.ixvano.android.dpoint.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;


/** The beginner mission clear modal: started as the mission list starts it, it shows the cleared mission and closes. */
@RunWith(RobolectricTestRunner.class)
public class BeginnerMissionClearModalActivityTest {

    @Test
    public void showsTheClearedMissionAndClosesOnConfirm() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BeginnerMissionClearModalActivity.class);
        intent.putExtra(BeginnerMissionClearModalActivity.EXTRA_CLEAR_MISSION_INFO,
                "{\"missionId\":\"M2\",\"missionName\":\"Check your points\"}");
        intent.putExtra(BeginnerMissionClearModalActivity.EXTRA_RUNNING_MISSION_INFO,
                "{\"missionId\":\"M3\",\"missionName\":\"Use a coupon\"}");
        intent.putExtra(BeginnerMissionClearModalActivity.EXTRA_COMPLETE_MISSION_COUNT, 2);
        intent.putExtra(BeginnerMissionClearModalActivity.EXTRA_TOTAL_REWARD_POINT, 50);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BeginnerMissionClearModalActivity activity =
                Robolectric.buildActivity(BeginnerMissionClearModalActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        TextView name = activity.findViewById(R.id.tv_mission_clear_name);
        assertEquals("Check your points", name.getText().toString());
        TextView next = activity.findViewById(R.id.tv_mission_clear_next);
        assertEquals(activity.getString(R.string.mission_clear_next, "Use a coupon"), next.getText().toString());

        // The confirm button works once the background's entry animation (600 ms) has ended.
        View confirm = activity.findViewById(R.id.btn_mission_clear_confirm);
        ShadowLooper.idleMainLooper(700, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        assertTrue(activity.isFinishing());
    }
}
