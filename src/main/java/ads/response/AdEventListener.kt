/*
 * Receives ad events, optionally with the request they belong to.
 */
package ads.response

interface AdEventListener {
    fun didReceiveEvent(event: AdEvent, requestContext: AdRequest? = null)
}
