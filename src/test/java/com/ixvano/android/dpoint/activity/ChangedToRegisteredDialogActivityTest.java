/*
 * Opens ChangedToRegisteredDialogActivity, finds its dialog fragment by the class's simple name
 * plus ".dialog.tag", checks that the message is the changed-to-registered string, and expects
 * dismissing the dialog to finish the screen.
 */
package com.ixvano.android.dpoint.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ixvano.android.dpoint.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The card became a member card: the screen tells so and closes with the dialog. */
@RunWith(RobolectricTestRunner.class)
public class ChangedToRegisteredDialogActivityTest {

    @Test
    public void registeredMessageIsShownAndClosingItClosesTheScreen() {
        ChangedToRegisteredDialogActivity activity =
                Robolectric.buildActivity(ChangedToRegisteredDialogActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ChangedToRegisteredDialogActivity.class.getSimpleName() + ".dialog.tag");
        Dialog dialog = fragment.getDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.dialog_message_changed_to_registered), message.getText().toString());

        // The dismissal is handled through the main looper, so it is idled before the finish is
        // checked.
        fragment.dismiss();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
