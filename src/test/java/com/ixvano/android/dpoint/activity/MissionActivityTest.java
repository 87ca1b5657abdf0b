/*
 * Starts the mission list with a session open, hands it two missions directly through onChanged,
 * and checks the list order and the detail launch. mission() turns JSON into MissionData under one
 * shared group, so each test mission needs only its own fields. After the update the list is laid
 * out by hand so its view holders exist. A tap on the first row is then read back as the started
 * intent.
 */
package com.ixvano.android.dpoint.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.widget.recyclerview.data.MissionData;
import com.ixvano.android.dpoint.widget.recyclerview.data.MissionDataList;
import com.ixvano.android.marketingsdk.json.model.Mission;
import com.ixvano.android.marketingsdk.json.model.MissionGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/**
 * The mission list: the first missions its view model delivers become the list (a mission whose
 * reward waits first); a tap opens the mission's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class MissionActivityTest {

    private static MissionData mission(final Gson gson, final String json) {
        // Both missions belong to group G1; only the mission fields differ between them.
        final MissionGroup group = gson.fromJson("{\"missionGroupId\":\"G1\"}", MissionGroup.class);
        return new MissionData().setFromMission(group, gson.fromJson(json, Mission.class));
    }

    @Test
    public void showsTheDeliveredMissionsAndOpensADetail() {
        DocomoApplication.getInstance().initializeSession();
        final MissionActivity activity = Robolectric.buildActivity(MissionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MissionActivity.class)).setup().get();

        final Gson gson = new Gson();
        // M1 has status 0. M2 has status 1 and rewardStatus 0, which makes it the mission whose
        // reward waits.
        final MissionDataList missions = new MissionDataList(activity, Arrays.asList(
                mission(gson, "{\"missionId\":\"M1\",\"missionName\":\"Log in\",\"missionStatus\":0}"),
                mission(gson, "{\"missionId\":\"M2\",\"missionName\":\"Show the card\",\"missionStatus\":1,\"rewardStatus\":0}")));
        // What the view model's live data hands the screen.
        activity.onChanged(missions);
        // Runs the list update that onChanged posts before the list is read.
        ShadowLooper.idleMainLooper();

        final RecyclerView list = activity.findViewById(R.id.rv_mission_list);
        // Measuring and laying out the list creates its view holders; without this the position
        // lookup returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(2, list.getAdapter().getItemCount());
        final RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        // M2 was delivered second but is shown first because its reward waits, which moves M1 to
        // position 1.
        assertEquals("Show the card", ((TextView) first.itemView.findViewById(R.id.tv_mission_name)).getText().toString());

        first.itemView.performClick();
        final Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(MissionDetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail receives the whole MissionData as a parcelable under intent_key_mission_data,
        // and its id must be M2, the row that was tapped.
        assertEquals("M2", ((MissionData) next.getParcelableExtra("intent_key_mission_data")).getMissionId());
    }
}
