/*
 * Shows ErrorDialogFragment and the reward dialog from ErrorDialogFactory through an activity's
 * fragment manager, then reads each dialog's message with messageOf. The first case commits with
 * showNow. The second uses show, so the main looper must be idled before its dialogs exist.
 */
package com.ixvano.android.dpoint.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.enumerate.ErrorDialogType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The API error dialogs, shown through a screen's fragment manager as the screens show them. */
@RunWith(RobolectricTestRunner.class)
public class ErrorDialogFragmentTest {

    /**
     * Finds the dialog fragment by its tag, requires its positive button to be on screen, and
     * returns the text of the standard message view. If nothing was shown under that tag, it fails
     * with a cast or null error.
     */
    private static String messageOf(final FragmentManager manager, final String tag) {
        final AlertDialog dialog = (AlertDialog) ((DialogFragment) manager.findFragmentByTag(tag)).getDialog();
        assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isShown());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void messageListErrorShowsTheMessageOfItsType() {
        final AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final FragmentManager manager = screen.getSupportFragmentManager();

        // The false argument is expected to make the dialog not cancelable, which the last
        // assertion checks.
        final ErrorDialogFragment dialog = ErrorDialogFragment.newInstance(ErrorDialogType.API_SYSTEM_ERROR, false);
        dialog.showNow(manager, ErrorDialogFragment.class.getSimpleName());

        assertEquals(screen.getString(R.string.dialog_message_err_api_system),
                messageOf(manager, ErrorDialogFragment.class.getSimpleName()));
        assertFalse(dialog.isCancelable());
    }

    @Test
    public void rewardErrorsShowTheirCodeAndASuccessShowsNothing() {
        final AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final FragmentManager manager = screen.getSupportFragmentManager();

        ErrorDialogFragment.newInstance("E0457").show(manager, "mission");
        ErrorDialogFactory.createRewardErrorDialog(3).show(manager, "reward");
        // show only queues the fragment transactions. Idling runs them, so both dialogs are built
        // before they are read.
        ShadowLooper.idleMainLooper();

        assertTrue(messageOf(manager, "mission").contains("E0457"));
        assertTrue(messageOf(manager, "reward").contains("3"));
        // Reward code 3 gives a dialog whose message holds the code, while 0 gives no dialog at
        // all.
        assertNull(ErrorDialogFactory.createRewardErrorDialog(0));
    }
}
