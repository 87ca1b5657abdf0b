package com.ixvano.android.dpoint.service;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The coupon resends, asked for as the point update does after a login check while the app is in
 * the background: nothing is sent, and the wait for the three resends ends at once so that the
 * coupon list is still fetched.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponUpdateResendRequestServiceTest {

    @Test
    public void inTheBackgroundTheWaitForTheResendsEnds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CountDownLatch storeCouponLatch = new CountDownLatch(3);

        FavoriteStoreUpdateRequestService.sendAllStoreStatusUpdateRequest(app, storeCouponLatch);
        FavoriteCouponUpdateRequestService.sendAllCouponStatusUpdateRequest(app, storeCouponLatch);
        CouponUpdateResendRequestService.sendAllCouponUpdateRequest(app, storeCouponLatch);

        assertTrue(storeCouponLatch.await(1, TimeUnit.SECONDS));
    }
}
