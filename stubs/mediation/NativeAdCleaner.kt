/*
 * Stand-in for the GAM (Google Mobile Ads) and AppLovin MAX native-ad release helpers (the GAM SDK
 * is not in this build; the AppLovin SDK is, but only the mediation adapters use it). This build
 * renders no GAM or AppLovin content, so there is no native ad object to destroy; the calls only log.
 */
package mediation

import android.util.Log
import ads.response.AdRenderer

object NativeAdCleaner {
    fun releaseGamNative(content: AdRenderer?) {
        Log.d("NativeAdCleaner", "releaseGamNative: no GAM native in this build ($content)")
    }

    fun releaseNative(content: AdRenderer?) {
        Log.d("NativeAdCleaner", "releaseNative: no AppLovin native in this build ($content)")
    }
}
