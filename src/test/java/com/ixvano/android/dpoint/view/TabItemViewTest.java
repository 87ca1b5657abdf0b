/*
 * Checks that a TabItemView removed from its parent and added back still passes setSelected on to
 * its tv_tab_name text view.
 */
package com.ixvano.android.dpoint.view;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixvano.android.dpoint.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Bottom tab: a tab taken off the screen and put back can still be selected. */
@RunWith(RobolectricTestRunner.class)
public class TabItemViewTest {

    @Test
    public void aTabPutBackOnTheScreenCanBeSelected() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout host = new FrameLayout(activity);
        activity.setContentView(host);
        TabItemView tab = new TabItemView(activity);
        host.addView(tab, new ViewGroup.LayoutParams(200, 200));

        // The tab is detached and attached once each before setSelected, so its attach handling
        // runs a second time.
        host.removeView(tab);
        host.addView(tab, new ViewGroup.LayoutParams(200, 200));
        tab.setSelected(true);

        // The name view must carry the tab's selected state for this check to hold.
        assertTrue(((TextView) tab.findViewById(R.id.tv_tab_name)).isSelected());
    }
}
