/*
 * Builds the SDK context, applies applyOttSuccess to the card state store and stores a point value
 * of 12345 before each test. It then creates the horizontal card views in a plain activity. The
 * first test calls showResult with different reasons and flags and checks which of the point,
 * hidden and invalid-login areas is visible. The second saves a usage limit whose temporary
 * release started 55 seconds ago, shows it, and polls until a PointInfoDownloadService start is
 * queued.
 */
package com.ixvano.android.dpointsdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.datamanager.DataManager;
import com.ixvano.android.dpointsdk.datamodel.pointInfo.limitPoint.LimitAvailPointInfo;
import com.ixvano.android.dpointsdk.localinterface.DpointSdkContextBuilder;
import com.ixvano.android.dpointsdk.service.PointInfoDownloadService;
import com.ixvano.android.dpointsdk.session.AppSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import constant.PointUpdateReason;
import session.UserSession;

/**
 * The renewed card's point and usage-limit areas of a logged-in user: the balance shown or hidden,
 * the login area after a failed update, and a temporarily released limit counting down to a point
 * update.
 */
@RunWith(RobolectricTestRunner.class)
public class HorizontalCardViewsTest {

    private Application app;
    private Activity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        new DpointSdkContextBuilder(app).build();
        UserSession.getInstance().getCardStateStore().applyOttSuccess();
        // Stored as the string "12345"; the view is expected to show it with grouping as "12,345".
        new DataManager(app).setPoint("12345");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void pointAreaShowsHidesAndAsksToLogInAfterAFailure() {
        HorizontalCardPointInfoView view = new HorizontalCardPointInfoView(activity, null);

        // A null reason with the flag true shows the total.
        view.showResult(null, true);
        assertEquals("12,345", ((TextView) view.findViewById(R.id.tv_horizontal_card_total_point)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.tv_horizontal_card_total_point).getVisibility());

        // The flag false shows the hidden-points area instead.
        view.showResult(null, false);
        assertEquals(View.VISIBLE, view.findViewById(R.id.ll_horizontal_card_point_invisible_area).getVisibility());

        // A FAILED_AT_AUTH reason shows the login area even with the flag true.
        view.showResult(PointUpdateReason.FAILED_AT_AUTH, true);
        assertEquals(View.VISIBLE, view.findViewById(R.id.ll_horizontal_card_invalid_login).getVisibility());
    }

    @Test
    public void releasedLimitCountsDownToAPointUpdate() throws InterruptedException {
        // The start time is written in Tokyo time with this 14-digit pattern and passed as
        // rem_limit_start_time below.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
        // A one-minute release that started 55 s ago ends within about five seconds (wall clock).
        String start = format.format(new Date(System.currentTimeMillis() - 55_000L));
        // Gson parses the JSON into LimitAvailPointInfo, which is saved to the AppSession
        // singleton's usage limit before the view is built.
        AppSession.getInstance().getUsageLimit().save(new Gson().fromJson("{\"limit_avail_d_pt_state\":\"1\","
                + "\"limit_avail_d_pt\":\"3000\",\"rem_limit_avail_state\":\"1\",\"rem_limit_start_time\":\"" + start
                + "\",\"rem_limit_ext_time\":\"1\"}", LimitAvailPointInfo.class));

        HorizontalCardUsageLimitView view = new HorizontalCardUsageLimitView(activity, null);
        view.updateResult(null, true);
        assertEquals(View.VISIBLE, view.findViewById(R.id.ll_horizontal_card_limit_setting_area).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.tv_horizontal_card_unlock_countdown).getVisibility());

        boolean updated = false;
        // Up to 150 rounds of 100 ms real sleep, about 15 s of wall clock. Each round also
        // advances the looper clock by one second, so countdown ticks run while real time passes
        // the end of the release.
        for (int i = 0; i < 150 && !updated; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Drains the queued service starts each round; one PointInfoDownloadService start sets
            // the flag, and |= keeps it true.
            for (Intent next = shadowOf(app).getNextStartedService(); next != null; next = shadowOf(app).getNextStartedService()) {
                updated |= PointInfoDownloadService.class.getName().equals(next.getComponent().getClassName());
            }
        }
        assertTrue(updated);
    }
}
