/*
 * Forwards SDK setup to AdSdk with the given context and the settings, which may be null.
 */
package ad.sdk

import ad.core.AdSdk
import ad.sdk.api.SdkInitializer
import android.content.Context
import app.sydador.ad.SdkSettings

class DefaultSdkInitializer : SdkInitializer {
    override fun initialize(context: Context, settings: SdkSettings?) {
        AdSdk.initialize(context, settings)
    }
}
