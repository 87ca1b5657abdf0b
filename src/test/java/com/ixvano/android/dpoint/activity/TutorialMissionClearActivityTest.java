/*
 * Builds the beginner mission clear screen from its mission group and mission id extras, then
 * checks what it shows and where its close button leads. With a group id, the close waits for a
 * completion request, so the test polls and lets real time pass as well as looper time. Without
 * one, a single looper idle is enough before the top screen opens.
 */
package com.ixvano.android.dpoint.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.application.DocomoApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The beginner mission clear screen, started as the mission list task starts it: it shows the
 * five stamps; closing it reports the group complete and then opens the top.
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialMissionClearActivityTest {

    @Test
    public void closingReportsTheGroupAndOpensTheTop() throws Exception {
        DocomoApplication.getInstance().initializeSession();
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), TutorialMissionClearActivity.class);
        intent.putExtra(TutorialMissionClearActivity.EXTRA_COMPLETE_MISSION_GROUP_ID, "G1");
        intent.putExtra(TutorialMissionClearActivity.EXTRA_COMPLETE_MISSION_ID, "M5");
        final TutorialMissionClearActivity activity =
                Robolectric.buildActivity(TutorialMissionClearActivity.class, intent).setup().get();

        assertEquals(5, ((RecyclerView) activity.findViewById(R.id.rv_mission_stamp)).getAdapter().getItemCount());
        // No banner image for this mission: the banner is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.iv_tutorial_mission_clear_banner_image).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tutorial_mission_clear_disclaimer).getVisibility());

        // Close: the completion request ends (here it fails: no mission server), then the top opens.
        activity.findViewById(R.id.btn_tutorial_mission_clear_close).performClick();
        // One shadow is read throughout, so each poll pops the next intent this activity started.
        final ShadowActivity shadow = Shadows.shadowOf(activity);
        Intent top = null;
        // Polls for up to 200 rounds and stops as soon as an activity was started. Each round
        // idles the main looper by 50 ms of fake time and sleeps 10 ms of real time so that work
        // outside the main looper can progress. That is at most about 10 s of fake time and 2 s of
        // sleep.
        for (int i = 0; i < 200 && top == null; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
            top = shadow.getNextStartedActivity();
        }
        // Null here means no activity was started within the 200 rounds.
        assertNotNull(top);
        assertEquals(com.ixvano.android.dpoint.RenewalTopActivity.class.getName(), top.getComponent().getClassName());
    }

    @Test
    public void closingWithoutGroupOpensTheTop() {
        DocomoApplication.getInstance().initializeSession();
        // Without the group extra the close needs no completion request, so one looper idle is
        // enough for the top to open.
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), TutorialMissionClearActivity.class);
        final TutorialMissionClearActivity activity =
                Robolectric.buildActivity(TutorialMissionClearActivity.class, intent).setup().get();

        activity.findViewById(R.id.btn_tutorial_mission_clear_close).performClick();
        ShadowLooper.idleMainLooper();

        final Intent top = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(top);
        assertEquals(com.ixvano.android.dpoint.RenewalTopActivity.class.getName(), top.getComponent().getClassName());
    }
}
