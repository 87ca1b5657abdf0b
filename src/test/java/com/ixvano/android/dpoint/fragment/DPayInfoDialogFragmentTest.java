/*
 * Builds DPayInfoDialogActivity and reads the message of the dialog fragment it shows under its
 * own simple class name. It then checks that pressing the positive button makes the activity
 * finish.
 */
package com.ixvano.android.dpoint.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.activity.DPayInfoDialogActivity;
import com.ixvano.android.dpoint.application.DocomoApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The d payment info screen: its dialog shows, and closing the dialog closes the screen. */
@RunWith(RobolectricTestRunner.class)
public class DPayInfoDialogFragmentTest {

    @Test
    public void closingTheDialogClosesTheScreen() {
        // The app was started (a session is open), so the screen does not restart the app.
        DocomoApplication.getInstance().initializeSession();
        final DPayInfoDialogActivity screen = Robolectric.buildActivity(DPayInfoDialogActivity.class).setup().get();
        // Idling runs the fragment transaction the activity queued, so the dialog fragment can be
        // found by its tag.
        ShadowLooper.idleMainLooper();
        final DialogFragment fragment = (DialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(DPayInfoDialogActivity.class.getSimpleName());
        final AlertDialog dialog = (AlertDialog) fragment.getDialog();
        assertEquals(screen.getString(R.string.dialog_message_dpay_info),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The activity must still be running while the dialog is up, so the later finish can only
        // come from the click.
        assertFalse(screen.isFinishing());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Any work the click posted to the main looper runs during this idle, before isFinishing
        // is checked.
        ShadowLooper.idleMainLooper();

        assertTrue(screen.isFinishing());
    }
}
