/*
 * Both tests build an acquired benefits activity with a mission extra and report the front image
 * as visible, which starts its animation. They then advance the main looper clock in 50 ms steps
 * until a BenefitsFragment is attached and read the texts of its dialog. The first test also taps
 * close and checks that the screen finishes with RESULT_OK and passes back the screen id it was
 * given. The second test builds a stamp card from the mission JSON shared with
 * ShoppingStampTaskActivityTest.
 */
package com.ixvano.android.dpoint.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.google.gson.Gson;
import com.ixvano.android.dpoint.widget.recyclerview.data.MissionData;
import com.ixvano.android.dpoint.widget.recyclerview.data.MissionWeldeTorData;
import com.ixvano.android.marketingsdk.json.model.MissionAcceptModel;
import com.ixvano.android.marketingsdk.json.model.MissionStampCardsAcceptModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import benefit.BenefitsFragment;
import mission.ShoppingStampBuilder;

/**
 * The acquired benefits screens (mission and stamp card) play their animation once, then show the
 * benefits; closing them finishes the screen with the screen to go back to.
 */
@RunWith(RobolectricTestRunner.class)
public class AcquiredBenefitsActivityTest {

    @Test
    public void animationEndShowsTheBenefitsAndCloseReturnsTheScreenId() throws Exception {
        // The session must exist before the activity is built.
        DocomoApplication.getInstance().initializeSession();
        MissionData mission = new MissionData();
        mission.setMissionName("Cafe stamps");
        mission.setRewardTitle("100 pt");
        // The activity reads the mission under "key.mission.mission_data", and closing hands back
        // the string stored under the back-screen key, here "HomeTab".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AcquiredBenefitsActivity.class)
                .putExtra("key.mission.mission_data", mission)
                .putExtra("acquired.benefits.back.key.screen.bundle.key.activity", "HomeTab");
        AcquiredBenefitsActivity activity = Robolectric.buildActivity(AcquiredBenefitsActivity.class, intent)
                .setup().get();
        // The shown window makes the image's drawable visible, which starts the animation
        // (Robolectric does not pass the window's visibility on to drawables).
        ((ImageView) activity.findViewById(R.id.iv_front_animation)).onVisibilityAggregated(true);

        BenefitsFragment benefits = null;
        // Up to 200 rounds, each advancing looper time by 50 ms, so up to 10 seconds of animation
        // time; the real 25 ms sleep lets work on other threads progress between rounds.
        for (int i = 0; i < 200 && benefits == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof BenefitsFragment) {
                    // The fragment list is scanned on every round, and the last BenefitsFragment
                    // found ends the loop.
                    benefits = (BenefitsFragment) fragment;
                }
            }
            Thread.sleep(25);
        }
        assertNotNull(benefits);
        assertEquals("Cafe stamps",
                ((TextView) benefits.getDialog().findViewById(R.id.tv_benefits_mission_name)).getText().toString());
        assertEquals("100 pt", ((TextView) benefits.getDialog().findViewById(R.id.tv_benefits_reward)).getText().toString());

        // The close button finishes the activity and sets the result the assertions below read
        // back from the shadow.
        benefits.getDialog().findViewById(R.id.btn_benefits_close).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertEquals("HomeTab", Shadows.shadowOf(activity).getResultIntent()
                .getStringExtra("acquired.benefits.back.key.screen.bundle.key.activity"));
    }

    @Test
    public void stampCardBenefitsShowTheCardAfterTheAnimation() throws Exception {
        DocomoApplication.getInstance().initializeSession();
        // The shared MISSIONS JSON is parsed, converted to the stamp-card model and built into
        // cards; index 1 picks the second card, whose mission name the final assertion expects to
        // be "Bakery stamps".
        MissionAcceptModel status = new Gson().fromJson(ShoppingStampTaskActivityTest.MISSIONS, MissionAcceptModel.class);
        MissionWeldeTorData card = new ShoppingStampBuilder(new MissionStampCardsAcceptModel().convertFromMissionData(status))
                .build(RuntimeEnvironment.getApplication()).get(1);
        // The stamp variant takes the card under the same extra key but is given no back-screen
        // id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StampAcquiredBenefitsActivity.class)
                .putExtra("key.mission.mission_data", card);
        StampAcquiredBenefitsActivity activity = Robolectric.buildActivity(StampAcquiredBenefitsActivity.class, intent)
                .setup().get();
        ((ImageView) activity.findViewById(R.id.iv_front_animation)).onVisibilityAggregated(true);

        BenefitsFragment benefits = null;
        // The same polling as in the first test: 50 ms of looper time and 25 ms of real time per
        // round, for at most 200 rounds.
        for (int i = 0; i < 200 && benefits == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof BenefitsFragment) {
                    benefits = (BenefitsFragment) fragment;
                }
            }
            Thread.sleep(25);
        }
        assertNotNull(benefits);
        assertEquals("Bakery stamps",
                ((TextView) benefits.getDialog().findViewById(R.id.tv_benefits_mission_name)).getText().toString());
    }
}
