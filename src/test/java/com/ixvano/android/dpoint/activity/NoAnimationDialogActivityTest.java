/*
 * Starts NoAnimationDialogActivity with a title and a message given as string resource ids, reads
 * the AlertDialog its dialog fragment shows, and presses OK. The looper is idled after setup so
 * the fragment is attached before it is looked up. It is idled again after the click so the
 * dismissal and the activity's finish have run before isFinishing is checked.
 */
package com.ixvano.android.dpoint.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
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

/** A dialog screen shows the title and message it is given; OK closes the dialog and the screen. */
@RunWith(RobolectricTestRunner.class)
public class NoAnimationDialogActivityTest {

    /**
     * Checks that the message shown is the string whose id was passed, and that the positive
     * button finishes the hosting activity.
     */
    @Test
    public void okClosesTheDialogAndTheScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoAnimationDialogActivity.class);
        // Title and message travel as int resource ids under these extra keys, not as text.
        intent.putExtra("EXTRA_KEY_TITLE_ID", R.string.dialog_title_notice);
        intent.putExtra("EXTRA_KEY_MESSAGE_ID", R.string.dialog_10001_message_stop_service);

        NoAnimationDialogActivity activity = Robolectric.buildActivity(NoAnimationDialogActivity.class, intent).setup().get();
        // Lets the posted fragment transaction run so that findFragmentByTag below returns the
        // dialog fragment.
        ShadowLooper.idleMainLooper();

        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("TAG_PUSH_NOTIFY_DIALOG");
        // The cast holds only if the fragment builds an androidx AlertDialog; getButton is needed
        // to reach the OK button.
        AlertDialog dialog = (AlertDialog) fragment.getDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.dialog_10001_message_stop_service), message.getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Dismiss callbacks can be posted, so the looper is drained before the finishing state is
        // read.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
