/*
 * Puts two stores and one coupon into the database, opens the coupon store search ordered by name,
 * and checks the listed stores and then the empty result after typing. The search runs on a loader
 * thread, so both checks go through waitFor. waitFor keeps draining the main looper until the list
 * or the no-result area reaches the expected state. The same helper builds both stores, which
 * differ only in id and name.
 */
package com.ixvano.android.dpoint.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.enumerate.SearchOrder;
import com.ixvano.android.dpoint.json.model.CouponJsonModel;
import com.ixvano.android.dpoint.json.model.StoreJsonModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import com.ixvano.android.dpoint.database.DatabaseExecutor;
import com.ixvano.android.dpoint.database.dao.CouponDao;
import com.ixvano.android.dpoint.database.dao.StoreInfoDao;

/**
 * The coupon store search lists, in the background, the stores that have downloaded coupons, and
 * shows the no-result area when the typed text matches none of them.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponStoreSearchActivityTest {

    /**
     * S1 and S2 share store kind "1" from store(). Only S1 is tied to the coupon below, so the
     * first list has one row.
     */
    private static final String STORES = "{\"affiliated_store_list\":[" + store("S1", "Cafe Ixvano") + ","
            + store("S2", "Bakery Ixvano") + "]}";
    private static final String COUPONS = "{\"coupon_list\":[{\"coupon\":{\"coupon_base_info\":"
            + "{\"coupon_id\":\"C1\",\"coupon_name\":\"Coffee coupon\",\"relational_store_id\":\"S1\"}}}]}";

    /**
     * The id and name are concatenated into the JSON as they are, so they must not contain quotes
     * or backslashes.
     */
    private static String store(final String id, final String name) {
        return "{\"affiliated_store\":{\"affiliated_store_base_info\":{\"affiliated_store_id\":\"" + id
                + "\",\"affiliated_store_name\":\"" + name + "\"},\"classification\":{\"store_kind\":[\"1\"]}}}";
    }

    @Before
    public void downloads() {
        final Gson gson = new Gson();
        DatabaseExecutor.execute(RuntimeEnvironment.getApplication(), (SQLiteDatabase db) -> {
            new StoreInfoDao().insertStore(db, gson.fromJson(STORES, StoreJsonModel.class));
            return new CouponDao().insertCoupon(db, gson.fromJson(COUPONS, CouponJsonModel.class));
        });
    }

    @Test
    public void listsTheStoresWithCoupons() {
        // The order is passed as the SearchOrder value under "key.selected.order", the key the
        // screen reads its sort from.
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponStoreSearchActivity.class)
                .putExtra("key.selected.order", SearchOrder.NAME);
        final CouponStoreSearchActivity activity =
                Robolectric.buildActivity(CouponStoreSearchActivity.class, intent).setup().get();
        final RecyclerView list = activity.findViewById(R.id.store_list_view);
        // Polls until an adapter exists and holds exactly one row, because the adapter may not be
        // set yet when setup() returns.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, activity.findViewById(R.id.noSearchArea).getVisibility());

        ((EditText) activity.findViewById(R.id.edit_search)).setText("bakery");
        // S2 is the only store whose name contains bakery, ignoring case, and it has no coupon, so
        // the search finds nothing and the screen swaps the list for the no-result area.
        waitFor(() -> activity.findViewById(R.id.noSearchArea).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
    }

    /** Runs the main looper until the condition holds (the search runs on a loader thread). */
    private static void waitFor(final BooleanSupplier condition) {
        // Gives the loader up to 10 000 ms before the loop fails with an AssertionError.
        final long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Delivers any loader result queued for the main thread, so the views can change
            // before the next check.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set and stops waiting, leaving the following assertion
                // to decide.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
