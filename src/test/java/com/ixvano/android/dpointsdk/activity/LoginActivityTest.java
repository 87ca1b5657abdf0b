/*
 * Starts LoginActivity directly with hand-built intents and checks what it shows and where it goes
 * next. start() takes the activity to resumed and idles the main looper. press() finds the dialog
 * under the tag LoginActivity_001 and clicks one of its buttons. Which dialog sits under that tag
 * depends on EXTRA_DIALOG_TYPE, and whether the screen goes on to card registration depends on
 * that dialog.
 */
package com.ixvano.android.dpointsdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ixvano.android.dpointsdk.localinterface.DpointSdkContextBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dialog.LoginDialogFragment;
import dialog.NoMemberExplainDialogFragment;
import constant.DialogType;

/**
 * The SDK's login screen started with the extras its callers send: the login dialog by default, the
 * explain dialogs by dialog type, and an immediate close for a message.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        new DpointSdkContextBuilder(app).build();
    }

    private LoginActivity start(Intent intent) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void press(LoginActivity activity, int button) {
        // The login dialog and the no-member explain dialog both use this tag, so press works for
        // whichever one the extras chose.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("LoginActivity_001");
        // Gives a clear failure when no dialog was shown, instead of a null dereference on the
        // next line.
        assertNotNull(dialog);
        ((AlertDialog) dialog.getDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginDialogStartsTheCardRegistration() {
        // Without EXTRA_DIALOG_TYPE the default login dialog is shown.
        Intent intent = new Intent(app, LoginActivity.class)
                .putExtra(LoginActivity.EXTRA_NO_DISPLAY_CARD, true);
        LoginActivity activity = start(intent);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("LoginActivity_001") instanceof LoginDialogFragment);

        press(activity, DialogInterface.BUTTON_POSITIVE);

        Intent next = shadowOf(app).getNextStartedActivity();
        // The next screen is checked by class-name string, and its CardSettingActivity_003 boolean
        // extra must be set.
        assertEquals("com.ixvano.android.dpointsdk.activity.CardSettingActivity", next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("CardSettingActivity_003", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noMemberExplainClosesWithoutShowingTheCard() {
        Intent intent = new Intent(app, LoginActivity.class)
                .putExtra(LoginActivity.EXTRA_DIALOG_TYPE, DialogType.NO_MEMBER_EXPLAIN.getValue())
                .putExtra(LoginActivity.EXTRA_NO_DISPLAY_CARD, true);
        LoginActivity activity = start(intent);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("LoginActivity_001") instanceof NoMemberExplainDialogFragment);

        press(activity, DialogInterface.BUTTON_POSITIVE);

        assertTrue(activity.isFinishing());
        // Null means no further activity was started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aMessageClosesTheScreen() {
        Intent intent = new Intent(app, LoginActivity.class).putExtra(LoginActivity.EXTRA_MESSAGE, "done");
        // EXTRA_MESSAGE alone makes the screen finish during setup.
        assertTrue(start(intent).isFinishing());
    }
}
