/*
 * Drives MissionDetailActivity under Robolectric and checks what it shows and what it starts. Each
 * test opens the application session first, then runs the activity through Robolectric's full
 * setup of create, start and resume. The first test builds a group and a mission from JSON with
 * Gson and passes them as MissionData under the extra key the activity reads. It then follows the
 * link button to the intent it starts. The second test starts with no extra and presses the
 * toolbar home item.
 */
package com.ixvano.android.dpoint.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.widget.recyclerview.data.MissionData;
import com.ixvano.android.marketingsdk.json.model.Mission;
import com.ixvano.android.marketingsdk.json.model.MissionGroup;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The mission detail, started with a mission as the mission list and the mission task start it:
 * it shows the mission and its link button opens the link on the top screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MissionDetailActivityTest {

    /**
     * Checks the name and text fields against the JSON values, then checks that the link button is
     * visible and that its click starts the Flutter top screen with linkURL as its data.
     */
    @Test
    public void showsTheMissionAndOpensItsLink() {
        // The session is opened before the activity is built, as in the other tests here, so the
        // activity's start-up finds one.
        DocomoApplication.getInstance().initializeSession();
        final Gson gson = new Gson();
        // Gson fills only the fields named in the JSON, so every other field of the group and the
        // mission keeps its Java default.
        final MissionGroup group = gson.fromJson("{\"missionGroupId\":\"G1\",\"missionKind\":0}", MissionGroup.class);
        // endTerm is set far in the future, so the mission is not treated as ended when the detail
        // is built.
        final Mission mission = gson.fromJson("{\"missionId\":\"M2\",\"missionName\":\"Show the card\","
                + "\"missionText\":\"Show your card at a store.\",\"linkButtonWord\":\"Open the card\","
                + "\"linkURL\":\"dpoint://card\",\"endTerm\":\"20991231235959000\"}", Mission.class);
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), MissionDetailActivity.class);
        // The extra key must match the string the activity reads; with any other key the screen
        // gets no mission, as in the second test.
        intent.putExtra("intent_key_mission_data", new MissionData().setFromMission(group, mission));
        // setup() runs the activity through resume, so its views are bound before findViewById is
        // called.
        final MissionDetailActivity activity = Robolectric.buildActivity(MissionDetailActivity.class, intent).setup().get();

        assertEquals("Show the card",
                ((TextView) activity.findViewById(R.id.tv_mission_detail_name)).getText().toString());
        assertEquals("Show your card at a store.",
                ((TextView) activity.findViewById(R.id.tv_mission_detail_text)).getText().toString());
        final View link = activity.findViewById(R.id.btn_mission_detail_link);
        assertEquals(View.VISIBLE, link.getVisibility());

        link.performClick();
        // getNextStartedActivity pops the oldest intent the activity started, or returns null when
        // it started none.
        final Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        // The fully qualified name is needed because an unqualified RenewalTopActivity in this
        // package names a different class.
        assertEquals(com.ixvano.android.dpoint.RenewalTopActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("dpoint://card", next.getDataString());
    }

    /**
     * With no MissionData extra, pressing the toolbar's home item is expected to finish the
     * activity.
     */
    @Test
    public void toolbarBackWithoutMissionDataClosesTheScreen() {
        DocomoApplication.getInstance().initializeSession();
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), MissionDetailActivity.class);
        final MissionDetailActivity activity = Robolectric.buildActivity(MissionDetailActivity.class, intent).setup().get();

        // clickMenuItem sends android.R.id.home through the activity's options-item handling, as
        // the toolbar back arrow does.
        Shadows.shadowOf(activity).clickMenuItem(android.R.id.home);

        assertTrue(activity.isFinishing());
    }
}
