package util;

import com.ixvano.android.dpoint.json.model.sub.ReceiptList;
import com.ixvano.android.dpoint.json.model.sub.StageData;

/**
 * Reads the member stage code a receipt was issued under.
 */
public class ReceiptStageStatusSource {

    private final ReceiptList receiptList;

    /**
     * @param receiptList the receipt
     */
    public ReceiptStageStatusSource(final ReceiptList receiptList) {
        this.receiptList = receiptList;
    }

    /**
     * @return the stage code of the receipt ({@code DpointClubStageStatus} value), or null when the
     * receipt carries no stage
     */
    public String getStatus() {
        if (receiptList == null) {
            return null;
        }
        final StageData stageData = receiptList.getStageData();
        return stageData == null ? null : stageData.getStageCode();
    }
}
