package app.presenter

import ads.model.Ad
import ads.response.AdParam
import ads.response.AdRequest
import android.content.Context

/**
 * Requests one ad (blocking; AdSdk calls it on a worker thread).
 */
interface GetAdPresenter {
    fun request(activityContext: Context, requestContext: AdRequest, requestParam: AdParam): Ad
}
