package com.ixvano.android.dpointsdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.localinterface.DpointAnalyticsTracker;
import com.ixvano.android.dpointsdk.localinterface.DpointSdkContextBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The card coaching overlay: three hints stepped through with "Next", ended by "Start" or "Skip",
 * each step tracked through the host app's analytics tracker.
 */
@RunWith(RobolectricTestRunner.class)
public class CardCoachingActivityTest {

    private final List<String> tracked = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        DpointAnalyticsTracker tracker = (DpointAnalyticsTracker) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{DpointAnalyticsTracker.class},
                (proxy, method, args) -> {
                    tracked.add(method.getName() + Arrays.toString(args));
                    return null;
                });
        new DpointSdkContextBuilder(app).setAnalyticsTracker(tracker).build();
    }

    private CardCoachingActivity start() {
        Intent intent = new Intent(app, CardCoachingActivity.class)
                .putExtra("key_card_margin_top_size", 300)
                .putExtra("key_card_width_size", 600);
        return Robolectric.buildActivity(CardCoachingActivity.class, intent).setup().get();
    }

    /** Taps the center button a second after the last tap (faster taps are ignored). */
    private void tapNext(CardCoachingActivity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        activity.findViewById(R.id.tv_center_coaching).performClick();
    }

    @Test
    public void nextStepsThroughTheThreeHintsAndStartCloses() {
        CardCoachingActivity activity = start();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_coaching_barcode).getVisibility());
        assertTrue(app.getSharedPreferences("dpointsdk_settings", Context.MODE_PRIVATE)
                .getBoolean("card_coaching_shown", false));
        assertTrue(tracked.contains("sendScreenTracking[PointCard_v2_Coaching_1, null]"));

        tapNext(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_coaching_point).getVisibility());
        assertTrue(tracked.contains("sendEventGATracking[PointCard_v2_Coaching_1, Next, Click]"));
        assertTrue(tracked.contains("sendScreenTracking[PointCard_v2_Coaching_2, null]"));

        tapNext(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_coaching_deals_info).getVisibility());
        assertFalse(activity.isFinishing());

        tapNext(activity);
        assertTrue(tracked.contains("sendEventGATracking[PointCard_v2_Coaching_3, Start, Click]"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void skipClosesAtOnce() {
        CardCoachingActivity activity = start();

        activity.findViewById(R.id.tv_right_coaching).performClick();

        assertTrue(tracked.contains("sendEventGATracking[PointCard_v2_Coaching_1, Skip, Click]"));
        assertTrue(activity.isFinishing());
    }
}
