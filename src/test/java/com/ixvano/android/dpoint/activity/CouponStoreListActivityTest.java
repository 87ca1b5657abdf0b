/*
 * Loads two store categories, three stores and two coupons into the database, then opens the
 * coupon store list for category "10". It checks the spinner, the list and where a tap leads. The
 * data is built from small JSON helpers whose ids line up: store ids tie coupons to stores, and
 * category ids tie stores to categories. S1 is the only store that is in category 10 and has a
 * coupon, so every check after the list is built follows from that one row.
 */
package com.ixvano.android.dpoint.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.json.model.CouponJsonModel;
import com.ixvano.android.dpoint.json.model.StoreCategoryJsonModel;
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
 * The coupon store list, started for a store category ("key.coupon.categoryId"), selects that
 * category in its spinner and lists the stores of the category that have coupons; a tap opens the
 * store's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponStoreListActivityTest {

    private static final String CATEGORIES = "{\"store_category_list\":["
            + "{\"store_category\":{\"store_category_id\":\"10\",\"category_title\":\"Food\",\"view_order\":1}},"
            + "{\"store_category\":{\"store_category_id\":\"20\",\"category_title\":\"Books\",\"view_order\":2}}]}";
    /**
     * S1 and S3 are both in category 10, but only S1 gets a coupon below, which is how the test
     * shows that stores without coupons are left out.
     */
    private static final String STORES = "{\"affiliated_store_list\":[" + store("S1", "Cafe", "10") + ","
            + store("S2", "Book shop", "20") + "," + store("S3", "Bakery", "10") + "]}";
    private static final String COUPONS = "{\"coupon_list\":[" + coupon("C1", "S1") + "," + coupon("C2", "S2") + "]}";

    /**
     * Values are pasted into the JSON without escaping, so ids, names and categories must not
     * contain quotes or backslashes.
     */
    private static String store(final String id, final String name, final String category) {
        return "{\"affiliated_store\":{\"affiliated_store_base_info\":{\"affiliated_store_id\":\"" + id
                + "\",\"affiliated_store_name\":\"" + name + "\"},\"classification\":{\"store_category_id\":\""
                + category + "\"}}}";
    }

    private static String coupon(final String id, final String storeId) {
        return "{\"coupon\":{\"coupon_base_info\":{\"coupon_id\":\"" + id + "\",\"relational_store_id\":\"" + storeId + "\"}}}";
    }

    @Before
    public void downloads() {
        final Gson gson = new Gson();
        // Categories and stores are inserted before the coupons, all in one executor call, and the
        // lambda yields insertCoupon's result.
        DatabaseExecutor.execute(RuntimeEnvironment.getApplication(), (SQLiteDatabase db) -> {
            final StoreInfoDao dao = new StoreInfoDao();
            dao.insertStoreCategory(db, gson.fromJson(CATEGORIES, StoreCategoryJsonModel.class));
            dao.insertStore(db, gson.fromJson(STORES, StoreJsonModel.class));
            return new CouponDao().insertCoupon(db, gson.fromJson(COUPONS, CouponJsonModel.class));
        });
    }

    @Test
    public void listsTheCategorysStoresWithCoupons() {
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponStoreListActivity.class)
                .putExtra("key.coupon.categoryId", "10");
        final CouponStoreListActivity activity =
                Robolectric.buildActivity(CouponStoreListActivity.class, intent).setup().get();
        // Runs the work the start posted to the main thread, so the spinner and list are filled
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        final Spinner spinner = activity.findViewById(R.id.sp_coupon_store_list_category);
        // Only two categories are inserted, so a count of 3 means the spinner holds one entry
        // beyond them.
        assertEquals(3, spinner.getCount());
        assertEquals("Food", spinner.getSelectedItem());
        final RecyclerView list = activity.findViewById(R.id.rv_coupon_store_list);
        // A RecyclerView creates no view holders until it is measured and laid out; without this
        // step the holder lookup below returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Category 10 holds S1 and S3, and S3 has no coupon, which leaves one row: S1.
        assertEquals(1, list.getAdapter().getItemCount());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Robolectric records the intent instead of starting the screen, so the test can read back
        // the target and its store id.
        final Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoreDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("S1", started.getStringExtra("key.storeId"));
    }
}
