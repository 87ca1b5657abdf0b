package app.sydador.ad

import kind.CipherModeKind
import kind.EventKind

/**
 * What a beacon reports back to the transaction listener: cipher mode, event, placement id (pid)
 * and transaction id (tid).
 */
data class SydadorTrackingRequest(
    val type: CipherModeKind,
    val kind: EventKind,
    val pid: String,
    val tid: String
)
