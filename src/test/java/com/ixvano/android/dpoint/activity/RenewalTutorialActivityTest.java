/*
 * Clicks RenewalTutorialActivity's start button and checks that it finishes with RESULT_OK, the
 * result code a caller waiting for a result would receive.
 */
package com.ixvano.android.dpoint.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixvano.android.dpoint.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The first-run tutorial: its start button ends it with an OK result. */
@RunWith(RobolectricTestRunner.class)
public class RenewalTutorialActivityTest {

    /**
     * The result code is read from the shadow, since Activity keeps its result code private.
     */
    @Test
    public void startButtonFinishesWithOk() {
        RenewalTutorialActivity activity = Robolectric.buildActivity(RenewalTutorialActivity.class).setup().get();

        activity.findViewById(R.id.tv_start).performClick();

        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
