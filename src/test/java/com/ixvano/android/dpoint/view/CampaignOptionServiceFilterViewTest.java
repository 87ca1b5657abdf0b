package com.ixvano.android.dpoint.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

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

/** Campaign list service filter: a tapped service is added to the filter and searched for. */
@RunWith(RobolectricTestRunner.class)
public class CampaignOptionServiceFilterViewTest {

    @Test
    public void tappingAServiceThenSettingSearchesWithTheNewFilter() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CampaignOptionServiceFilterView view = new CampaignOptionServiceFilterView(activity, null);
        activity.setContentView(view);
        final List<String> searched = new ArrayList<>();
        view.setCampaignOptionFilterListener(new CampaignOptionFilterBaseView.CampaignOptionFilterListener() {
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
        });
        CampaignListFilterData filterData = new CampaignListFilterData(activity);
        filterData.setServiceFilter("1");

        view.bindFilter(filterData);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = view.findViewById(R.id.rv_service_option);
        list.measure(0, 0);
        list.layout(0, 0, 900, 600);
        assertTrue(list.findViewHolderForAdapterPosition(0).itemView.isSelected());
        // the third service ("3") is tapped, then the setting button
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        view.findViewById(R.id.tv_setting_button).performClick();

        assertEquals("1,3", filterData.getServiceFilter());
        assertEquals("[1,3]", searched.toString());
        DocomoApplication.AnalyticsHit hit = lastHit();
        assertEquals("ClickServiceFilter", hit.action);
        assertEquals("Search", hit.label);
    }

    private static DocomoApplication.AnalyticsHit lastHit() {
        List<DocomoApplication.AnalyticsHit> hits = DocomoApplication.getInstance().getSentAnalytics();
        return hits.get(hits.size() - 1);
    }
}
