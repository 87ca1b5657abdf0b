package com.ixvano.android.dpoint.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.service.TargetRecommendCampaignDownloadService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

/**
 * The campaign download screen starts the campaign download and, when the service announces its
 * end, opens the campaign list with the extras it was started with and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class TargetRecommendCampaignInfoDownloadActivityTest {

    @Test
    public void downloadEndOpensTheListWithTheLinkExtras() {
        DocomoApplication.getInstance().initializeSession();
        // The loading dots restart their animation at each end: frames run only as far as the clock is moved.
        ShadowChoreographer.setPaused(true);
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), TargetRecommendCampaignInfoDownloadActivity.class)
                .putExtra("key.campaign.view.kind", "2")
                .putExtra("key.campaign.filter", "1,3");
        final TargetRecommendCampaignInfoDownloadActivity activity =
                Robolectric.buildActivity(TargetRecommendCampaignInfoDownloadActivity.class, intent).setup().get();

        assertTrue(startedServices().contains(TargetRecommendCampaignDownloadService.class.getName()));
        assertFalse(activity.isFinishing());

        // the service's end, as it announces it
        DocomoApplication.getInstance().sendLocalBroadcast(new Intent(TargetRecommendCampaignDownloadService.RESULT_INTENT_ACTION));
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);

        final Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(CampaignListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("2", list.getStringExtra("key.campaign.view.kind"));
        assertEquals("1,3", list.getStringExtra("key.campaign.filter"));
        assertTrue(activity.isFinishing());
    }

    private static List<String> startedServices() {
        final List<String> names = new ArrayList<>();
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            names.add(started.getComponent().getClassName());
        }
        return names;
    }
}
