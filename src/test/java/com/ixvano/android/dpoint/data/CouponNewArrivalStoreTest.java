/*
 * Writes through one CouponNewArrivalStore instance and reads through a new one, so each check
 * shows that the state lives in the app's storage, not in the object. The first test covers the
 * resend list, the second the geo-info and permission state.
 */
package com.ixvano.android.dpoint.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixvano.android.dpoint.enumerate.LocationPermissionState;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The coupon-use resend list and the geo-info state, as saved by one screen and read by another. */
@RunWith(RobolectricTestRunner.class)
public class CouponNewArrivalStoreTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void failedCouponUsesAreResentOnceEachUntilDeleted() {
        new CouponNewArrivalStore(context).saveFailedCouponId("C001");
        new CouponNewArrivalStore(context).addResendCouponId("C002");
        new CouponNewArrivalStore(context).addResendCouponId("C001");
        CouponNewArrivalStore store = new CouponNewArrivalStore(context);
        // C001 is saved as failed and then added again for resend, yet it appears once; the list
        // keeps first-added order: C001, C002.
        assertEquals(Arrays.asList("C001", "C002"), store.getResendCouponIdList());

        store.deleteResendCouponId("C001");
        assertEquals(Collections.singletonList("C002"), new CouponNewArrivalStore(context).getResendCouponIdList());
    }

    @Test
    public void geoInfoSwitchedOffByMissingGpsPermission() {
        CouponNewArrivalStore store = new CouponNewArrivalStore(context);
        store.initialize();
        assertEquals(LocationPermissionState.NOT_CHECKED, store.getPermissionState());
        store.setGeoInfoEnabled(true);
        store.onBackgroundPermissionGranted();
        new CouponNewArrivalStore(context).setGpsEnabled(false);

        // The GPS change went through another instance, yet this one sees geo info off and the
        // check finished.
        assertFalse(store.isGeoInfoEnabled());
        assertEquals(LocationPermissionState.CHECK_FINISHED, store.getPermissionState());
        assertTrue(store.getPermissionState().isPermissionNeeded(context));
    }
}
