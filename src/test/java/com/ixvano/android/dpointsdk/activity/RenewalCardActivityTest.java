/*
 * Opens the renewed card screen with a card type extra and a vertical-only flag. It checks that
 * the screen's dialog hosts a CardHostFragment as its first child, and that dismissing the dialog
 * finishes the activity.
 */
package com.ixvano.android.dpointsdk.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ixvano.android.dpointsdk.fragment.CardHostFragment;
import com.ixvano.android.dpointsdk.localinterface.DpointSdkContextBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dialog.RenewalCardDialogFragment;

/**
 * The renewed card screen shows the card as a dialog with the card host inside; closing the
 * dialog closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RenewalCardActivityTest {

    @Test
    public void showsTheRenewedCardAndClosesWithIt() {
        new DpointSdkContextBuilder(RuntimeEnvironment.getApplication()).build();
        // The intent is built directly; no session call is involved.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RenewalCardActivity.class)
                .putExtra(RenewalCardActivity.EXTRA_CARD_TYPE, 300)
                .putExtra("isVerticalOnly", true);
        RenewalCardActivity activity = Robolectric.buildActivity(RenewalCardActivity.class, intent).setup().get();

        RenewalCardDialogFragment dialog = activity.getCardDialog();
        assertNotNull(dialog);
        // Only the first child fragment is checked.
        assertTrue(dialog.getChildFragmentManager().getFragments().get(0) instanceof CardHostFragment);

        dialog.dismiss();
        // Idling delivers the dismiss callback, which must finish the activity.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
