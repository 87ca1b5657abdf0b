package com.ixvano.android.dpoint.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;


import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.application.DocomoApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;


/**
 * The beginner mission clear modal: started as the mission list starts it, it shows the cleared mission and closes
 * once the unreceived mission is reported.
 */
@RunWith(RobolectricTestRunner.class)
public class BeginnerMissionClearModalActivityTest {

    @Test
    public void showsTheClearedMissionAndClosesOnConfirm() throws InterruptedException {
        // The app start (StartUpActivity) opens the session every screen checks on resume.
        DocomoApplication.getInstance().initializeSession();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BeginnerMissionClearModalActivity.class);
        intent.putExtra(BeginnerMissionClearModalActivity.EXTRA_CLEAR_MISSION_INFO,
                "{\"missionId\":\"M2\",\"missionName\":\"Check your points\"}");
        intent.putExtra(BeginnerMissionClearModalActivity.EXTRA_RUNNING_MISSION_INFO,
                "{\"missionId\":\"M3\",\"missionName\":\"Use a coupon\"}");
        intent.putExtra(BeginnerMissionClearModalActivity.EXTRA_COMPLETE_MISSION_COUNT, 2);
        intent.putExtra(BeginnerMissionClearModalActivity.EXTRA_TOTAL_REWARD_POINT, 50);
        intent.putStringArrayListExtra(BeginnerMissionClearModalActivity.EXTRA_MISSION_ID_LIST,
                new ArrayList<>(Collections.singletonList("M2")));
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
        assertFalse(activity.isFinishing());
        // Confirm reports the unreceived mission first; the SDK answers on its worker thread.
        confirm.performClick();
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(activity.isFinishing());
    }
}
