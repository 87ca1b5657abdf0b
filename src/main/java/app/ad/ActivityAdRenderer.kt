/*
 * Implements the app's AdRenderer by handing the activity context, optional parent, both callbacks
 * and the response unchanged to the content's render, and returns its view-and-Long pair.
 */
package app.ad

import ads.response.AdRenderer
import ads.response.AdResponse
import android.content.Context
import android.view.View
import android.view.ViewGroup

/**
 * Creates an ad's view by letting its content render itself.
 */
class ActivityAdRenderer : app.adrequest.AdRenderer {
    override fun createView(
        activityContext: Context,
        parent: ViewGroup?,
        content: AdRenderer,
        success: () -> Unit,
        failure: (error: Throwable) -> Unit,
        response: AdResponse
    ): Pair<View, Long> = content.render(activityContext, parent, success, failure, response)
}
