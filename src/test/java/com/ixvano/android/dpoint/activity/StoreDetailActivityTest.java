/*
 * Seeds the database with one store, S1, and one coupon linked to it. It then opens the store
 * detail with the accumulate tab selected and walks through its three tabs. Each tab's content is
 * checked by gathering the text of every text view under a container with the recursive helper
 * texts. The main looper is idled first so the tab's views are filled.
 */
package com.ixvano.android.dpoint.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.design.widget.StoreDetailTabLayout;
import com.ixvano.android.dpoint.enumerate.StoreTab;
import com.ixvano.android.dpoint.json.model.CouponJsonModel;
import com.ixvano.android.dpoint.json.model.StoreJsonModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.ixvano.android.dpoint.database.DatabaseExecutor;
import com.ixvano.android.dpoint.database.dao.CouponDao;
import com.ixvano.android.dpoint.database.dao.StoreInfoDao;

/**
 * The store detail, started as the store lists start it ("key.storeId", "key.selectedTab"), shows
 * the downloaded store's name and a tab for each benefit it has; each tab shows its benefits.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreDetailActivityTest {

    /**
     * S1 has an accumulate benefit of 1 point per 100 yen and a use rate titled Use points.
     * Together with the coupon below, this gives the three tabs.
     */
    private static final String STORES = "{\"affiliated_store_list\":[{\"affiliated_store\":{"
            + "\"affiliated_store_base_info\":{\"affiliated_store_id\":\"S1\",\"affiliated_store_name\":\"Cafe Ixvano\"},"
            + "\"affiliated_store_benefits_info\":{"
            + "\"accumulate_benefits_info\":{\"dpointcard_benefits\":{\"dpointcard_benefits_presentment_yen\":100,"
            + "\"dpointcard_benefits_presentment_point\":1}},"
            + "\"use_benefits_info\":{\"use_rate\":{\"use_rate_title\":\"Use points\",\"use_rate_point\":1,\"use_rate_yen\":1}}}}}]}";
    /**
     * relational_store_id ties the coupon to S1, which puts it under this store's coupon tab.
     */
    private static final String COUPONS = "{\"coupon_list\":[{\"coupon\":{\"advantage_detail\":\"10% off\","
            + "\"coupon_base_info\":{\"coupon_id\":\"C1\",\"coupon_name\":\"Coffee coupon\",\"relational_store_id\":\"S1\"}}}]}";

    @Before
    public void storeDownloads() {
        final Gson gson = new Gson();
        // The lambda returns insertCoupon's result as the executor's value, and both inserts use
        // the one database handle.
        DatabaseExecutor.execute(RuntimeEnvironment.getApplication(), (SQLiteDatabase db) -> {
            new StoreInfoDao().insertStore(db, gson.fromJson(STORES, StoreJsonModel.class));
            return new CouponDao().insertCoupon(db, gson.fromJson(COUPONS, CouponJsonModel.class));
        });
    }

    @Test
    public void showsTheStoreAndItsBenefitTabs() {
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreDetailActivity.class)
                .putExtra("key.storeId", "S1")
                .putExtra("key.selectedTab", StoreTab.ACCUMULATE);
        final StoreDetailActivity activity = Robolectric.buildActivity(StoreDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("S1", activity.getStoreId());
        assertEquals("Cafe Ixvano", ((TextView) activity.findViewById(R.id.tv_store_detail_name)).getText().toString());
        final StoreDetailTabLayout tabs = activity.findViewById(R.id.tl_store_detail);
        // There is one tab each for accumulate, use and coupon.
        assertEquals(3, tabs.getTabCount());
        // The accumulate text comes from dpointcard_benefits_presentment_yen 100 and
        // dpointcard_benefits_presentment_point 1 in STORES.
        assertTrue(texts(activity.findViewById(R.id.ll_product_detail_benefits)).contains("1 point(s) per 100 yen"));

        // positionFor maps the tab kind to its index, and onTabSelected is called directly rather
        // than by tapping.
        activity.onTabSelected(tabs.positionFor(StoreTab.USE));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(activity.findViewById(R.id.ll_product_detail_benefits)).contains("Use points"));

        activity.onTabSelected(tabs.positionFor(StoreTab.COUPON));
        shadowOf(Looper.getMainLooper()).idle();
        final View couponList = activity.findViewById(R.id.store_detail_coupon_list);
        // measure(0, 0) is an UNSPECIFIED spec of size 0. The list needs a measure and a layout
        // before its rows exist as children.
        couponList.measure(0, 0);
        couponList.layout(0, 0, 1080, 1920);
        assertTrue(texts(couponList).contains("Coffee coupon"));
    }

    /** All texts of the text views under a view. */
    private static String texts(final View view) {
        // A TextView ends the descent and returns its text plus a newline, so texts from two views
        // cannot run together. Groups join their children depth first, and any other view adds
        // nothing.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        final StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
