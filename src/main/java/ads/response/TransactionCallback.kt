/*
 * Listener for ad transactions: start reports format and platform, result reports success, cipher
 * mode and event kind; both carry placementId and transactionId so they can be paired.
 */
package ads.response

import kind.AdFormatKind
import kind.CipherModeKind
import kind.EventKind
import kind.PlatformKind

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
