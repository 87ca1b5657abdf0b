package ad.core

import android.content.Context
import app.sydador.ad.SdkSettings

/**
 * The SDK core's state after setup: the application context and the settings given to setup.
 * A null settings value keeps the settings held so far.
 */
object AdSdk {
    @Volatile
    var applicationContext: Context? = null
        private set

    @Volatile
    var settings: SdkSettings = SdkSettings()
        private set

    fun initialize(context: Context, settings: SdkSettings?) {
        applicationContext = context.applicationContext
        settings?.let { this.settings = it }
    }
}
