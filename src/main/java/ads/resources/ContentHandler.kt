/*
 * Declares a handler that checks support for a Context, builds banner and native renderers, and
 * reads the info or state of a renderer or releases it.
 */
package ads.resources

import android.content.Context
import ad.resource.GamBannerAdResource
import ad.resource.GamNativeAdResource
import ads.response.AdRenderer
import ads.response.AdRequest
import kind.ContentKind
import kind.PlatformKind

interface ContentHandler {
    fun isSupported(context: Context): Boolean
    fun createBanner(resource: GamBannerAdResource, requestContext: AdRequest): AdRenderer
    fun createNative(resource: GamNativeAdResource, requestContext: AdRequest): AdRenderer
    /**
     * Accepts a null renderer and may return no info, while getContentState always returns a
     * PlatformKind.
     */
    fun getContentInfo(content: AdRenderer?): ContentKind?
    fun getContentState(content: AdRenderer?): PlatformKind
    fun releaseContent(content: AdRenderer?)
}
