package ads.response

import error.description
import android.content.Context
import android.graphics.Bitmap
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import kind.OpenMethod
import app.log.Logger
import error.PlatformError
import error.SdkException

/**
 * Web view client for ad creatives. LoadType decides how page finish and navigation are handled,
 * and the failure callback fires at most once per instance.
 */
class AdWebViewClient<T>(
    private val context: Context,
    private val type: LoadType = LoadType.NONE,
    private var successCallback: () -> Unit = {},
    private val failureCallback: (Throwable) -> Unit = {},
    private val delegate: AdEventListener? = null,
    private val openMethod: OpenMethod = OpenMethod.BROWSER,
    private val key: String = "",
    private val clazz: Class<T>? = null,
    private val placementId: String? = null,
    private val transactionId: String? = null
) : WebViewClient() {

    private var loadingDisabled: Boolean = false

    // Set by the first error, or by a banner page finishing. Once set, later errors are ignored,
    // so a banner never reports failure after success.
    private var errorReported: Boolean = false

    /**
     * Disables additional loading of successive urls, eg: Clicks.  Only supported for banner types.
     */
    fun setLoadingDisabled(loadingDisabled: Boolean) {
        this.loadingDisabled = loadingDisabled
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        Logger.log("onPageFinished. (pid:$placementId, tid:$transactionId)")
        when (type) {
            // Banners report success when the page finishes. The flag stops a later load error
            // from also reporting failure. If an error came first, successCallback has already
            // been replaced with a no-op.
            LoadType.SYDADOR_BANNER -> {
                successCallback()
                errorReported = true
            }
            else -> { /* No op */ }
        }
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        Logger.log("onPageStarted. (pid:$placementId, tid:$transactionId)")
    }

    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        reportError(description)
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        super.onReceivedSslError(view, handler, error)
        reportError(error.toString())
    }

    /**
     * Returns true when the webview should NOT load the URL. Returns false if
     * webview should load the URL.
     *
     * @param view    webview to validate
     * @param request navigation request information
     * @return true if the host application wants to leave the current WebView
     * and handle the url itself, otherwise return false.
     */
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val url = request.url.toString()
        Logger.log("shouldOverrideUrlLoading url: $url (pid:$placementId, tid:$transactionId)")
        when (type) {
            LoadType.SYDADOR_BANNER -> {
                // With loading disabled, navigation is consumed and neither the click handler nor
                // the WebView acts on it.
                if (loadingDisabled) return true

                Logger.log("open_method: $openMethod (pid:$placementId, tid:$transactionId)")
                // Both open methods return true, so the banner WebView itself never navigates away
                // from the creative.
                when (openMethod) {
                    OpenMethod.BROWSER -> {
                        ClickHandler.handleClick(context, url, delegate, true)
                        return true
                    }

                    OpenMethod.WEB_VIEW -> {
                        ClickHandler.handleClickWithActivity(context, url, delegate, key, clazz, true)
                        return true
                    }
                }
            }

            LoadType.ACTIVITY -> {
                // For ACTIVITY the click handler's result decides whether the WebView loads the
                // URL.
                return ClickHandler.openNonWebUrl(url, view, placementId, transactionId)
            }

            else -> { /* No Op */
            }
        }

        // The WebView does not load the URL itself
        return true
    }

    /**
     * Returns true when the webview should NOT load the URL. Returns false if
     * webview should load the URL.
     *
     * @param view webview to validate
     * @param url  url to load
     * @return true if the host application wants to leave the current WebView
     * and handle the url itself, otherwise return false.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        // A null view or URL is left to the WebView to load normally.
        if (view == null || url == null) return false

        Logger.log("shouldOverrideUrlLoading url: $url (pid:$placementId, tid:$transactionId)")
        when (type) {
            LoadType.SYDADOR_BANNER -> {
                if (loadingDisabled) return true

                when (openMethod) {
                    OpenMethod.BROWSER -> {
                        ClickHandler.handleClick(context, url, delegate, true)
                        return true
                    }

                    OpenMethod.WEB_VIEW -> {
                        ClickHandler.handleClickWithActivity(context, url, delegate, key, clazz, true)
                        return true
                    }
                }
            }

            LoadType.ACTIVITY -> {
                return ClickHandler.openNonWebUrl(url, view, placementId, transactionId)
            }

            else -> { /* No Op */
            }
        }

        // The WebView does not load the URL itself
        return true
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        // A null error gives the text "null" here, not an empty description.
        reportError(error?.description.toString())
    }

    // Clearing successCallback stops a later onPageFinished from reporting success after a failure
    // was already delivered.
    private fun reportError(description: String?) {
        if (!errorReported) {
            errorReported = true
            failureCallback(SdkException(PlatformError.BannerRenderFailed(description ?: "")))
            successCallback = {}
        }
    }

    enum class LoadType {
        SYDADOR_BANNER,
        ACTIVITY,
        NONE
    }
}
