/*
 * Starts CardActivity the way the SDK does: showDpointCard records an activity start, and that
 * intent is used to build and resume the activity under Robolectric. The logged-out test checks
 * the empty card top, the keep-screen-on flag, the coaching start after 2 s, the start of the
 * settings screen on a tap, and the flag's removal after 300 s. The logged-in test first calls
 * applyOttSuccess, stores a balance and a usage limit, and then checks their formatted values on
 * the card top.
 */
package com.ixvano.android.dpointsdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.datamanager.DataManager;
import com.ixvano.android.dpointsdk.datamodel.pointInfo.limitPoint.LimitAvailPointInfo;
import com.ixvano.android.dpointsdk.localinterface.DpointSdkContextBuilder;
import com.ixvano.android.dpointsdk.session.AppSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import session.UserSession;

/**
 * The points card screen started as the SDK shows it ({@code showDpointCard}): the card top shows
 * the login invitation or the balance with the usage limit, the screen stays on for the keep time,
 * and the coaching follows the first show.
 */
@RunWith(RobolectricTestRunner.class)
public class CardActivityTest {

    /**
     * The Robolectric application, also used to read the recorded activity starts.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Builds the SDK context on the application before each test; the sessions and
        // showDpointCard below are used after it.
        new DpointSdkContextBuilder(app).build();
    }

    private CardActivity showCard() {
        // Robolectric records the start and does not launch the activity, so the intent is read
        // back and the activity is built from it. setup() runs the activity up to resumed.
        UserSession.getInstance().showDpointCard(false);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CardActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CardActivity.class, intent).setup().get();
    }

    @Test
    public void loggedOutCardInvitesToLogInAndCoachesOnce() {
        CardActivity activity = showCard();
        assertNotNull(activity.getCardFragment());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_card_top_empty).getVisibility());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        // Two seconds of main-looper time pass, which lets the coaching start that follows the
        // first show run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent coaching = shadowOf(app).getNextStartedActivity();
        assertEquals(CardCoachingActivity.class.getName(), coaching.getComponent().getClassName());
        // The card's width is handed to the coaching screen as an extra.
        assertTrue(coaching.hasExtra("key_card_width_size"));

        activity.findViewById(R.id.ll_card_top_empty).performClick();
        assertEquals("com.ixvano.android.dpointsdk.activity.CardSettingActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // After 300 s of looper time, the keep-screen-on flag must be gone from the window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void loggedInCardShowsBalanceAndUsageLimit() {
        // Set before the screen is built, so that the card top shows the balance in place of the
        // login invitation.
        UserSession.getInstance().getCardStateStore().applyOttSuccess();
        // Stored as the string 1234; the card top shows it with a thousands separator as 1,234.
        new DataManager(app).setPoint("1234");
        // State 1 with 3000 points available; the limit frame must be visible, with 3,000 in
        // tv_point.
        AppSession.getInstance().getUsageLimit().save(new Gson().fromJson(
                "{\"limit_avail_d_pt_state\":\"1\",\"limit_avail_d_pt\":\"3000\"}", LimitAvailPointInfo.class));

        CardActivity activity = showCard();

        assertEquals(View.GONE, activity.findViewById(R.id.ll_card_top_empty).getVisibility());
        assertEquals("1,234", ((TextView) activity.findViewById(R.id.card_top_text_point)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_point_limit).getVisibility());
        assertEquals("3,000", ((TextView) activity.findViewById(R.id.tv_point)).getText().toString());
    }
}
