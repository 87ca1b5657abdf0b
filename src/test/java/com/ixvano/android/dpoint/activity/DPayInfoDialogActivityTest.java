/*
 * Opens the d payment information screen with a session in place, checks the dialog fragment's
 * message text, then dismisses the dialog and checks that the screen closes with it.
 */
package com.ixvano.android.dpoint.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.application.DocomoApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The d payment information: the screen shows it as a dialog and closes with it. */
@RunWith(RobolectricTestRunner.class)
public class DPayInfoDialogActivityTest {

    @Test
    public void showsTheInformationAndClosesWithTheDialog() {
        // Opened first, because a screen started without a session hands over to MainActivity
        // instead of showing its content, as DressSettingActivityTest checks.
        DocomoApplication.getInstance().initializeSession();
        DPayInfoDialogActivity activity = Robolectric.buildActivity(DPayInfoDialogActivity.class).setup().get();
        // Commits the dialog fragment's transaction so it can be found by tag.
        ShadowLooper.idleMainLooper();

        // The fragment is tagged with the activity's simple name, not the fragment's own.
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(DPayInfoDialogActivity.class.getSimpleName());
        Dialog dialog = fragment.getDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.dialog_message_dpay_info), message.getText().toString());

        fragment.dismiss();
        // Lets the dismissal reach the activity before its finishing state is read.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
