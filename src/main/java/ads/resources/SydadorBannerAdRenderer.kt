package ads.resources

import ad.resource.BannerAdResource
import ads.response.AbstractAdRenderer
import ads.response.AdRequest
import ads.response.AdResponse
import ads.response.AdWebViewClient
import ads.response.loadHtml
import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import app.log.Logger
import com.ixvano.android.sydador.sdk.activity.WebViewActivity
import sydador.config.SydadorConfig

/**
 * Renders a Sydador HTML banner in a WebView. The page finishing reports success, a load error
 * failure (AdWebViewClient SYDADOR_BANNER); clicks open in the browser or in WebViewActivity
 * ("url" extra) as the delivery's open method says.
 */
class SydadorBannerAdRenderer(
    private val resource: BannerAdResource,
    private val requestContext: AdRequest,
) : AbstractAdRenderer() {
    @SuppressLint("SetJavaScriptEnabled")
    override fun render(
        context: Context,
        parent: ViewGroup?,
        success: () -> Unit,
        failure: (Throwable) -> Unit,
        response: AdResponse,
    ): Pair<View, Long> {
        Logger.info("renderAd by SydadorBannerAd. (pid:${requestContext.placementId}, tid:${requestContext.requestId})")
        val webView = WebView(context)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = AdWebViewClient(
            context,
            AdWebViewClient.LoadType.SYDADOR_BANNER,
            success,
            failure,
            getDelegate(),
            resource.openMethod,
            "url",
            WebViewActivity::class.java,
            requestContext.placementId,
            requestContext.requestId
        )
        webView.loadHtml(SydadorConfig.getOrCreate().baseUrl, resource.html)
        return Pair(webView, 0L)
    }
}
