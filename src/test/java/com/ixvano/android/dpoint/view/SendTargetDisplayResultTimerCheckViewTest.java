/*
 * Drives SendTargetDisplayResultTimerCheckView on a real CampaignListActivity and reports each
 * visible-area change by hand. The view is given a campaign id, a frame id and the list fragment.
 * After each report the main looper is advanced 1000 ms and the next recorded service start is
 * read. A TargetDisplayResultRequestService start that carries both ids means a result was sent.
 * No start after the activity is paused means the timer never began.
 */
package com.ixvano.android.dpoint.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.activity.CampaignListActivity;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.service.TargetDisplayResultRequestService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import com.ixvano.android.dpoint.data.DisplayResultParams;

/**
 * A target shown on the campaign list for the display time has its display result sent; on a
 * screen that is no longer resumed its timer does not start.
 */
@RunWith(RobolectricTestRunner.class)
public class SendTargetDisplayResultTimerCheckViewTest {

    @Test
    public void targetShownOnResumedCampaignListSendsItsDisplayResult() {
        DocomoApplication.getInstance().initializeSession();
        final Application app = RuntimeEnvironment.getApplication();
        final ActivityController<CampaignListActivity> controller =
                Robolectric.buildActivity(CampaignListActivity.class, new Intent(app, CampaignListActivity.class)).setup();
        final Fragment list = controller.get().getSupportFragmentManager().findFragmentById(R.id.fragment_campaign_list);
        final SendTargetDisplayResultTimerCheckView view = new SendTargetDisplayResultTimerCheckView(controller.get(), null);
        controller.get().addContentView(view, new android.view.ViewGroup.LayoutParams(200, 200));
        // The fragment passed here belongs to the controller's activity, so pausing the controller
        // later also pauses it.
        view.setData("cp001", "b93", list);
        // Drops the services the screen started during setup, so the later reads see only what the
        // view sends.
        drainStartedServices(app);

        // A 100 by 100 visible area counts as shown, and the 1000 ms advance lets the display
        // timer run out.
        view.onVisibleAreaChanged(100, 100);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        // Robolectric records each startService call; this returns the oldest one not yet read and
        // removes it.
        final Intent sent = shadowOf(app).getNextStartedService();
        assertEquals(TargetDisplayResultRequestService.class.getName(), sent.getComponent().getClassName());
        assertEquals("cp001", sent.getStringExtra(DisplayResultParams.EXTRA_CID));
        assertEquals("b93", sent.getStringExtra(DisplayResultParams.EXTRA_FRAME_ID));

        // hidden, then shown again while the list is paused: no timer starts
        view.onVisibleAreaChanged(0, 0);
        // Takes the activity, and with it the list fragment, out of the resumed state before the
        // view is reported as shown again.
        controller.pause();
        view.onVisibleAreaChanged(100, 100);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        // Null means nothing was started during the second 1000 ms.
        assertNull(shadowOf(app).getNextStartedService());
    }

    /**
     * Reads and discards every recorded service start. Each read removes the start it returns, so
     * the loop ends once the queue is empty.
     */
    private static void drainStartedServices(final Application app) {
        while (shadowOf(app).getNextStartedService() != null) {
            // services started by the screen itself are not looked at
        }
    }
}
