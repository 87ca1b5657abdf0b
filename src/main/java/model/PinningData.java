package model;

/**
 * Pinning state of a store's message box that may still have to be sent: store id, pinning
 * status (1 pinned, 0 not) and the pending {@link com.ixvano.android.dpoint.enumerate.ResendFlag}
 * value.
 */
public class PinningData {

    private final String storeId;
    private final int pinningStatus;
    private final Integer resendFlag;

    /**
     * @param storeId       store id
     * @param pinningStatus 1 pinned, 0 not
     * @param resendFlag    resend flag value
     */
    public PinningData(final String storeId, final int pinningStatus, final Integer resendFlag) {
        this.storeId = storeId;
        this.pinningStatus = pinningStatus;
        this.resendFlag = resendFlag;
    }

    public String getStoreId() {
        return storeId;
    }

    public int getPinningStatus() {
        return pinningStatus;
    }

    public Integer getResendFlag() {
        return resendFlag;
    }
}
