/*
 * Starts the fatal error screen with a message extra, checks that the dialog shows that message,
 * then confirms the dialog and checks that the test's own process was recorded as killed.
 */
package com.ixvano.android.dpoint.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ixvano.android.dpoint.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

/** The fatal error screen shows the error it is given; closing the dialog ends the app's process. */
@RunWith(RobolectricTestRunner.class)
public class FatalErrorActivityTest {

    @Test
    public void showsTheMessageAndEndsTheProcessWhenClosed() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FatalErrorActivity.class);
        // The screen reads its message from this extra, and the same text is asserted in the
        // dialog.
        intent.putExtra("EXTRA_KEY_FATAL_ERROR_MESSAGE", "The app data is damaged.");

        FatalErrorActivity activity = Robolectric.buildActivity(FatalErrorActivity.class, intent).setup().get();
        // Commits the dialog fragment so it can be found under TAG_FATAL_ERROR_DIALOG.
        ShadowLooper.idleMainLooper();

        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("TAG_FATAL_ERROR_DIALOG")).getDialog();
        assertEquals("The app data is damaged.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // The shadow's record of killed processes is cleared first, so the check below counts only
        // a kill caused by this click.
        ShadowProcess.clearKilledProcesses();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Process.myPid() is the test's own process, the one the positive button ends.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
