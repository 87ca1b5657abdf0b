/*
 * Builds CardCoachingActivity from an intent that carries the card's top margin and width, and
 * lets 2 s of looper time pass after the start and after each tap. The centre button moves through
 * the barcode, point and deals hints. It reads Next, Next and then Start, and the right Skip
 * button is hidden on the last hint. One more centre tap, or a Skip tap, finishes the activity.
 * Starting the activity also sets the card-coaching-shown setting in AppSession.
 */
package com.ixvano.android.dpointsdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.localinterface.DpointSdkContextBuilder;
import com.ixvano.android.dpointsdk.session.AppSession;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The card coaching shows its three hints one after the other; Start or Skip closes it. */
@RunWith(RobolectricTestRunner.class)
public class CardCoachingActivityTest {

    @Before
    public void setUp() {
        // Builds the SDK context on the application before each test, as the other card tests do.
        new DpointSdkContextBuilder(RuntimeEnvironment.getApplication()).build();
    }

    private CardCoachingActivity startCoaching() {
        // started by the card as CardFragment does, placed by the card's position and width
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardCoachingActivity.class)
                .putExtra("key_card_margin_top_size", 300)
                .putExtra("key_card_width_size", 600);
        // setup() takes the activity through create, start and resume.
        CardCoachingActivity activity = Robolectric.buildActivity(CardCoachingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    /**
     * Clicks the view with the given id, then advances the looper 2 s so that the next hint is in
     * place before the checks.
     */
    private static void tap(CardCoachingActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void nextTwiceThenStartWalksThroughTheHintsAndCloses() {
        CardCoachingActivity activity = startCoaching();
        // The shown setting is set on start, before any tap.
        assertTrue(AppSession.getInstance().getSettings().isCardCoachingShown());
        TextView center = activity.findViewById(R.id.tv_center_coaching);
        assertHintShown(activity, R.id.iv_coaching_barcode);
        assertEquals("Next", center.getText().toString());
        assertEquals("Skip", ((TextView) activity.findViewById(R.id.tv_right_coaching)).getText().toString());

        tap(activity, R.id.tv_center_coaching);
        assertHintShown(activity, R.id.iv_coaching_point);
        assertEquals("Next", center.getText().toString());

        tap(activity, R.id.tv_center_coaching);
        assertHintShown(activity, R.id.iv_coaching_deals_info);
        assertEquals("Start", center.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_right_coaching).getVisibility());
        // The third hint keeps the screen open; only the next centre tap closes it.
        assertFalse(activity.isFinishing());

        tap(activity, R.id.tv_center_coaching);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void skipClosesAtTheFirstHint() {
        CardCoachingActivity activity = startCoaching();
        tap(activity, R.id.tv_right_coaching);
        assertTrue(activity.isFinishing());
    }

    /**
     * A hint counts as shown when its image view is visible and holds a drawable.
     */
    private static void assertHintShown(CardCoachingActivity activity, int id) {
        ImageView hint = activity.findViewById(id);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertNotNull(hint.getDrawable());
    }
}
