/*
 * These hooks are stored in the settings by the builder, for coupon update requests with and
 * without a callback and for coupon and store resend flags keyed by id.
 */
package com.ixvano.android.dpointsdk.localinterface;

public interface UserCustomApiInterface {
    void runCouponUpdateRequest(String couponId);
    void runCouponUpdateRequestWithCallback(String couponId);
    void updateCouponResendFlag(String couponId, boolean state);
    void updateStoreResendFlag(String storeId, boolean state);
}
