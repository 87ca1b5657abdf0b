/*
 * Drives MissionInfoTutorialActivity, the detail of one beginner mission, with the mission passed
 * as a raw JSON string plus an optional mission number. The first test checks the title, button
 * word and number image, then follows back. Back is expected to start the top screen without
 * finishing at once, and the tutorial finishes only after the controller pauses and stops it. The
 * second test passes JSON that cannot be parsed and no number. It checks that the screen still
 * comes up with an empty title and that the link button then starts nothing.
 */
package com.ixvano.android.dpoint.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.application.DocomoApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** A beginner mission's detail: shown from the mission JSON; back opens the top and the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class MissionInfoTutorialActivityTest {

    /**
     * Holds on to the ActivityController because the later pause and stop must run on the same
     * activity instance.
     */
    @Test
    public void showsTheMissionAndBackOpensTheTopThenCloses() {
        // The screen session the start-up flow opens.
        DocomoApplication.getInstance().initializeSession();
        // The intent TutorialMissionStatusActivity builds for the second mission.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MissionInfoTutorialActivity.class);
        // The mission is passed as an unparsed JSON string, so the activity does the parsing; the
        // second test relies on that to feed it broken JSON.
        intent.putExtra(MissionInfoTutorialActivity.EXTRA_MISSION_INFO, "{\"missionId\":\"M02\","
                + "\"missionName\":\"Use a coupon\",\"missionText\":\"Use any coupon once.\","
                + "\"linkButtonWord\":\"See coupons\",\"linkURL\":\"dpoint://coupon\"}");
        // The number extra selects the title image, and the assertion below pins which image
        // number 2 gives.
        intent.putExtra(MissionInfoTutorialActivity.EXTRA_MISSION_NUMBER, 2);
        ActivityController<MissionInfoTutorialActivity> controller =
                Robolectric.buildActivity(MissionInfoTutorialActivity.class, intent).setup();
        MissionInfoTutorialActivity activity = controller.get();

        assertEquals("Use a coupon",
                ((TextView) activity.findViewById(R.id.tv_mission_info_tutorial_title)).getText().toString());
        assertEquals("See coupons",
                ((TextView) activity.findViewById(R.id.tv_mission_info_tutorial_button)).getText().toString());
        // The second mission (number 2) shows the third title image.
        assertEquals(R.drawable.mission_title03, Shadows.shadowOf(((ImageView) activity.findViewById(
                R.id.iv_mission_info_tutorial_number)).getDrawable()).getCreatedFromResId());
        // No generic text: the margin space stands in for it.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.v_mission_info_tutorial_margin_space).getVisibility());

        // Calls onBackPressed directly rather than dispatching a key event, so only the activity's
        // own back handling runs.
        activity.onBackPressed();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(com.ixvano.android.dpoint.RenewalTopActivity.class.getName(), next.getComponent().getClassName());
        // Right after back the activity is expected still to be alive; finishing is deferred until
        // it leaves the foreground.
        assertFalse(activity.isFinishing());

        // Once the top screen hides it, the tutorial closes.
        controller.pause().stop();
        // pause().stop() mimics the top screen covering the tutorial, which is the point at which
        // it is expected to finish.
        assertTrue(activity.isFinishing());
    }

    /**
     * A truncated JSON string must not crash the screen: the activity still comes up with its
     * default image and an empty title.
     */
    @Test
    public void unreadableMissionShowsOnlyTheNumber() {
        DocomoApplication.getInstance().initializeSession();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MissionInfoTutorialActivity.class);
        // The JSON stops after an opening bracket, so parsing fails, and no EXTRA_MISSION_NUMBER
        // is put.
        intent.putExtra(MissionInfoTutorialActivity.EXTRA_MISSION_INFO, "{\"missionId\": [");
        MissionInfoTutorialActivity activity =
                Robolectric.buildActivity(MissionInfoTutorialActivity.class, intent).setup().get();

        // With no number extra, the first title image is what the screen is expected to show.
        assertEquals(R.drawable.mission_title01, Shadows.shadowOf(((ImageView) activity.findViewById(
                R.id.iv_mission_info_tutorial_number)).getDrawable()).getCreatedFromResId());
        assertEquals("", ((TextView) activity.findViewById(R.id.tv_mission_info_tutorial_title)).getText().toString());
        // Without a mission the link button opens nothing.
        activity.findViewById(R.id.fl_mission_info_tutorial_button).performClick();
        // Null means the click started no activity at all, not even the top screen.
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }
}
