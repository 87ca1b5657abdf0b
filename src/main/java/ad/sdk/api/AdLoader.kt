package ad.sdk.api

import ads.model.Ad
import ads.response.AdParam
import ads.response.AdRequest
import android.content.Context

/**
 * Loads one ad for a request; failures are thrown as error.SdkException.
 */
interface AdLoader {
    fun loadAd(activityContext: Context, requestContext: AdRequest, requestParam: AdParam): Ad
}
