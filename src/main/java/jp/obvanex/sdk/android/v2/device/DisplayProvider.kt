/*
 * Measures the default display once, when the object is built, and wraps the results in a Display.
 * Pixel width and height come from the WindowManager's DisplayMetrics, and the scale comes from
 * its density field. getDisplayMetrics fills a fresh DisplayMetrics, and getOrientation reads the
 * current configuration orientation.
 */
package jp.obvanex.sdk.android.v2.device

import android.content.Context
import android.content.res.Configuration
import android.util.DisplayMetrics
import android.view.WindowManager

import jp.obvanex.sdk.android.v2.IContextWrapper

class DisplayProvider(contextWrapper: IContextWrapper) {

    private var displayWidth: Int = 0
    private var displayHeight: Int = 0
    private var displayResolution: Float = 0f

    val display: IDisplay

    init {
        val displayMetrics = getDisplayMetrics(contextWrapper)
        if (getOrientation(contextWrapper) == Configuration.ORIENTATION_LANDSCAPE) {
            displayHeight = displayMetrics.heightPixels
            displayWidth = displayMetrics.widthPixels
        } else {
            displayWidth = displayMetrics.widthPixels
            displayHeight = displayMetrics.heightPixels
        }
        // density is the logical scale factor, for example 1.5 on a 240 dpi screen against the 160
        // dpi baseline.
        displayResolution = displayMetrics.density
        display = Display(
            displayWidth = displayWidth,
            displayHeight = displayHeight,
            displayResolution = displayResolution
        )
    }

    private fun getDisplayMetrics(contextWrapper: IContextWrapper): DisplayMetrics {
        val displayMetrics = DisplayMetrics()
        val windowManager = contextWrapper.getContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        return displayMetrics
    }

    /**
     * Returns one of the Configuration.ORIENTATION_* constants.
     */
    private fun getOrientation(contextWrapper: IContextWrapper): Int {
        return contextWrapper.getContext().resources.configuration.orientation
    }
}
