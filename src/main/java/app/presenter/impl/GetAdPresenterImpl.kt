/*
 * Implements GetAdPresenter by handing the blocking request straight to the injected AdLoader and
 * returning the Ad it loads.
 */
package app.presenter.impl

import ad.sdk.api.AdLoader
import ads.model.Ad
import ads.response.AdParam
import ads.response.AdRequest
import android.content.Context
import app.presenter.GetAdPresenter

class GetAdPresenterImpl(private val adLoader: AdLoader) : GetAdPresenter {
    override fun request(activityContext: Context, requestContext: AdRequest, requestParam: AdParam): Ad =
        adLoader.loadAd(activityContext, requestContext, requestParam)
}
