/*
 * Covers two starts of the dress setting screen. With a session, the grid lists a single dress
 * marked as chosen, and a tap on it shows no toast and no dialog. Without a session, the screen
 * starts MainActivity with CLEAR_TOP and finishes. The two tests differ only in the
 * initializeSession call, so the second exercises the screen's check for an open session.
 */
package com.ixvano.android.dpoint.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.ixvano.android.dpoint.MainActivity;
import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.application.DocomoApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The dress setting lists the dresses with the chosen one marked; tapping the chosen one changes nothing. */
@RunWith(RobolectricTestRunner.class)
public class DressSettingActivityTest {

    @Test
    public void listsPoincoAsChosenAndTappingItChangesNothing() {
        // The screen session the start-up flow opens.
        DocomoApplication.getInstance().initializeSession();
        // The intent SettingActivity builds.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DressSettingActivity.class);
        DressSettingActivity activity = Robolectric.buildActivity(DressSettingActivity.class, intent).setup().get();

        GridView grid = activity.findViewById(R.id.gridView);
        // One dress in the grid, the Poinco entry checked below.
        assertEquals(1, grid.getAdapter().getCount());
        // Asks the adapter for a fresh row with no view to reuse, so the row can be read without
        // laying the grid out.
        View row = grid.getAdapter().getView(0, null, grid);
        assertEquals(activity.getString(R.string.string_dress_title_poinco),
                ((TextView) row.findViewById(R.id.tv_dress_title)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_dress_selected).getVisibility());

        // Taps the dress that is already chosen. The two null checks below show that it neither
        // toasts nor opens a dialog under TAG_DRESS_SETTING_DIALOG.
        row.performClick();
        ShadowLooper.idleMainLooper();
        // A null latest toast means no toast was shown during this test.
        assertNull(ShadowToast.getLatestToast());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("TAG_DRESS_SETTING_DIALOG"));
    }

    @Test
    public void withoutScreenSessionTheAppRestartsFromMain() {
        // No start-up flow has opened a session: the screen hands over to MainActivity and closes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DressSettingActivity.class);
        DressSettingActivity activity = Robolectric.buildActivity(DressSettingActivity.class, intent).setup().get();

        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Checks only the CLEAR_TOP bit, so other flags on the intent can vary.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertTrue(activity.isFinishing());
    }
}
