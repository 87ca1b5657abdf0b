/*
 * Exercises SettingActivity's label list and its side effects. The row helper measures the list
 * tall enough for every row and finds a row by its label text. The start helper opens a session
 * and runs full setup, and it returns the controller so tests can drive pause, stop and destroy.
 * Stored settings are prepared through CouponNewArrivalStore and a points SDK preference file
 * before the screen starts. Outcomes are read as started activities or services from the
 * Robolectric shadows. Tests that check for a cloud backup clear the started-service queue first,
 * so only services started on leaving the screen are seen.
 */
package com.ixvano.android.dpoint.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvano.android.dpoint.LocalApi;
import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.backup.CloudBackupService;
import com.ixvano.android.dpoint.enumerate.LocationPermissionState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import com.ixvano.android.dpoint.data.CouponNewArrivalStore;

/**
 * The settings list: the push row opens the push notification setting (Android 13+), and turning
 * the location feature off there leads to a cloud backup when the screen is left; leaving without a
 * change starts none.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Returns the first laid-out row whose tv_label_item text equals the label, or null when no
     * row matches.
     */
    private static View row(final SettingActivity activity, final int labelId) {
        final RecyclerView list = activity.findViewById(R.id.rv_labelList);
        // The 4000-pixel height is meant to let every settings row be laid out at once, so a row
        // is found without scrolling.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        final String label = activity.getString(labelId);
        // Only rows that are laid-out children are searched, so a row below the 4000-pixel height
        // would not be found.
        for (int i = 0; i < list.getChildCount(); i++) {
            final TextView title = list.getChildAt(i).findViewById(R.id.tv_label_item);
            // contentEquals compares the String with the CharSequence the TextView holds, which
            // may not be a String.
            if (label.contentEquals(title.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Returns the controller after setup so a test can later pause, stop and destroy the same
     * activity.
     */
    private static ActivityController<SettingActivity> start() {
        DocomoApplication.getInstance().initializeSession();
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class);
        return Robolectric.buildActivity(SettingActivity.class, intent).setup();
    }

    /**
     * The doc notes this row opens the push setting on Android 13+, so the result depends on the
     * SDK level Robolectric runs.
     */
    @Test
    public void pushRowOpensThePushNotificationSetting() {
        final SettingActivity activity = start().get();

        row(activity, R.string.label_setting_push_notification_setting).performClick();

        final Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(PushNotificationSettingActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void turningTheLocationFeatureOffBacksUpOnLeaving() {
        // The location feature is switched on before start, so the row click below is a change
        // from on to off.
        new CouponNewArrivalStore(RuntimeEnvironment.getApplication()).setGeoInfoEnabled(true);
        final ActivityController<SettingActivity> controller = start();
        final View geoRow = row(controller.get(), R.string.label_setting_geo_info_function);
        // A null here means no row carries the label, and the test stops with a clear failure
        // instead of a crash on click.
        assertNotNull(geoRow);

        geoRow.performClick();

        // A fresh store reads the saved value, so this checks what was persisted rather than
        // anything held by the screen.
        assertFalse(new CouponNewArrivalStore(RuntimeEnvironment.getApplication()).isGeoInfoEnabled());
        // Clears services started during setup, so the next service seen can only come from
        // leaving the screen.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        // Leaving runs through destroy, so any backup started in pause, stop or destroy is caught.
        controller.pause().stop().destroy();
        final Intent backup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(backup);
        assertEquals(CloudBackupService.class.getName(), backup.getComponent().getClassName());
    }

    /**
     * Location feature on plus a finished permission check, with no location permission granted in
     * the test, is expected to switch the feature off on opening without closing the screen.
     */
    @Test
    public void openingWithLocationDeniedSwitchesTheLocationFeatureOff() {
        final CouponNewArrivalStore store = new CouponNewArrivalStore(RuntimeEnvironment.getApplication());
        store.setGeoInfoEnabled(true);
        store.setPermissionState(LocationPermissionState.CHECK_FINISHED);

        final SettingActivity activity = start().get();

        assertFalse(activity.isFinishing());
        assertFalse(store.isGeoInfoEnabled());
    }

    /**
     * Same leaving sequence as above but with no change, so a null next service means no backup
     * was started.
     */
    @Test
    public void leavingWithoutAChangeStartsNoBackup() {
        final ActivityController<SettingActivity> controller = start();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();

        controller.pause().stop().destroy();

        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    /**
     * Prepares a signed-in card user in the SDK's stored session, then expects the add-card row to
     * open the card registration web page.
     */
    @Test
    public void addCardRowOfARealCardUserOpensTheProductionRegistration() throws InterruptedException {
        // Marks the points SDK as initialized before any preference is written, as the settings
        // screen reads the SDK state on start.
        LocalApi.sdkInitialized();
        // commit writes synchronously, so the values are in place before the activity starts
        // reading them.
        RuntimeEnvironment.getApplication().getSharedPreferences("dpointsdk_user_session", 0).edit()
                .putString("card_data", "{}").putString("club_number", "1234567890123456").commit();
        final SettingActivity activity = start().get();
        // Drops intents started during setup, so the loop below sees only what the row click
        // started.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        row(activity, R.string.label_setting_add_card).performClick();

        Intent page = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Skips started intents that carry no data URI; the loop ends on the first one with a URI
        // or when none are left.
        while (page != null && page.getData() == null) {
            page = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // The data string is passed as the failure message, so a mismatch shows the URL that was
        // actually opened.
        assertTrue(page.getDataString(), page.getDataString().startsWith("https://dpoint.example.com/card/register"));
    }
}
