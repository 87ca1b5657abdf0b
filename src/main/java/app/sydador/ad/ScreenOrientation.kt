/*
 * Each constant carries the matching ActivityInfo orientation value, and UNSPECIFIED leaves the
 * choice to the system.
 */
package app.sydador.ad

import android.content.pm.ActivityInfo

/**
 * Orientation the full-screen video activity requests.
 */
enum class ScreenOrientation(val orientation: Int) {
    PORTRAIT(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT),
    LANDSCAPE(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE),
    UNSPECIFIED(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
}
