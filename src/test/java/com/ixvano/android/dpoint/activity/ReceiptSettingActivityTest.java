/*
 * Opens ReceiptSettingActivity in a fresh session and checks its single switch row. The list is
 * measured with exact specs and laid out so its one row exists as child 0. The switch is expected
 * off at first, and clicking the row itself, not the switch, is expected to turn it on and start
 * the SDK's receipt login. The started intent is read from the application's shadow.
 */
package com.ixvano.android.dpoint.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.application.DocomoApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The point-receipt setting lists one switch, off while the receipt permission is not given;
 * tapping it turns it on and opens the receipt login (the permission is sent after the login).
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiptSettingActivityTest {

    /**
     * Clicks the whole row, so the row's click handling is what must flip the switch and start the
     * login.
     */
    @Test
    public void tappingTheSwitchRowOpensTheReceiptLogin() {
        DocomoApplication.getInstance().initializeSession();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReceiptSettingActivity.class);
        ReceiptSettingActivity activity = Robolectric.buildActivity(ReceiptSettingActivity.class, intent).setup().get();

        RecyclerView list = activity.findViewById(R.id.rv_labelList);
        // Exact 1080 by 1920 specs give the RecyclerView a real size, so the layout below creates
        // its row views.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // The list is expected to hold exactly one row, so getChildAt(0) below is that row.
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        SwitchCompat sw = row.findViewById(R.id.sw_setting_list);
        // Off at first, because no receipt permission has been given in this fresh session.
        assertFalse(sw.isChecked());

        row.performClick();

        assertTrue(sw.isChecked());
        // Taken from the application's shadow, so it catches the login even when it is not started
        // through this activity.
        Intent login = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Compared by class-name string, so the SDK activity class need not be on the test's
        // compile path.
        assertEquals("com.ixvano.android.dpointsdk.activity.ReceiptLoginActivity", login.getComponent().getClassName());
    }
}
