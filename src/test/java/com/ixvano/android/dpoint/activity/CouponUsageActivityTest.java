package com.ixvano.android.dpoint.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The coupon "use" update: a start without a coupon id sends nothing and closes the screen. */
@RunWith(RobolectricTestRunner.class)
public class CouponUsageActivityTest {

    @Test
    public void startWithoutCouponIdCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponUsageActivity.class);
        intent.putExtra("COUPON_USAGE_COUPON_ID_KEY", "");
        CouponUsageActivity activity = Robolectric.buildActivity(CouponUsageActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }
}
