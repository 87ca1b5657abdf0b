/*
 * Reports platform SDK extension versions and returns 0 on API levels where the queried extension
 * isn't available. The SdkExtensions lookups sit in holder objects that are reached only after the
 * level check passes.
 */
package lanvomex

import android.os.Build
import android.os.ext.SdkExtensions

object SdkExtensionVersions {

    fun getAdServicesVersion() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        AdServicesExtensionHolder.EXTENSION_VERSION
    } else {
        0
    }

    /**
     * Only API 31 and 32 (S, S_V2) report a value; 33 and later return 0 here.
     */
    fun getSExtensionVersion() = when (Build.VERSION.SDK_INT) {
        Build.VERSION_CODES.S, Build.VERSION_CODES.S_V2 -> {
            SExtensionHolder.EXTENSION_VERSION
        }
        else -> {
            0
        }
    }

    // Kept in a separate holder so SdkExtensions is only touched on supported API levels
    private object SExtensionHolder {
        val EXTENSION_VERSION: Int
            get() = SdkExtensions.getExtensionVersion(Build.VERSION_CODES.S)
    }

    private object AdServicesExtensionHolder {
        val EXTENSION_VERSION: Int
            get() = SdkExtensions.getExtensionVersion(SdkExtensions.AD_SERVICES)
    }
}
