/*
 * Shows the opt-in dialog inside a Robolectric activity that implements OnOptListener and records
 * each answer. The test then works the dialog the way a user would. It clicks the one link in the
 * wording, which should start TermsOfServiceActivity, and confirms that Agree is enabled only
 * after the check box is ticked. Finally it checks that tapping Agree reports exactly one true
 * answer to the activity.
 */
package com.zalrotix.api.util.tos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalrotix.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The geofencing terms opt-in dialog: its link opens the terms screen, Agree waits for the check box. */
@RunWith(RobolectricTestRunner.class)
public class OptInDialogFragmentTest {

    /** An app screen that asks for the opt-in. */
    public static class OptActivity extends Activity implements OptInDialogFragment.OnOptListener {
        /**
         * Holds every onOpted value in the order the callbacks arrived.
         */
        final List<Boolean> answers = new ArrayList<>();

        @Override
        public void onOpted(boolean isAgreed) {
            answers.add(isAgreed);
        }
    }

    @Test
    public void termsLinkOpensTheTermsScreenAndAgreeNeedsTheCheckBox() {
        OptActivity activity = Robolectric.buildActivity(OptActivity.class).setup().get();
        OptInDialogFragment.newDialog("Points").show(activity.getFragmentManager(), "opt");
        // Runs the show transaction now, so the fragment and its dialog exist when they are looked
        // up by the "opt" tag.
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ((android.app.DialogFragment)
                activity.getFragmentManager().findFragmentByTag("opt")).getDialog();
        assertTrue(dialog.isShowing());

        TextView wording = dialog.findViewById(R.id.opt_wording_2);
        Spanned text = (Spanned) wording.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        assertEquals("here", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        // Robolectric records the started activity instead of launching it, and
        // getNextStartedActivity reads that record.
        links[0].onClick(wording);
        assertEquals(TermsOfServiceActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Agree starts out disabled and is enabled once the check box is ticked.
        assertFalse(dialog.getButton(Dialog.BUTTON_POSITIVE).isEnabled());
        ((CheckBox) dialog.findViewById(R.id.agree_chk)).setChecked(true);
        assertTrue(dialog.getButton(Dialog.BUTTON_POSITIVE).isEnabled());
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The answer is reported once, and only after the main looper has run.
        assertEquals(List.of(true), activity.answers);
    }
}
