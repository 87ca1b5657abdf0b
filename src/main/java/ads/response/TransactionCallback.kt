package ads.response

import ads.tracking.AdFormatKind
import ads.tracking.CipherModeKind
import ads.tracking.EventKind
import ads.tracking.PlatformKind

/**
 * Both calls carry the same placementId and transactionId pair.
 */
interface TransactionCallback {
    fun onTransactionStart(
        placementId: String,
        transactionId: String,
        type: AdFormatKind,
        platform: PlatformKind
    )

    fun onTransactionResult(
        isSuccess: Boolean,
        type: CipherModeKind,
        event: EventKind,
        placementId: String,
        transactionId: String
    )
}
