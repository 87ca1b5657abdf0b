/*
 * Builds CardActivity from the intent that showDpointCard records and lets 2 s of looper time
 * pass. It then adds a 200 by 100 Button over the card that counts its clicks. Taps go through
 * activity.dispatchTouchEvent with chosen event times, so the card's touch rules see them before
 * the button does. The tests check three things: the first show does not finish the screen, taps
 * too close to an earlier one give no click, and a two-pointer down is consumed.
 */
package com.ixvano.android.dpointsdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ixvano.android.dpointsdk.localinterface.DpointSdkContextBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import session.UserSession;

/**
 * The card screen's touch and pause rules: multi-finger touches and a new tap within 0.5 s of the
 * last are held back, and the first show is not taken for a long pause.
 */
@RunWith(RobolectricTestRunner.class)
public class CardActivityTouchRulesTest {

    /**
     * Built anew for each test in setUp.
     */
    private CardActivity activity;
    /**
     * Clicks on target; each test starts from 0 in a fresh instance.
     */
    private int clicks;
    private Button target;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        new DpointSdkContextBuilder(app).build();
        UserSession.getInstance().showDpointCard(false);
        Intent intent = shadowOf(app).getNextStartedActivity();
        activity = Robolectric.buildActivity(CardActivity.class, intent).setup().get();
        // Lets the first-show work run before the button is added.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        target = new Button(activity);
        target.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks++;
            }
        });
        activity.addContentView(target, new ViewGroup.LayoutParams(200, 100));
        // Runs the layout pass, so getLocationInWindow returns the button's placed position.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a button over the card with a gesture that went down at downTime. */
    private void tap(long downTime) {
        // Window coordinates plus 1 px put the touch just inside the button's top-left corner.
        int[] at = new int[2];
        target.getLocationInWindow(at);
        float x = at[0] + 1;
        float y = at[1] + 1;
        // The down and the up share the down time, and the up's event time is 50 ms later.
        activity.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstShowIsNoLongPause() {
        assertFalse(activity.isFinishing());
    }

    @Test
    public void tapsWithinHalfASecondAreHeldBack() {
        // 10000 gives a click. 10300 is 300 ms later and is held back. 10700 is 700 ms after the
        // last tap that got through, so it gives the second click, which means the gap is counted
        // from that accepted tap.
        tap(10_000);
        tap(10_300);
        tap(10_700);

        assertEquals(2, clicks);
    }

    @Test
    public void multiFingerTouchIsConsumed() {
        // The second pointer gets id 1 so that the two pointers differ; both pointers sit at 0,0.
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        properties[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        // ACTION_POINTER_DOWN with a pointer count of 2 is a second finger going down.
        MotionEvent twoFingers = MotionEvent.obtain(20_000, 20_000, MotionEvent.ACTION_POINTER_DOWN, 2, properties, coords,
                0, 0, 1f, 1f, 0, 0, 0, 0);

        // True means the activity consumed the event.
        assertTrue(activity.dispatchTouchEvent(twoFingers));
    }
}
