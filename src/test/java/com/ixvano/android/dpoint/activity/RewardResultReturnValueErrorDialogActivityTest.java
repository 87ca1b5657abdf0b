/*
 * Starts RewardResultReturnValueErrorDialogActivity with or without an integer reward-result code.
 * The start helper opens the session and puts the code only when it is not null, then runs the
 * activity through full setup. With code 20 an error dialog fragment is expected under a tag built
 * from the class name and the activity stays open. With no code the activity is expected to be
 * finishing after setup.
 */
package com.ixvano.android.dpoint.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ixvano.android.dpoint.application.DocomoApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A failed reward exchange shows the error dialog with its code; a missing code closes the screen. */
@RunWith(RobolectricTestRunner.class)
public class RewardResultReturnValueErrorDialogActivityTest {

    /**
     * Takes an Integer so that null can stand for leaving the extra out, which is different from
     * putting a 0.
     */
    private RewardResultReturnValueErrorDialogActivity start(Integer code) {
        DocomoApplication.getInstance().initializeSession();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RewardResultReturnValueErrorDialogActivity.class);
        if (code != null) {
            // The code is boxed as an Integer, so putExtra stores it as an int extra.
            intent.putExtra("extra.key.reward.result", code);
        }
        return Robolectric.buildActivity(RewardResultReturnValueErrorDialogActivity.class, intent).setup().get();
    }

    @Test
    public void errorCodeShowsTheRewardErrorDialog() {
        // Any non-null code takes the dialog path; 20 is only the value used here.
        RewardResultReturnValueErrorDialogActivity activity = start(20);
        assertNotNull(activity.getSupportFragmentManager()
                .findFragmentByTag("dpoint" + RewardResultReturnValueErrorDialogActivity.class.getSimpleName()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void missingCodeClosesTheScreen() {
        // No code extra at all, and setup is expected to end with the activity finishing.
        assertTrue(start(null).isFinishing());
    }
}
