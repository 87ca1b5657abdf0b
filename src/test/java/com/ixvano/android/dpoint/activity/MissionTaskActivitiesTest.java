/*
 * Covers two mission task activities on paths where they are expected to give up: finish
 * themselves and start no other screen. MissionDetailTaskActivity is given a mission id but has no
 * server to fetch status from, so the test polls until it finishes.
 * BeginnerMissionListTaskActivity is started with no signed-in member and is expected to be
 * finishing as soon as setup returns.
 */
package com.ixvano.android.dpoint.activity;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ixvano.android.dpoint.application.DocomoApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The mission task screens when the mission status cannot be had: they close without opening
 * anything.
 */
@RunWith(RobolectricTestRunner.class)
public class MissionTaskActivitiesTest {

    /**
     * Waits for the asynchronous status request to fail, then checks that the activity finished
     * without starting a mission screen.
     */
    @Test
    public void missionDetailTaskClosesWhenTheStatusHasNoSuchMission() throws Exception {
        DocomoApplication.getInstance().initializeSession();
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), MissionDetailTaskActivity.class);
        // A mission id is supplied so the activity goes as far as requesting the status before it
        // finds nothing.
        intent.putExtra("mission_id", "M2");
        final MissionDetailTaskActivity activity =
                Robolectric.buildActivity(MissionDetailTaskActivity.class, intent).setup().get();
        // The status request fails (no mission server): no mission, the screen closes.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            // Up to 200 rounds, each running 50 ms of main-looper time and sleeping 10 ms of real
            // time, so that work on another thread can post back; that bounds the wait at about 2
            // s of real time plus the looper work.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue(activity.isFinishing());
        // No intent may have been started; a mission screen opened with no mission would show up
        // here.
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Here the activity is expected to finish inside setup, so no looper idling is needed.
     */
    @Test
    public void beginnerMissionTaskClosesWithoutASignedInMember() {
        DocomoApplication.getInstance().initializeSession();
        final BeginnerMissionListTaskActivity activity = Robolectric.buildActivity(BeginnerMissionListTaskActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BeginnerMissionListTaskActivity.class)).setup().get();
        assertTrue(activity.isFinishing());
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }
}
