package stamp;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.ixvano.android.dpoint.enumerate.StampRetryCount;
import com.ixvano.android.dpoint.json.model.sub.ReceiptList;

/**
 * Counts the stamp information requests made for one receipt's store: the stamps of a purchase
 * may reach the stamp server late, so an empty answer is asked again, up to
 * {@link StampRetryCount#FORTH_TIME}. The stamp id asked for is the receipt's affiliated store id
 * (the stamp shop code).
 */
public class StampRetryManager {

    private final String stampId;
    private StampRetryCount retryCount;

    /**
     * @param receipt receipt whose store's stamps are requested
     */
    public StampRetryManager(final ReceiptList receipt) {
        stampId = receipt != null ? receipt.getAffiliatedStoreId() : null;
        // A receipt without a store has no stamps to ask for: no count, so no request is made.
        retryCount = TextUtils.isEmpty(stampId) ? null : StampRetryCount.FIRST_TIME;
    }

    /**
     * @return the current attempt, or null when no request is to be made
     */
    @Nullable
    public StampRetryCount getRetryCount() {
        return retryCount;
    }

    /**
     * Moves to the next attempt; stays at {@link StampRetryCount#FORTH_TIME}.
     */
    public void increment() {
        if (retryCount != null && retryCount != StampRetryCount.FORTH_TIME) {
            retryCount = StampRetryCount.fromValue(retryCount.getValue() + 1);
        }
    }

    /**
     * @return the stamp shop code asked for, null when the receipt has no store
     */
    @Nullable
    public String getStampId() {
        return stampId;
    }
}
