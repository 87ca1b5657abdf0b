package ad.sdk.api

import android.content.Context
import app.sydador.ad.SdkSettings

/**
 * Initialises the SDK's core with the caller's settings (may be null).
 */
interface SdkInitializer {
    fun initialize(context: Context, settings: SdkSettings?)
}
