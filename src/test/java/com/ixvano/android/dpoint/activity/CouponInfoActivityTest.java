/*
 * Seeds the local database with one coupon before each test, then drives the coupon detail screen
 * through Robolectric with a known id and an unknown id. The screen loads the coupon off the main
 * thread, so each check first polls with waitFor. waitFor keeps draining the main looper until the
 * expected view or dialog appears or ten seconds pass. start builds the same intent for both ids,
 * so the two cases differ only in whether the id exists in the seeded data.
 */
package com.ixvano.android.dpoint.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.dialog.AlertDialogFragment;
import com.ixvano.android.dpoint.fragment.CouponInfoFragment;
import com.ixvano.android.dpoint.json.model.CouponJsonModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import com.ixvano.android.dpoint.database.DatabaseExecutor;
import com.ixvano.android.dpoint.database.dao.CouponDao;

/**
 * The coupon detail, started as the store detail starts it ("key.coupon.couponId"), loads the
 * downloaded coupon in the background and shows it; an unknown coupon shows the error dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponInfoActivityTest {

    /**
     * One coupon, C1, with name, terms and type "2". The expected texts and type in the test are
     * these fields, so changing one here means changing its assertion.
     */
    private static final String COUPONS = "{\"coupon_list\":[{\"coupon\":{\"advantage_detail\":\"10% off\","
            + "\"coupon_base_info\":{\"coupon_id\":\"C1\",\"coupon_name\":\"Coffee coupon\",\"coupon_type\":\"2\"},"
            + "\"terms_info\":{\"terms\":\"One per visit\"}}}]}";

    @Before
    public void couponDownload() {
        // Runs before any activity is built, so the C1 row exists before the screen starts its
        // background load.
        DatabaseExecutor.execute(RuntimeEnvironment.getApplication(), (SQLiteDatabase db) ->
                new CouponDao().insertCoupon(db, new Gson().fromJson(COUPONS, CouponJsonModel.class)));
    }

    @Test
    public void showsTheCouponOrTheErrorDialog() {
        final CouponInfoActivity activity = start("C1");
        waitFor(() -> activity.findViewById(R.id.tv_coupon_info_name) != null);
        assertEquals("Coffee coupon", ((TextView) activity.findViewById(R.id.tv_coupon_info_name)).getText().toString());
        assertEquals("One per visit", ((TextView) activity.findViewById(R.id.tv_coupon_info_terms)).getText().toString());
        final CouponInfoFragment fragment =
                (CouponInfoFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_coupon_info);
        // The fragment exposes the coupon_type from the JSON as a string, here "2".
        assertEquals("2", fragment.getCouponType());

        // C9 was never inserted, so the load finds no coupon and the screen shows the error dialog
        // instead of the details.
        final CouponInfoActivity unknown = start("C9");
        // The dialog is looked up under its class's simple name, so this passes only while the
        // screen adds it with that tag.
        waitFor(() -> unknown.getSupportFragmentManager().findFragmentByTag(AlertDialogFragment.class.getSimpleName()) != null);
        assertNotNull(unknown.getSupportFragmentManager().findFragmentByTag(AlertDialogFragment.class.getSimpleName()));
    }

    private static CouponInfoActivity start(final String couponId) {
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponInfoActivity.class)
                .putExtra("key.coupon.couponId", couponId);
        return Robolectric.buildActivity(CouponInfoActivity.class, intent).setup().get();
    }

    /** Runs the main looper until the condition holds (the coupon loads on a background thread). */
    private static void waitFor(final BooleanSupplier condition) {
        // Deadline of 10 000 ms from now; once it has passed, the loop fails with an
        // AssertionError.
        final long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Idling runs the work posted to the main thread, such as a background result handed
            // back to the UI, before the condition is checked again.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and returns without the condition holding, so the
                // caller's next assertion reports the state.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
