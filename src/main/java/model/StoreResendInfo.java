package model;

/**
 * A store whose favorite change is still to be sent: its id and the pending
 * {@link com.ixvano.android.dpoint.enumerate.CouponResendStatus} value.
 */
public class StoreResendInfo {

    private final String storeId;
    private final Integer resendFlag;

    /**
     * @param storeId     store id
     * @param resendFlag resend status value
     */
    public StoreResendInfo(final String storeId, final Integer resendFlag) {
        this.storeId = storeId;
        this.resendFlag = resendFlag;
    }

    public String getStoreId() {
        return storeId;
    }

    public Integer getResendFlag() {
        return resendFlag;
    }
}
