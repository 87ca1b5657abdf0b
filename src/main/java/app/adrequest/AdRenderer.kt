/*
 * Declares how an Android view is built from ad content and its response, with success and failure
 * callbacks, returning the view paired with a Long.
 */
package app.adrequest

import android.content.Context
import android.view.View
import android.view.ViewGroup
import ads.response.AdRenderer as AdContent
import ads.response.AdResponse

interface AdRenderer {
    /*
        Creates a view for rendering ads.
     */
    fun createView(
        activityContext: Context,
        parent: ViewGroup?,
        content: AdContent,
        success: () -> Unit,
        failure: (error: Throwable) -> Unit,
        response: AdResponse
    ): Pair<View, Long>
}
