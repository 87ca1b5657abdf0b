/*
 * Maps each deep-link kind to the URI string that identifies it.
 */
package push

enum class DeepLinkType(val value: String) {
    TOP("dpoint://top"),
    QUESTION("dpoint://questionaire")
}
