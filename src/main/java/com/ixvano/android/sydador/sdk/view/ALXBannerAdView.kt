/*
 * Hosts a banner ad inside this RelativeLayout: it requests an ad through AdSdk, adds the rendered
 * ad view as a child and reports success or failure to a LoadListener. loadAd sets up the request
 * state and calls renderAd, which passes renderHandler to AdSdk.requestAd as its callback.
 * renderHandler adds the ad view, and the presenter's own callbacks later go to
 * onContentLoadSuccess, which stores the response, or to onContentLoadFailure, which clears the
 * views and may request again. The attach listener and loadAd share addViewedTime, so an attach
 * that happens before loading is still reported with its time. onPause, onResume and onDestroy act
 * only on a response stored by a successful content load.
 */
package com.ixvano.android.sydador.sdk.view

import error.description
import app.log.Logger
import app.sydador.ad.AdPresenter as ALXAdResponse
import app.sydador.ad.AdSdk
import app.sydador.ad.AdSize
import com.ixvano.android.sydador.sdk.ColorIds
import ads.model.AdResult
import ad.model.Platform
import platform.PlatformLookup
import ads.response.AdParam
import ads.response.AdRequest
import dpoint.error.AdError
import error.PlatformError
import error.SdkException
import kind.TracePoint as AdEvent
import app.dialog.DialogLauncher
import androidx.core.content.ContextCompat
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout

class ALXBannerAdView @JvmOverloads constructor(context: Context, attributes: AttributeSet? = null, defStyle: Int = 0, defStyleRes: Int = 0) : RelativeLayout(context, attributes, defStyle, defStyleRes) {
    /**
     * Set on each loadAd call; the attach listener checks isInitialized to tell whether a request
     * exists yet.
     */
    private lateinit var requestContext: AdRequest
    private lateinit var appContext: Context
    private var cacheEnabled = false
    var error: Throwable? = null
    private var listener: LoadListener? = null

    @Deprecated("ALXAdResponse.getAdType から取得する方法に統合予定.")
    var mDisplayAdType: String? = null

    @Deprecated("ALXAdResponse.getAdPlatform から取得する方法に統合予定.")
    var mDisplayAdPlatform: String? = null

    @Deprecated("ALXAdResponse.getAdOthers から取得する方法に統合予定.")
    var mDisplayAdOthers: String? = null
    /**
     * Set to this view in loadAd and given to the presenter as the parent of the rendered ad.
     */
    private var parentView: ViewGroup? = null
    private lateinit var requestParam: AdParam
    /**
     * Assigned only in onContentLoadSuccess and reset to null on content failure, so the lifecycle
     * methods do nothing in between.
     */
    var response: ALXAdResponse? = null
    /**
     * System.nanoTime of an attach that came before loadAd; loadAd passes it to reportAt.
     */
    private var addViewedTime: Long? = null

    init {
        addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // Before loadAd runs, requestContext is unset and reading it would throw, so only
                // the time is kept.
                if (this@ALXBannerAdView::requestContext.isInitialized) {
                    Logger.info("addView (pid:${requestContext.placementId}, tid:${requestContext.requestId})")
                    requestContext.report(listOf(AdEvent.ADD_VIEW_BANNER))
                } else {
                    // Remember when the view was attached before loadAd started.
                    addViewedTime = System.nanoTime()
                }
            }

            override fun onViewDetachedFromWindow(v: View) {
            }
        })
    }

    /**
     * Only releases the stored response; child views are left in place.
     */
    fun onDestroy() {
        response?.clear()
    }

    fun loadAd(activityContext: Context, placementID: String, request: AdSize) {
        Logger.info("loadAd start (pid:$placementID)")
        appContext = activityContext.getApplicationContext()
        requestParam = request.toAdRequestParam()
        // Each call replaces the request, so any later log or trace line, callbacks included, uses
        // the newest placement and request ids.
        requestContext = AdRequest(placementID, AdRequest.RequestType.Banner)
        requestContext.report(
            listOf(
                AdEvent.ORIGIN,
                AdEvent.LOAD_AD,
                AdEvent.LOAD_AD_ADD_VIEW_BANNER
            )
        )
        // Replays the attach event under the new request, stamped with the stored time rather than
        // the current one.
        if (addViewedTime != null) {
            Logger.info("addViewed (pid:" + requestContext.placementId + ", tid:" + requestContext.requestId + ')'.toString())
            requestContext.reportAt(listOf(AdEvent.ADD_VIEW_BANNER), addViewedTime)
        }
        parentView = this
        renderAd(activityContext)
        Logger.info("loadAd end (pid:$placementID, tid:" + requestContext.requestId + ')'.toString())
    }

    /**
     * Used for the first load and for every retry from onContentLoadFailure; retries reuse the
     * same requestContext and requestParam, so they share one request id.
     */
    private fun renderAd(activityContext: Context) {
        AdSdk.requestAd(
            activityContext, requestContext, requestParam,
            ::renderHandler, cacheEnabled
        )
    }

    /**
     * 画面から見えなくなったときに停止するものがあれば停止します。
     */
    fun onPause() {
        response?.pauseTracking()
    }

    /**
     * 再び表示されたときに再開するものがあれば再開します。
     */
    fun onResume() {
        response?.resumeTracking()
    }

    /**
     * ロードの成功・失敗をコールバックするためのリスナーを登録します。
     * @param listener [LoadListener] ロードの成功・失敗のコールバックを受け取るリスナー
     */
    fun setOnLoadedListener(listener: LoadListener) {
        this.listener = listener
    }

    /**
     * Both notifySuccess and handleLoadError complete the LOAD_AD trace before the listener is
     * called.
     */
    private fun notifySuccess() {
        requestContext.complete(listOf(AdEvent.LOAD_AD))
        listener?.onSuccess()
    }

    /**
     * ロード失敗時のエラーを渡します。
     */
    private fun handleLoadError(error: Throwable) {
        requestContext.complete(listOf(AdEvent.LOAD_AD))
        listener?.onFailure(error)
    }

    private fun renderHandler(
        activityContext: Context,
        response: ALXAdResponse?,
        error: Throwable?
    ) {
        if (error != null) {
            Logger.error("loadAd error (pid:${requestContext.placementId}, tid:${requestContext.requestId})", error)
            // An AdError passes through unchanged; any other error is wrapped with the current
            // placement and request ids.
            val adError = when (error) {
                is AdError -> error
                is SdkException -> AdError(
                    placementID = requestContext.placementId,
                    transactionId = requestContext.requestId,
                    cause = error,
                )
                else -> AdError(
                    placementID = requestContext.placementId,
                    transactionId = requestContext.requestId,
                    cause = error,
                )
            }
            handleLoadError(adError)
            return
        }

        // A callback with no error and no response is still treated as a failure.
        if (response == null) {
            handleLoadError(AdError(requestContext.placementId, requestContext.requestId))
            return
        }

        try {
            Logger.info("before child count:$childCount (pid:${requestContext.placementId}, tid:${requestContext.requestId})")
            // The returned pair holds the ad view first and optional display metadata second; the
            // success and failure lambdas may run later, after this method returns.
            val created = response.renderAd(
                activityContext = activityContext,
                parent = parentView,
                success = { onContentLoadSuccess(response) },
                failure = { renderError -> onContentLoadFailure(activityContext, response, renderError) },
            )
            // The ad view is sized to this layout, not to the display.
            addView(created.first, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

            // The second value may be null, in which case all three display fields become null.
            mDisplayAdType = created.second?.displayAdType
            mDisplayAdPlatform = created.second?.displayAdPlatform
            mDisplayAdOthers = created.second?.displayAdOthers

            Logger.info("DisplayAdType:$mDisplayAdType (pid:${requestContext.placementId}, tid:${requestContext.requestId})")
            Logger.info("DisplayAdPlatform: $mDisplayAdPlatform (pid:${requestContext.placementId}, tid:${requestContext.requestId})")
            Logger.info("DisplayAdOthers: $mDisplayAdOthers (pid:${requestContext.placementId}, tid:${requestContext.requestId})")

            // The button is added after the ad view, so the layout draws it above the ad, in the
            // top-left corner at its natural size.
            if (requestContext.hasTraces()) {
                val debugButton = Button(activityContext).apply {
                    text = "Debug"
                    alpha = 0.75f
                    setBackgroundColor(ContextCompat.getColor(context, ColorIds.debugButtonBackground))
                    setTextColor(Color.BLACK)
                    setOnClickListener { onDebugClick(activityContext) }
                }
                addView(debugButton, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            }
            Logger.info("after child count:$childCount (pid:${requestContext.placementId}, tid:${requestContext.requestId})")
        } catch (e: SdkException) {
            // Unlike the general catch below, this path leaves any views already added in place.
            Logger.error("Banner renderAd catch exception (pid:${requestContext.placementId}, tid:${requestContext.requestId})", e)
            handleLoadError(
                AdError(
                    placementID = requestContext.placementId,
                    transactionId = requestContext.requestId,
                    cause = e,
                )
            )
        } catch (e: Exception) {
            // Any exception other than SdkException removes the views added so far and reports
            // failure to the listener.
            Logger.error("Banner renderAd catch exception (pid:${requestContext.placementId}, tid:${requestContext.requestId})", e)
            removeAllViews()
            handleLoadError(
                AdError(
                    placementID = requestContext.placementId,
                    transactionId = requestContext.requestId,
                    cause = e,
                )
            )
        }
    }

    /**
     * コンテンツのロードに成功したら、表示させます。
     */
    private fun onContentLoadSuccess(response: ALXAdResponse) {
        Logger.info("banner content load success (pid:${requestContext.placementId}, tid:${requestContext.requestId})")
        this.response = response
        // Only GAM and AppLovin banners replace the platform name using the ad content; for any
        // other result the value from renderHandler stays.
        when (response.getAd().deliveryResponse) {
            is AdResult.Success.GAMBanner -> {
                val platformResponse = PlatformLookup.gamPlatform(response.getAd().content)
                mDisplayAdPlatform = platformResponse?.platform
            }
            is AdResult.Success.AppLovinBanner -> {
                val platformResponse = PlatformLookup.appLovinPlatform(response.getAd().content)
                mDisplayAdPlatform = platformResponse?.platform
            }
            else -> null
        }
        // The final platform string is converted and written back onto the ad, so it can be read
        // from the response as well.
        this.response?.getAd()?.adPlatform = Platform.fromPlatform(mDisplayAdPlatform)
        notifySuccess()
    }

    /**
     * コンテンツのロードに失敗したら、次の広告コンテンツをロードするか、
     * リスナーに失敗を通知します。
     */
    private fun onContentLoadFailure(activityContext: Context, response: ALXAdResponse, error: Throwable){
        // Removes the ad view and any debug button, so a retry starts with an empty layout.
        removeAllViews()
        Logger.warn("${mDisplayAdType} content load failure (pid:${requestContext.placementId}, tid:${requestContext.requestId})")
        this.response = null
        // For a video ad, an SdkException leads to a new request and any other error goes to the
        // listener; every non-video failure requests again without telling the listener.
        if (mDisplayAdType == "video") {
            if (error is SdkException) {
                renderAd(activityContext)
            } else {
                val throwable = AdError(
                    placementID = requestContext.placementId,
                    transactionId = requestContext.requestId,
                    message = error.message,
                    cause = error,
                )
                handleLoadError(throwable)
            }
        } else {
            Logger.warn(
                "WebView Error (pid:${requestContext.placementId}, tid:${requestContext.requestId}): ${
                    PlatformError.BannerRenderFailed(
                        error.message ?: ""
                    ).description
                }"
            )
            // Visibility trackers from the failed presenter are cleared before the new request.
            response.clearVisibilityTrackers()
            renderAd(activityContext)
        }

    }

    private fun onDebugClick(activityContext: Context) {
        // Opens a dialog built from the current request context; the button that calls this exists
        // only when that context has traces.
        DialogLauncher.launch(activityContext, requestContext)
    }

    /**
     * Every failure this view passes to onFailure is an AdError, and both methods are called only
     * after LOAD_AD has been completed.
     */
    interface LoadListener {

        /**
         * ロードの成功を通知します。
         */
        fun onSuccess()

        /**
         * ロードの失敗を通知します。
         */
        fun onFailure(error: Throwable)
    }
}
