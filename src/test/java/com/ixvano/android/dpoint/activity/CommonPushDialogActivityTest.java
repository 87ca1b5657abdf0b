/*
 * Starts CommonPushDialogActivity with push extras and checks which dialog fragment it shows under
 * its simple name plus ".dialog.tag" and what message that dialog shows. Type 0 is expected to
 * pick NormalPushDialogFragment, and type 1 with a UserNotification extra to pick
 * FencingPushDialogFragment with the notification's message. The last test starts
 * GeoInfoPushPopupWrapper instead and checks that it hands its content on to
 * CommonPushDialogActivity as a type 2 push and finishes.
 */
package com.ixvano.android.dpoint.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;

import com.ixvano.android.dpoint.dialog.FencingPushDialogFragment;
import com.ixvano.android.dpoint.dialog.NormalPushDialogFragment;
import com.zalrotix.geopop.sdk.model.UserNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** A push received while the app is open is shown as a dialog by CommonPushDialogActivity. */
@RunWith(RobolectricTestRunner.class)
public class CommonPushDialogActivityTest {

    @Test
    public void pushExtrasAreShownInTheNormalPushDialog() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonPushDialogActivity.class);
        intent.putExtra(CommonPushDialogActivity.extraKeyPushTitle, "Campaign");
        intent.putExtra(CommonPushDialogActivity.extraKeyPushMessage, "Double points today");
        // Type 0 takes the title and message from the two String extras.
        intent.putExtra(CommonPushDialogActivity.extraKeyPushType, 0);

        ActivityController<CommonPushDialogActivity> controller =
                Robolectric.buildActivity(CommonPushDialogActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();

        Fragment fragment = controller.get().getSupportFragmentManager()
                .findFragmentByTag(CommonPushDialogActivity.class.getSimpleName() + ".dialog.tag");
        assertTrue(fragment instanceof NormalPushDialogFragment);
        Dialog dialog = ((DialogFragment) fragment).getDialog();
        assertNotNull(dialog);
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals("Double points today", message.getText().toString());
    }

    @Test
    public void geofencingPushOfTypeOneIsShownInTheFencingDialog() {
        // For type 1 the text comes from the UserNotification object rather than from the title
        // and message extras.
        UserNotification notification = new UserNotification();
        notification.title = "Nearby store";
        notification.message = "A coupon is waiting";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonPushDialogActivity.class);
        intent.putExtra(CommonPushDialogActivity.extraKeyPushType, 1);
        intent.putExtra(CommonPushDialogActivity.extraKeyAplFencingNotification, notification);

        CommonPushDialogActivity activity = Robolectric.buildActivity(CommonPushDialogActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        Fragment fragment = activity.getSupportFragmentManager()
                .findFragmentByTag(CommonPushDialogActivity.class.getSimpleName() + ".dialog.tag");
        assertTrue(fragment instanceof FencingPushDialogFragment);
        TextView message = ((DialogFragment) fragment).getDialog().findViewById(android.R.id.message);
        assertEquals("A coupon is waiting", message.getText().toString());
    }

    @Test
    public void popinfoPopupHandsItsContentToThePushDialog() {
        Intent popup = new Intent(RuntimeEnvironment.getApplication(), GeoInfoPushPopupWrapper.class);
        popup.putExtra("content", "Store news");
        popup.putExtra("target", 42L);

        // Only create() runs: the wrapper is expected to start the push screen and finish within
        // onCreate, so resume is never reached.
        GeoInfoPushPopupWrapper wrapper = Robolectric.buildActivity(GeoInfoPushPopupWrapper.class, popup).create().get();

        Intent next = Shadows.shadowOf(wrapper).getNextStartedActivity();
        assertEquals(CommonPushDialogActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Store news", next.getStringExtra(CommonPushDialogActivity.extraKeyPushMessage));
        // The default of 0 makes this check fail unless the wrapper sets type 2 itself.
        assertEquals(2, next.getIntExtra(CommonPushDialogActivity.extraKeyPushType, 0));
        assertTrue(wrapper.isFinishing());
    }
}
