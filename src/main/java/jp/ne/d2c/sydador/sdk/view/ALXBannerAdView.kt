/*
 * Banner view that loads an ad through AdLoader, renders the response into itself and reports the
 * outcome to a LoadListener. loadAd stores the request data and calls requestAd, which hands
 * renderHandler to AdLoader as the completion. renderHandler either reports a failure or replaces
 * the children with the rendered content. For non-video content it then starts an
 * ImpressionTracker whose onVisibilityChanged callback sends the InView event. setOnLoadedListener
 * should be called before loadAd, because results arriving while loadListener is null are silently
 * dropped.
 */
package jp.ne.d2c.sydador.sdk.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout

import debug.DebugMenu

import exceptions.AdErrorDetail
import exceptions.AdException

import app.log.Logger

import model.AdCallbacks
import model.AdEvent
import model.AdRequestContext
import model.AdRequestParam

import sdk.ALXAdResponse
import sdk.AdLoader
import sdk.AdMoviePlayer

import tracking.ImpressionTracker

class ALXBannerAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : RelativeLayout(context, attrs, defStyleAttr, defStyleRes),
    ImpressionTracker.Listener {

    private lateinit var appContext: Context
    /**
     * Both lateinit fields are set only by loadAd; renderHandler reads requestContext, so loading
     * must start through loadAd.
     */
    private lateinit var requestParam: AdRequestParam
    private lateinit var requestContext: AdRequestContext
    private var callbacks: AdCallbacks? = null
    private var adResponse: ALXAdResponse? = null
    private var loadListener: LoadListener? = null
    private var container: ViewGroup? = null
    /**
     * Becomes true only in the render success callback, and gates the InView event in
     * onVisibilityChanged.
     */
    private var loaded: Boolean = false
    private var impressionTracker: ImpressionTracker? = null

    // Size values handed to the impression tracker
    private val minVisibleWidth: Int = Int.MIN_VALUE
    private val minVisibleHeight: Int = Int.MIN_VALUE

    /**
     * Taken from the rendered response; the value "video" turns off impression tracking, the
     * InView event and the retry on content failure.
     */
    var mDisplayAdType: String? = null
    var error: Throwable? = null

    private fun requestAd(context: Context) {
        AdLoader.load(
            context = context,
            adRequestContext = requestContext,
            adRequestParam = requestParam,
            completion = ::renderHandler
        )
    }

    /**
     * Handles three outcomes in order: an error, a null response, then a response to render.
     */
    private fun renderHandler(context: Context, adResponse: ALXAdResponse?, throwable: Throwable? ) {
        val logger = Logger

        if (throwable != null) {
            logger.error("loadAd error", throwable)
            // An AdLoadError is passed on unchanged; any other throwable, AdException included, is
            // wrapped with the placement and request ids.
            loadListener?.onFailure(
                when(throwable) {
                    is errors.AdLoadError -> throwable
                    is AdException -> errors.AdLoadError(requestContext.placementId(), requestContext.requestId(), customError = throwable)
                    else -> errors.AdLoadError(requestContext.placementId(), requestContext.requestId(), customError = throwable)
                }
            )
        } else if (adResponse == null) {
            // No error and no response still counts as a failure, reported with the ids alone.
            loadListener?.onFailure(errors.AdLoadError(requestContext.placementId(), requestContext.requestId()))
        } else {
            try {
                logger.info("before child count:${childCount}")
                this@ALXBannerAdView.adResponse = adResponse
                // render returns the content view as first and, as second, an object giving the
                // display type. The two lambdas are the content success and failure callbacks.
                val pair = adResponse.render(
                    context, container,
                    {
                        logger.info("banner content load success")
                        loaded = true
                        loadListener?.onSuccess()
                    }, {
                        logger.info("banner content load failure")
                        logger.info("mDisplayAdType:${mDisplayAdType}")
                        // mDisplayAdType is read when the callback fires, and it is only set after
                        // render returns. A failure reported before that sees the previous value,
                        // which is null on the first load.
                        if (mDisplayAdType == "video") {
                            loadListener?.onFailure(
                                errors.AdLoadError(requestContext.placementId(), requestContext.requestId(), it.message, it)
                            )
                        } else {
                            logger.debug("WebView Error: ${AdErrorDetail.Message(it.message ?: "").describe()}")
                            impressionTracker?.stop()
                            // Every non-video content failure stops the tracker and issues a fresh
                            // request, so repeated failures repeat this cycle.
                            requestAd(context)
                        }
                    }, callbacks
                    )

                // The previous ad's views are removed before the new content is added.
                removeAllViews()
                // The content view is sized to this layout, not to the display.
                addView(pair.first, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                mDisplayAdType = pair.second?.displayAdType()
                logger.info("DisplayAdType: ${mDisplayAdType}")
                if (mDisplayAdType != "video") {
                    // The tracker watches the content view and calls back into this view, which is
                    // why the class implements ImpressionTracker.Listener.
                    impressionTracker = ImpressionTracker(this@ALXBannerAdView.context,this@ALXBannerAdView, pair.first,minVisibleWidth,minVisibleHeight)
                    impressionTracker?.start(this@ALXBannerAdView)
                }
                // Added after the content, so the button is drawn over it at the layout's top-left
                // corner.
                if (requestContext.isDebug()) {
                    val debugButton = Button(context).apply {
                        setText("Debug")
                        alpha = 0.75f
                        setOnClickListener {
                            DebugMenu.show(context, requestContext)
                        }
                    }
                    val param = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )

                    addView(debugButton, param)
                }
                logger.info("after child count:${childCount}")
            } catch (ex: AdException) {
                logger.error("Banner renderAd catch exception", ex)
                loadListener?.onFailure(
                    errors.AdLoadError(requestContext.placementId(), requestContext.requestId(), customError = ex)
                )
            } catch (ex: Exception) {
                // The views added so far are removed, and the failure is reported to the listener
                // as for AdException.
                logger.error("Banner renderAd catch exception", ex)
                removeAllViews()
                loadListener?.onFailure(
                    errors.AdLoadError(requestContext.placementId(), requestContext.requestId(), customError = ex)
                )
            }
        }
    }

    /**
     * Returns true only once a non-video ad has loaded. It then sends InView and stops the
     * tracker, so each tracker yields one InView.
     */
    override fun onVisibilityChanged(): Boolean {
        Logger.info("onVisibilityChanged")
        if (mDisplayAdType != "video" && loaded) {
            adResponse?.content()?.eventTracker()?.delegate?.onEvent(AdEvent.InView)
            impressionTracker?.stop()
            return true
        }
        return false
    }

    /**
     * Clearing the tracker reference keeps later stop calls from reaching the stopped tracker.
     */
    fun destroyAd() {
        adResponse?.destroy()
        impressionTracker?.let {
            it.stop()
            impressionTracker = null
        }
    }

    fun loadAd(
        activityContext: Context,
        placementID: String,
        request: AdMoviePlayer,
        callbacks: AdCallbacks?,
        viewGroup: ViewGroup
    ) {
        // Only the application context is kept; the activity context is used for this request.
        appContext = activityContext.applicationContext
        requestParam = request.toAdRequestParam()
        requestContext = AdRequestContext(placementID, AdRequestContext.AdFormat.Banner)
        this.callbacks = callbacks
        // The container is handed to render on every request, including retries.
        container = viewGroup

        requestAd(activityContext)
    }
    fun pause() {
        // Does nothing until a response has arrived; resume behaves the same way.
        adResponse?.pause()
    }

    fun resume() {
        adResponse?.resume()
    }

    fun setOnLoadedListener(listener: LoadListener) {
        loadListener = listener
    }

    /**
     * Every failure path in renderHandler passes an AdLoadError to onFailure.
     */
    interface LoadListener {
        fun onSuccess()
        fun onFailure(error: Throwable)
    }
}
