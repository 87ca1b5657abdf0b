/*
 * Copies brand, OS release, default-locale language code and device codename from android.os.Build
 * into a Build once.
 */
package jp.obvanex.sdk.android.v2.device

import java.util.Locale

internal class BuildProvider {

    val build: IBuild

    init {
        this.build = Build(
            deviceBrand = android.os.Build.BRAND,
            osVersion = android.os.Build.VERSION.RELEASE,
            language = Locale.getDefault().language,
            deviceName = android.os.Build.DEVICE
        )
    }
}
