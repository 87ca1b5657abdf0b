/*
 * Builds a banner list view in a plain activity and gives it one category of two banners, a coupon
 * and a campaign, with no large image. It lays out the RecyclerView at 900 by 600 so view holders
 * exist. It checks the category title, the hidden large banner and the view types 1 and 2 of the
 * two rows. Tapping the campaign row and then the more area must report the campaign's title and
 * then the category's tag, in that order.
 */
package com.ixvano.android.dpoint.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.data.BannerCategory;
import com.ixvano.android.dpoint.data.BannerInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Banner list: a category's banners are listed by kind, and taps report the banner or the "more" tag. */
@RunWith(RobolectricTestRunner.class)
public class BannerListViewTest {

    @Test
    public void bannersAreListedAndTapsReported() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BannerListView view = new BannerListView(activity);
        activity.setContentView(view);
        // Records taps in order: titles for items, and a "tag:" prefix for the more tag.
        final List<String> taps = new ArrayList<>();
        view.setOnItemClickListener(new BannerListView.BannerItemClickListener() {
            @Override
            public void onItemClick(BannerInfo item) {
                taps.add(item.getTitle());
            }

            @Override
            public void onTagClick(String tag) {
                taps.add("tag:" + tag);
            }
        });
        // The two banners differ only in type and title.
        BannerInfo coupon = new BannerInfo(BannerInfo.Type.COUPON, "coupon", null, 0, null, 0);
        BannerInfo campaign = new BannerInfo(BannerInfo.Type.CAMPAIGN, "campaign", null, 0, null, 0);

        // no large image: the large banner is hidden
        view.setData(new BannerCategory("Deals", "more_deals", coupon, Arrays.asList(coupon, campaign)));
        RecyclerView list = view.findViewById(R.id.rv_bannerList);
        // Runs posted work before measuring, so the layout sees the data just set.
        shadowOf(Looper.getMainLooper()).idle();
        // An exact 900 by 600 measure and layout make the RecyclerView bind its visible rows;
        // findViewHolderForAdapterPosition returns null for rows not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 900, 600);

        assertEquals("Deals", ((TextView) view.findViewById(R.id.tv_categoryTitle)).getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.iv_largeBanner).getVisibility());
        // The coupon row reports view type 1 and the campaign row type 2.
        assertEquals(1, list.getAdapter().getItemViewType(0));
        assertEquals(2, list.getAdapter().getItemViewType(1));
        RecyclerView.ViewHolder second = list.findViewHolderForAdapterPosition(1);
        assertEquals("campaign", ((TextView) second.itemView.findViewById(R.id.tv_banner_title)).getText().toString());
        // The click goes to the row's ll_root child, not to the item view itself.
        second.itemView.findViewById(R.id.ll_root).performClick();
        view.findViewById(R.id.ll_more_area).performClick();
        assertEquals("[campaign, tag:more_deals]", taps.toString());
    }
}
