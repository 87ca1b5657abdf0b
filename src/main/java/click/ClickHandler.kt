package click

import android.os.SystemClock
import android.view.View

/**
 * Click listeners for the video ad views that drop a tap coming within 500 ms of the previous
 * accepted one (double taps would otherwise open a page or start playback twice).
 */
object ClickHandler {
    private const val INTERVAL_MS = 500L
    private var lastClickAt = 0L

    private fun accept(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickAt < INTERVAL_MS) return false
        lastClickAt = now
        return true
    }

    /**
     * Runs action on a click of view unless it follows the previous accepted click too closely.
     */
    fun setOnClick(view: View, action: (View) -> Unit) {
        view.setOnClickListener { if (accept()) action(it) }
    }

    /**
     * Same as setOnClick.
     */
    fun setClickListener(view: View, action: (View) -> Unit) {
        setOnClick(view, action)
    }
}
