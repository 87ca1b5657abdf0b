/*
 * Renders an AdResponse into a view, reports the outcome through the success or failure callbacks,
 * and returns the view paired with a Long.
 */
package ads.response

import android.content.Context
import android.view.View
import android.view.ViewGroup
import kotlin.Pair

interface AdRenderer {
    fun setDelegate(delegate: AdEventListener?)

    fun getDelegate(): AdEventListener?

    fun render(
        context: Context,
        parent: ViewGroup?,
        success: () -> Unit,
        failure: (Throwable) -> Unit,
        response: AdResponse
    ): Pair<View, Long>
}
