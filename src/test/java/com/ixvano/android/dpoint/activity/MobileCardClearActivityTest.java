/*
 * Presses the clear button of MobileCardClearActivity when no points SDK session has been set up
 * in the test and reads the dialog that follows. The dialog fragment is looked up by its tag, and
 * its message view is compared with the clear-error string. The looper is idled between the click
 * and the lookup so that the fragment transaction and any posted work have run.
 */
package com.ixvano.android.dpoint.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ixvano.android.dpoint.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Removing the mobile card: without a points SDK session nothing is removed and the error is shown. */
@RunWith(RobolectricTestRunner.class)
public class MobileCardClearActivityTest {

    /**
     * No session set-up runs here, so the clear fails and the error dialog is expected.
     */
    @Test
    public void clearWithoutSdkSessionShowsTheClearError() {
        MobileCardClearActivity activity = Robolectric.buildActivity(MobileCardClearActivity.class).setup().get();

        activity.findViewById(R.id.btn_clear).performClick();
        // Fragment commits are posted to the main looper; without idling, findFragmentByTag would
        // not yet find the dialog.
        ShadowLooper.idleMainLooper();

        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("tag_mobile_card_clear_dialog");
        Dialog dialog = fragment.getDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        // The message is compared with the resource string, not a literal, so the test follows
        // translations of dialog_08002_message_clear_error.
        assertEquals(activity.getString(R.string.dialog_08002_message_clear_error), message.getText().toString());
    }
}
