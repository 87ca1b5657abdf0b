/*
 * Stand-in for the Amazon Publisher Services (APS) bid values the banner pre-bid request sends
 * (the APS SDK is not served). A plain holder of the bid's b, h and slots values.
 */
package ad.resource

class AmazonParams(
    val amznB: String?,
    val amznH: String?,
    val amznSlots: String?
)
