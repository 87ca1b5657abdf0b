/*
 * Builds the renewal tab bar inside an activity and fills it with addRenewalTabs. It then checks
 * the coupon tab's title and its unread badge after a count is set.
 */
package com.ixvano.android.dpoint.design.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.view.RenewalTabItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import colorfactory.ColorResolverFactory;

/** Renewal top tabs: the dress's tabs are built, and an unread count shows on its badge. */
@RunWith(RobolectricTestRunner.class)
public class RenewalTabLayoutTest {

    @Test
    public void dressTabsAreAddedAndShowTheUnreadCount() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The Material tab layout needs a Material Components theme on its context, so one is set
        // before the layout is created.
        activity.setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar);
        RenewalTabLayout tabs = new RenewalTabLayout(activity, null);
        activity.setContentView(tabs);

        tabs.addRenewalTabs(LayoutInflater.from(activity), new ColorResolverFactory().create(activity));

        // Five tabs are expected. The tab at index 1 is the coupon tab, and its custom view is a
        // RenewalTabItemView.
        assertEquals(5, tabs.getTabCount());
        RenewalTabItemView coupon = (RenewalTabItemView) tabs.getTabAt(1).getCustomView();
        assertEquals(R.id.renewal_tab_coupon, coupon.getId());
        TextView title = coupon.findViewById(R.id.tv_renewal_tab_title);
        assertEquals(activity.getString(R.string.tab_coupon), title.getText().toString());

        // The count 12 has two digits, so the count text should read "12" and the two-digit badge
        // view should show. The row's content description becomes the tab title followed by the
        // new-badge description.
        coupon.setUnreadIconVisibility(12);
        assertEquals("12", ((TextView) coupon.findViewById(R.id.tv_unread_count)).getText().toString());
        assertEquals(View.VISIBLE, coupon.findViewById(R.id.iv_unread_two_digit).getVisibility());
        assertEquals(activity.getString(R.string.tab_coupon) + activity.getString(R.string.main_tab_bar_new_badge_description),
                coupon.findViewById(R.id.rl_renewal_tab).getContentDescription().toString());
    }
}
