/*
 * Declares a URL handler that takes optional tracking data and answers with a Boolean.
 */
package app.loader

import app.sydador.ad.SydadorTrackingRequest

interface UrlInterceptor {
    fun handleUrl(url: String, data: SydadorTrackingRequest?): Boolean
}
