/*
 * Starts CheckPermissionActivity with the extra that picks the background location step, then
 * expects a LocationPermissionDialog to be added under that same string as its tag, with its
 * dialog already created.
 */
package com.ixvano.android.dpoint.activity;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.fragment.LocationPermissionDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The location permission flow: asked for the background location step, it shows that dialog first. */
@RunWith(RobolectricTestRunner.class)
public class CheckPermissionActivityTest {

    @Test
    public void backgroundLocationRequestShowsItsDialog() {
        DocomoApplication.getInstance().initializeSession();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckPermissionActivity.class);
        // Key and value are both plain strings here, and the value doubles as the fragment tag
        // looked up below.
        intent.putExtra("EXTRA_KEY_SHOW_DIALOG_STATUS", "TAG_LOCATION_PERMISSION_BACKGROUND_SETTING_DIALOG");
        CheckPermissionActivity activity = Robolectric.buildActivity(CheckPermissionActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        LocationPermissionDialog dialog = (LocationPermissionDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("TAG_LOCATION_PERMISSION_BACKGROUND_SETTING_DIALOG");
        assertNotNull(dialog);
        assertNotNull(dialog.getDialog());
    }
}
