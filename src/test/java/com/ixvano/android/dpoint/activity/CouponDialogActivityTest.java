/*
 * Runs CouponDialogActivity against stores and coupons that @Before writes into the database, with
 * the store and coupon ids passed as intent extras. The start helper builds the screen and idles
 * the main looper; the tests then check which page the pager shows, the card and arrow buttons,
 * the error dialog for an unknown store, state kept across recreation, and a rebuild of the page
 * after CouponFragment.refresh is called while paused. couponPage finds the displayed
 * CouponFragment so its view can be compared before and after.
 */
package com.ixvano.android.dpoint.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.fragment.CouponFragment;
import com.ixvano.android.dpoint.json.model.CouponJsonModel;
import com.ixvano.android.dpoint.json.model.StoreJsonModel;
import com.ixvano.android.dpoint.view.WrapContentHeightViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.ixvano.android.dpoint.database.DatabaseExecutor;
import com.ixvano.android.dpoint.database.dao.CouponDao;
import com.ixvano.android.dpoint.database.dao.StoreInfoDao;

/**
 * The coupon dialog pages through the downloaded coupons of a store ("key.store.storeID"),
 * starting at the given one ("key.coupon.couponId"), shows the card button when the store takes
 * the mobile card, and for a store without coupons shows the error dialog whose OK closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponDialogActivityTest {

    /**
     * S1 carries the card flag "true" and S2 the flag "1"; the tests expect the card button for S1
     * only.
     */
    private static final String STORES = "{\"affiliated_store_list\":[{\"affiliated_store\":{"
            + "\"affiliated_store_base_info\":{\"affiliated_store_id\":\"S1\",\"affiliated_store_name\":\"Cafe\"},"
            + "\"classification\":{\"store_mobile_card_flag\":\"true\"}}},{\"affiliated_store\":{"
            + "\"affiliated_store_base_info\":{\"affiliated_store_id\":\"S2\",\"affiliated_store_name\":\"Bakery\"},"
            + "\"classification\":{\"store_mobile_card_flag\":\"1\"}}}]}";
    /**
     * Two coupons belong to S1 and one to S2, which gives page counts of 2 and 1.
     */
    private static final String COUPONS = "{\"coupon_list\":[" + coupon("C1", "S1") + "," + coupon("C2", "S1") + ","
            + coupon("C3", "S2") + "]}";

    private static String coupon(final String id, final String storeId) {
        return "{\"coupon\":{\"coupon_base_info\":{\"coupon_id\":\"" + id + "\",\"coupon_name\":\"Coupon " + id
                + "\",\"relational_store_id\":\"" + storeId + "\"}}}";
    }

    /**
     * Runs before every test, so each test starts with the same stores and coupons.
     */
    @Before
    public void downloads() {
        final Gson gson = new Gson();
        DatabaseExecutor.execute(RuntimeEnvironment.getApplication(), (SQLiteDatabase db) -> {
            new StoreInfoDao().insertStore(db, gson.fromJson(STORES, StoreJsonModel.class));
            // The lambda returns the coupon insert's result as the callback's value; the store
            // insert's result is dropped.
            return new CouponDao().insertCoupon(db, gson.fromJson(COUPONS, CouponJsonModel.class));
        });
    }

    @Test
    public void pagesTheStoresCoupons() {
        // C2 is the second of S1's two coupons, so the pager is expected to open at index 1.
        final CouponDialogActivity activity = start("S1", "C2");
        final WrapContentHeightViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ib_card).getVisibility());

        // The page change is posted, so the looper is idled before the index is read.
        activity.showPreviousCoupon();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void keepsTheSwipedCouponWhenRecreated() {
        DocomoApplication.getInstance().initializeSession();
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponDialogActivity.class)
                .putExtra("key.store.storeID", "S1")
                .putExtra("key.coupon.couponId", "C1");
        final ActivityController<CouponDialogActivity> controller =
                Robolectric.buildActivity(CouponDialogActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ((WrapContentHeightViewPager) controller.get().findViewById(R.id.pager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();

        // Recreation is expected to keep the swiped page 1 instead of going back to C1, the coupon
        // named in the intent.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(controller.get().isFinishing());
        assertEquals(1, ((WrapContentHeightViewPager) controller.get().findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void onlyTheFlagTrueShowsTheCardButton() {
        final CouponDialogActivity activity = start("S2", "C3");
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ib_card).getVisibility());
        final WrapContentHeightViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(1, pager.getAdapter().getCount());
        // A single coupon: the page has no arrows.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ib_coupon_next).getVisibility());
    }

    @Test
    public void storeWithoutCouponsShowsTheErrorAndClosesOnOk() {
        // S9 has no coupons in the data, and the coupon extra is null.
        final CouponDialogActivity activity = start("S9", null);
        final DialogFragment dialog =
                (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("tag.coupon.error");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRefreshWhilePausedRebuildsTheCouponOnResume() {
        final ActivityController<CouponDialogActivity> controller = Robolectric.buildActivity(CouponDialogActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CouponDialogActivity.class)
                        .putExtra("key.store.storeID", "S2").putExtra("key.coupon.couponId", "C3")).setup();
        shadowOf(Looper.getMainLooper()).idle();
        final CouponFragment page = couponPage(controller.get());
        final View before = page.getView();

        // The refresh is issued while the screen is paused, and the page is expected to rebuild
        // only once it resumes.
        controller.pause();
        CouponFragment.refresh();
        shadowOf(Looper.getMainLooper()).idle();
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();

        // The page is built again, still showing its coupon.
        assertNotSame(before, page.getView());
        assertEquals("Coupon C3", ((TextView) page.getView().findViewById(R.id.tv_coupon_name)).getText().toString());
    }

    /**
     * Returns the first CouponFragment in the fragment manager and throws AssertionError if none
     * is there, so the test fails with a clear message.
     */
    private static CouponFragment couponPage(final CouponDialogActivity activity) {
        for (final Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CouponFragment) {
                return (CouponFragment) fragment;
            }
        }
        throw new AssertionError("no coupon page");
    }

    /**
     * A null couponId is put as a null String extra, which is how the error test starts the screen
     * without a coupon.
     */
    private static CouponDialogActivity start(final String storeId, final String couponId) {
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponDialogActivity.class)
                .putExtra("key.store.storeID", storeId)
                .putExtra("key.coupon.couponId", couponId);
        final CouponDialogActivity activity = Robolectric.buildActivity(CouponDialogActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
