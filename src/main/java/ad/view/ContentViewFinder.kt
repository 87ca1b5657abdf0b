/*
 * Finds the view whose id is android.R.id.content, trying the Activity's window first and then the
 * root of the given view's tree. It returns null when neither source gives a view.
 */
package ad.view

import androidx.core.view.ViewCompat
import app.log.Logger
import android.app.Activity
import android.content.Context
import android.view.View

internal class ContentViewFinder {

    /**
     * Activity の content ViewGroup を取得する（Activity の場合のみ有効）
     */
    private fun findActivityContentView(context: Context?): View? {
        if (context is Activity) {
            return context.window.decorView.findViewById(android.R.id.content)
        }
        return null
    }

    /**
     * View ツリーの RootView から content ViewGroup を取得する
     */
    private fun findRootContentView(view: View?): View? {
        if (view == null) {
            return null
        }

        // The warning only logs, and the lookup continues on the unattached view.
        if (!ViewCompat.isAttachedToWindow(view)) {
            Logger.warn("Attempting to call View#getRootView() on an unattached View.")
        }

        val rootView = view.rootView ?: return null

        // If the root has no content child, the root itself is returned.
        return rootView.findViewById(android.R.id.content) ?: rootView
    }

    /**
     * The Activity's content view wins when it exists. The root lookup still runs, and may log its
     * warning, even when the Activity result is used.
     */
    fun findContentView(context: Context?, parentView: View?): View? {
        var contentView = findActivityContentView(context)
        val rootContentView = findRootContentView(parentView)
        if (contentView == null) {
            contentView = rootContentView
        }
        return contentView
    }

}
