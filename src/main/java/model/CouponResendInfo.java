package model;

/**
 * A coupon whose favorite change is still to be sent: its id and the pending
 * {@link com.ixvano.android.dpoint.enumerate.CouponResendStatus} value.
 */
public class CouponResendInfo {

    private final String couponId;
    private final Integer resendFlag;

    /**
     * @param couponId     coupon id
     * @param resendFlag resend status value
     */
    public CouponResendInfo(final String couponId, final Integer resendFlag) {
        this.couponId = couponId;
        this.resendFlag = resendFlag;
    }

    public String getCouponId() {
        return couponId;
    }

    public Integer getResendFlag() {
        return resendFlag;
    }
}
