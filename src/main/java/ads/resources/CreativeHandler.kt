/*
 * Declares a handler that builds banner and native renderers from resources, reports a renderer's
 * PlatformKind state, releases it, and decides whether a debugger is enabled.
 */
package ads.resources

import android.content.Context
import ad.resource.AppLovinMaxBannerAdResource
import ad.resource.AppLovinMaxNativeAdResource
import ads.response.AdRenderer
import ads.response.AdRequest
import kind.PlatformKind

interface CreativeHandler {
    fun createBanner(
        resource: AppLovinMaxBannerAdResource,
        requestContext: AdRequest
    ): AdRenderer

    fun createNative(
        resource: AppLovinMaxNativeAdResource,
        requestContext: AdRequest
    ): AdRenderer

    fun getContentState(content: AdRenderer?): PlatformKind

    fun releaseContent(content: AdRenderer?)

    /**
     * The creative debugger flag is nullable, so an unset value reaches the implementation as
     * null.
     */
    fun isDebuggerEnabled(context: Context, isCreativeDebuggerEnabled: Boolean?): Boolean
}
