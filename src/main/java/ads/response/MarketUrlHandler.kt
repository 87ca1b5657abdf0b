/*
 * Gates URLs before they are opened: a URL starting with "market:" returns true only when the
 * package in playStorePackage is enabled, and otherwise shows a long Toast with
 * InstallChecker.storeUnavailableMessage and returns false, while every other URL returns true.
 */
package ads.response

import android.content.Context
import android.content.pm.PackageManager
import android.widget.Toast

class MarketUrlHandler(
    private val context: Context
) {
    private val playStorePackage = "com.android.vending"

    private fun isPlayStoreEnabled(): Boolean {
        val pm = context.packageManager
        return try {
            val state = pm.getApplicationEnabledSetting(playStorePackage)
            when (state) {
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED -> {
                    false
                }
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER -> {
                    false
                }
                else -> {
                    true
                }
            }
        } catch (e: IllegalArgumentException) {
            // getApplicationEnabledSetting throws IllegalArgumentException when the package is not
            // installed, and that case counts as unavailable.
            false
        }
    }

    fun openMarketUrl(url: String): Boolean {
        return if (url.startsWith("market:")) {
            if (isPlayStoreEnabled()) {
                true
            } else {
                Toast.makeText(context, InstallChecker.storeUnavailableMessage, Toast.LENGTH_LONG).show()
                false
            }
        } else {
            true
        }
    }
}
