/*
 * Binds each campaign filter view, the service filter and the order filter, to a
 * CampaignListFilterData and lays out its option list. It taps options and the setting button,
 * then checks what was written, what onSearch received and the last analytics hit the application
 * recorded. The service test starts with service 1 chosen, adds service 3, and expects "1,3"
 * searched with a ClickServiceFilter/Search hit. The order test shows that choosing the default
 * order again is no change, then picks order 2 and expects kind "2" searched and a ClickSort hit.
 */
package com.ixvano.android.dpoint.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.data.CampaignListFilterData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Campaign list filters: a tapped choice is written to the filter data, searched for and tracked. */
@RunWith(RobolectricTestRunner.class)
public class CampaignOptionFilterViewTest {

    @Test
    public void tappingAServiceThenSettingSearchesWithTheNewFilter() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CampaignOptionServiceFilterView view = new CampaignOptionServiceFilterView(activity, null);
        activity.setContentView(view);
        final List<String> searched = new ArrayList<>();
        view.setCampaignOptionFilterListener(recorder(searched));
        // Built on the activity; the same object is bound to the view and then read back.
        CampaignListFilterData filterData = new CampaignListFilterData(activity);
        // Service 1 is preselected, so row 0 starts selected.
        filterData.setServiceFilter("1");

        view.bindFilter(filterData);
        RecyclerView list = view.findViewById(R.id.rv_service_option);
        layOut(list);
        assertTrue(list.findViewHolderForAdapterPosition(0).itemView.isSelected());
        // the third service ("3") is tapped, then the setting button
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        view.findViewById(R.id.tv_setting_button).performClick();

        // The chosen services are joined by commas in order: 1, then 3.
        assertEquals("1,3", filterData.getServiceFilter());
        // onSearch got the same joined string; the list's toString wraps its one entry as [1,3].
        assertEquals("[1,3]", searched.toString());
        // Only the last hit is checked, since the setting tap is the last tracked action.
        DocomoApplication.AnalyticsHit hit = lastHit();
        assertEquals("ClickServiceFilter", hit.action);
        assertEquals("Search", hit.label);
    }

    @Test
    public void choosingAnotherOrderChangesTheViewKind() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CampaignOptionOrderFilterView view = new CampaignOptionOrderFilterView(activity, null);
        activity.setContentView(view);
        final List<String> searched = new ArrayList<>();
        view.setCampaignOptionFilterListener(recorder(searched));
        CampaignListFilterData filterData = new CampaignListFilterData(activity);

        // no view kind counts as the popularity order, so choosing it again is no change
        view.bindOrderFilter(filterData);
        RecyclerView list = view.findViewById(R.id.rv_service_option);
        layOut(list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Choosing the default order again leaves isOrderChanged false.
        assertEquals(false, view.isOrderChanged());
        // Idled and laid out again before the holder for the second tap is read.
        layOut(list);
        // the second order (new arrivals) is chosen and set
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        view.findViewById(R.id.tv_setting_button).performClick();

        assertTrue(view.isOrderChanged());
        // Order 2 is written as the view kind string "2".
        assertEquals("2", filterData.getViewKind());
        assertEquals("[2]", searched.toString());
        assertEquals("ClickSort", lastHit().action);
    }

    /**
     * Idles the main looper for pending adapter work, then measures and lays out at 900 by 600 so
     * holders exist for the visible positions.
     */
    private static void layOut(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 900, 600);
    }

    /**
     * A listener that ignores visibility and hide callbacks and appends each search string to the
     * given list.
     */
    private static CampaignOptionFilterBaseView.CampaignOptionFilterListener recorder(final List<String> searched) {
        return new CampaignOptionFilterBaseView.CampaignOptionFilterListener() {
            @Override
            public void onVisibilityChanged() {
            }

            @Override
            public void onHideComplete() {
            }

            @Override
            public void onSearch(String s) {
                searched.add(s);
            }
        };
    }

    /**
     * Last entry of the application's sent analytics list; with no hits sent, get(-1) throws
     * IndexOutOfBoundsException.
     */
    private static DocomoApplication.AnalyticsHit lastHit() {
        List<DocomoApplication.AnalyticsHit> hits = DocomoApplication.getInstance().getSentAnalytics();
        return hits.get(hits.size() - 1);
    }
}
