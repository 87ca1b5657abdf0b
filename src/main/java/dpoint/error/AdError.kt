/*
 * A runtime exception for an ad placement whose text is its message, or a placeholder if the
 * message is null or empty, followed by the placement details.
 */
package dpoint.error

class AdError(
    private val placementID: String,
    private val transactionId: String?,
    message: String? = null,
    cause: Throwable? = null,
) : RuntimeException(message, cause) {
    override fun toString(): String {
        val baseMsg = message?.takeIf { it.isNotEmpty() } ?: "<empty message>"
        return "$baseMsg${PlacementDetailsFormatter.formatter(placementID,transactionId)}"
    }
}
