package com.ixvano.android.dpoint.service;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.ixvano.android.dpoint.LocalApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The coupon resends, asked for as the point update does after a login check: in the background
 * nothing is sent and the wait for the three resends ends at once; in the foreground it ends once
 * each resend has run, also when a favorite change asks for the resends again meanwhile. Either
 * way the coupon list is still fetched.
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

    @Test
    public void aFavoriteChangeMeanwhileLeavesTheWaitForTheResendsToEnd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(Activity.class).setup();
        CountDownLatch storeCouponLatch = new CountDownLatch(3);

        FavoriteStoreUpdateRequestService.sendAllStoreStatusUpdateRequest(app, storeCouponLatch);
        FavoriteCouponUpdateRequestService.sendAllCouponStatusUpdateRequest(app, storeCouponLatch);
        CouponUpdateResendRequestService.sendAllCouponUpdateRequest(app, storeCouponLatch);
        FavoriteStoreUpdateRequestService.sendAllStoreStatusUpdateRequest(app, null);
        FavoriteCouponUpdateRequestService.sendAllCouponStatusUpdateRequest(app, null);
        CouponUpdateResendRequestService.sendAllCouponUpdateRequest(app, null);
        LocalApi.runStarted(FavoriteStoreUpdateRequestService.class);
        LocalApi.runStarted(FavoriteCouponUpdateRequestService.class);
        LocalApi.runStarted(CouponUpdateResendRequestService.class);

        assertTrue(storeCouponLatch.await(5, TimeUnit.SECONDS));
    }
}
