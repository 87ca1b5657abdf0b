/*
 * Declares how an ad request context and parameter become an Ad.
 */
package app.adrequest

import ads.model.Ad
import ads.response.AdParam
import ads.response.AdRequest

interface AdRequestFactory {
    fun createRequest(requestContext: AdRequest, requestParam: AdParam): Ad
}
