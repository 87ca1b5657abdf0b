package ad.sdk.api

import ads.response.AdRequest
import ads.response.AdResponse
import android.content.Context
import android.view.View
import android.view.ViewGroup

/**
 * Renders an ad's content into a view; the Long is the movie tracking id (0 for non-video).
 */
interface AdRenderer {
    fun render(
        activityContext: Context,
        requestContext: AdRequest,
        content: ads.response.AdRenderer,
        parent: ViewGroup?,
        success: () -> Unit,
        failure: (Throwable) -> Unit,
        response: AdResponse,
    ): Pair<View, Long>
}
