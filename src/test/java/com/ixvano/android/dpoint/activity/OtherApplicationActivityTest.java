/*
 * Opens OtherApplicationActivity, taps the first row of its label list and follows the intent it
 * starts into ApplicationInfoActivity. That second screen is built from the very intent the menu
 * started, so any extras the menu sets reach it. The list is measured and laid out by hand so its
 * view holders exist before the row is clicked.
 */
package com.ixvano.android.dpoint.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvano.android.dpoint.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The first row of the other-application menu opens the app info screen, which shows the app's
 * name.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherApplicationActivityTest {

    /**
     * Chains two screens: the menu row's intent must name ApplicationInfoActivity, and that screen
     * must show the app_name string.
     */
    @Test
    public void appInfoRowOpensApplicationInfoWithTheAppName() {
        final OtherApplicationActivity menu = Robolectric.buildActivity(OtherApplicationActivity.class).setup().get();
        final RecyclerView list = menu.findViewById(R.id.rv_labelList);
        // Measure specs of 0 mean UNSPECIFIED with size 0, which is enough to let the layout below
        // run.
        list.measure(0, 0);
        // Laying out at 1080 by 1920 makes RecyclerView create and bind its visible rows; before
        // this, findViewHolderForAdapterPosition(0) returns null.
        list.layout(0, 0, 1080, 1920);

        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        final Intent started = shadowOf(menu).getNextStartedActivity();
        assertEquals(ApplicationInfoActivity.class.getName(), started.getComponent().getClassName());
        // Builds the info screen from the captured intent rather than a fresh one, so any extras
        // the menu sets are exercised.
        final ApplicationInfoActivity info = Robolectric.buildActivity(ApplicationInfoActivity.class, started).setup().get();
        assertEquals(menu.getString(R.string.app_name),
                ((TextView) info.findViewById(R.id.tv_application_name)).getText().toString());
    }
}
