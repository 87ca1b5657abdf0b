/*
 * Gives a link list view one category and lays out its RecyclerView at 900 by 900. With two links
 * the adapter has three rows: the header at 0 and the links at 1 and 2. The pay link shows its
 * limited-use icon. Of the two taps, only the shop link's reaches the listener, as
 * description/label; its sixth argument is set where the pay link's is null. A second test checks
 * that, with a single link, the header row is as wide as the 900 pixel list.
 */
package com.ixvano.android.dpoint.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.data.LinkCategory;
import com.ixvano.android.dpoint.data.LinkItemInfo;
import com.ixvano.android.dpoint.types.LinkAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Link list: a category's links are listed under its header; only a link with its tags reports a tap. */
@RunWith(RobolectricTestRunner.class)
public class LinkListViewTest {

    @Test
    public void onlyALinkWithItsTagsReportsATap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinkListView view = new LinkListView(activity, null);
        activity.setContentView(view);
        final List<String> taps = new ArrayList<>();
        // Records each tap as description/label, for example shop_desc/Shop.
        view.setOnItemClickListener((description, label) -> taps.add(description + "/" + label));
        // Shop link: sixth argument "extra", last flag false.
        LinkItemInfo earn = new LinkItemInfo("Shop", "shop_desc", 1, null, "tag", "extra", LinkAction.ACCUMULATE, false);
        // Pay link: sixth argument null, last flag true; the limited-use icon is checked on this
        // row below.
        LinkItemInfo use = new LinkItemInfo("Pay", "pay_desc", 1, null, "tag", null, LinkAction.USE, true);

        view.setLinkData(Collections.singletonList(new LinkCategory("Earn", null, Arrays.asList(earn, use))));
        RecyclerView list = view.findViewById(R.id.rv_linkList);
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 900, 900);

        // One header row plus two link rows.
        assertEquals(3, list.getAdapter().getItemCount());
        View header = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Earn", ((TextView) header.findViewById(R.id.tv_label_category)).getText().toString());
        View pay = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(View.VISIBLE, pay.findViewById(R.id.iv_icon_limited_use).getVisibility());
        // Row 1 (Shop) is tapped first and row 2 (Pay) second; only the first is recorded.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_root).performClick();
        pay.findViewById(R.id.ll_root).performClick();

        // Description comes first in the recorded entry: shop_desc, then Shop.
        assertEquals("[shop_desc/Shop]", taps.toString());
    }

    @Test
    public void aCategoryHeaderSpansTheWholeRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinkListView view = new LinkListView(activity, null);
        activity.setContentView(view);
        LinkItemInfo earn = new LinkItemInfo("Shop", "shop_desc", 1, null, "tag", "extra", LinkAction.ACCUMULATE, false);

        view.setLinkData(Collections.singletonList(new LinkCategory("Earn", null, Collections.singletonList(earn))));
        RecyclerView list = view.findViewById(R.id.rv_linkList);
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 900, 900);

        // The header's width equals the list's 900 px, so it spans the row.
        assertEquals(900, list.findViewHolderForAdapterPosition(0).itemView.getWidth());
    }
}
