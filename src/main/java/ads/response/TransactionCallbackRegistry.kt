/*
 * One global mutable slot; assigning replaces any previous callback.
 */
package ads.response

object TransactionCallbackRegistry {
    var callback: TransactionCallback? = null
}
