package visibility

/**
 * Polled by WorkTimeHandler on every 100 ms tick while registered.
 */
interface TrackingObserver {
    fun checkVisibility()
}
