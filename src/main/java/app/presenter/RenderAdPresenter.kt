package app.presenter

import ads.model.Ad
import ads.response.AdRequest
import ads.response.AdResponse
import android.content.Context
import android.view.View
import android.view.ViewGroup

/**
 * Renders a loaded ad; returns its view and the movie tracking id (0 when not a video).
 */
interface RenderAdPresenter {
    fun render(
        activityContext: Context,
        parent: ViewGroup?,
        requestContext: AdRequest,
        ad: Ad,
        success: () -> Unit,
        failure: (Throwable) -> Unit,
        response: AdResponse
    ): Pair<View, Long>
}
