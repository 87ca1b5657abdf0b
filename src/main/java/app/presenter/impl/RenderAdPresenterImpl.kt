/*
 * Implements RenderAdPresenter on an injected AdRenderer: it first checks that the ad carries
 * content, then gives that content, the callbacks and the response to the renderer.
 */
package app.presenter.impl

import ad.sdk.api.AdRenderer
import ads.model.Ad
import ads.response.AdRequest
import ads.response.AdResponse
import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.presenter.RenderAdPresenter
import error.RequestField
import error.ResponseError
import error.SdkException

class RenderAdPresenterImpl(private val renderer: AdRenderer) : RenderAdPresenter {
    /**
     * An ad without content (a delivery failure) cannot be rendered: it throws SdkException.
     */
    override fun render(
        activityContext: Context,
        parent: ViewGroup?,
        requestContext: AdRequest,
        ad: Ad,
        success: () -> Unit,
        failure: (Throwable) -> Unit,
        response: AdResponse
    ): Pair<View, Long> {
        // A missing content throws before the renderer is reached, so neither the success nor the
        // failure callback runs for it.
        val content = ad.content
            ?: throw SdkException(ResponseError.ResponseParamNotFound(RequestField.ALX_AD_CONTENT))
        // The parent moves from second to fourth argument here, and the renderer's view and
        // tracking id pair is returned as is.
        return renderer.render(activityContext, requestContext, content, parent, success, failure, response)
    }
}
