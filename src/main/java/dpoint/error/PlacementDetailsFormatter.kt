/*
 * Formats the placement and transaction ids, and a null transaction id is printed as null.
 */
package dpoint.error

object PlacementDetailsFormatter {
    val formatter: (String, String?) -> String =
        { placementId, transactionId ->
            "(placementId:$placementId, transactionId:$transactionId)"
        }
}
