/*
 * Hands rendering straight to the app's render service, passing context, parent, content,
 * callbacks and response to createView and returning its view-and-Long pair as is.
 */
package ad.sdk

import ad.sdk.api.AdRenderer
import ads.response.AdRequest
import ads.response.AdResponse
import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.adrequest.AdRenderer as RenderService

class DefaultAdRenderer(
    private val renderService: RenderService,
) : AdRenderer {
    override fun render(
        activityContext: Context,
        requestContext: AdRequest,
        content: ads.response.AdRenderer,
        parent: ViewGroup?,
        success: () -> Unit,
        failure: (Throwable) -> Unit,
        response: AdResponse,
    ): Pair<View, Long> = renderService.createView(activityContext, parent, content, success, failure, response)
}
