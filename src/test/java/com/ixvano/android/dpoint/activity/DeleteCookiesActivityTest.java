/*
 * Sets a cookie, opens the cookie deletion screen, taps its delete button and confirms the dialog.
 * It then checks that the cookie store is empty and that MainActivity was started as a fresh task.
 */
package com.ixvano.android.dpoint.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.CookieManager;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ixvano.android.dpoint.MainActivity;
import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.dialog.CookieDeleteDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** Cookie deletion: confirming the dialog removes the cookies and restarts the app. */
@RunWith(RobolectricTestRunner.class)
public class DeleteCookiesActivityTest {

    @Test
    public void confirmingTheDialogDeletesCookiesAndRestartsTheApp() {
        // Gives the cookie store something to delete, so the later hasCookies check shows a
        // deletion rather than a store that started empty.
        CookieManager.getInstance().setCookie("https://dpoint.example", "session=1");
        DeleteCookiesActivity activity = Robolectric.buildActivity(DeleteCookiesActivity.class).setup().get();

        activity.findViewById(R.id.btn_delete_cookies_button).performClick();
        // Lets the button's click add the confirmation dialog fragment before it is looked up by
        // its class's simple name.
        ShadowLooper.idleMainLooper();
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(CookieDeleteDialogFragment.class.getSimpleName());
        Dialog dialog = fragment.getDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the positive button posts before the cookie store and the started intent
        // are read.
        ShadowLooper.idleMainLooper();

        assertFalse(CookieManager.getInstance().hasCookies());
        Intent restart = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // the restarted app replaces the old screens: CLEAR_TASK works only with NEW_TASK
        int clearTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking keeps only the two bits, so other flags on the intent don't matter. The result
        // equals the mask only when both bits are set: NEW_TASK alone gives NEW_TASK, not the
        // mask.
        assertEquals(clearTask, restart.getFlags() & clearTask);
    }
}
