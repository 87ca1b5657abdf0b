/*
 * Readies the SDK and routes ad requests, rendering and event tracking to the interactor. setup
 * stores the settings, registers a transaction callback when a listener is given, and builds the
 * interactor on a background thread under a lock before calling the handler. requestAd refuses
 * with SetupError.Uncompleted until that interactor exists; otherwise it loads on a new thread and
 * posts an AdPresenter to the main thread. renderAd and trackEventAsync forward to the interactor,
 * and AdEventListener turns internal transaction callbacks into calls on the settings' listener.
 */
package app.sydador.ad

import error.description
import ad.model.AdFormat
import ad.model.CipherMode
import ad.model.Platform
import ad.model.TrackingEvent
import ads.model.Ad
import ads.response.AdEvent
import ads.response.AdParam
import ads.response.AdRequest
import ads.response.AdResponse
import ads.response.PrefsStore
import ads.response.TransactionCallback
import ads.response.TransactionCallbackRegistry
import sydador.config.SydadorConfig
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.sdk.AdSdk as AdInteractor
import error.SdkException
import error.SetupError
import dpoint.error.AdError
import java.util.concurrent.locks.ReentrantLock
import kind.AdFormatKind
import kind.CipherModeKind
import kind.EventKind
import kind.PlatformKind
import kind.TracePoint
import kotlin.concurrent.thread
import kotlin.concurrent.withLock
import app.log.Logger

object AdSdk {

    /**
     * Set only by initialize; requestAd checks isInitialized first, while renderAd and trackEvent
     * need setup to have finished.
     */
    private lateinit var interactor: AdInteractor

    /**
     * Serializes initialize, so two setup calls build the interactor one after the other and the
     * later one is kept.
     */
    private val lock = ReentrantLock()

    /**
     * Starts as default settings and is replaced only when setup receives a non-null value.
     */
    private var setting: SdkSettings = SdkSettings()

    fun getSetting(): SdkSettings {
        return setting
    }

    /**
     * Returns at once; the load runs on a new thread.
     */
    private fun dispatchRequest(
        activityContext: Context,
        requestContext: AdRequest,
        requestParam: AdParam,
        handler: (Context, AdPresenter?, Throwable?) -> Unit,
        isCopy: Boolean
    ) {
        val adType = requestContext.requestType.name
        val placementId = requestContext.placementId
        val transactionId = requestContext.requestId
        Logger.info("request $adType ad. (pid:$placementId, tid:$transactionId)")
        // 非同期処理を開始
        thread {
            loadAd(activityContext, requestContext, requestParam, isCopy, handler)
        }
    }

    /**
     * Runs on the worker thread. On success the presenter is built here and handed to the handler
     * on the main looper; on failure the handler is called on this worker thread with a null
     * presenter. An SdkException gives its code's description as the message; any other exception
     * gives an AdError without one.
     */
    private fun loadAd(
        activityContext: Context,
        requestContext: AdRequest,
        requestParam: AdParam,
        isCopy: Boolean,
        handler: (Context, AdPresenter?, Throwable?) -> Unit
    ) {
        try {
            val ad =
                interactor.getAdPresenter.request(activityContext, requestContext, requestParam)
            Logger.debug(
                "displayAdType: ${ad.displayAdType} (pid:${requestContext.placementId}, tid:${requestContext.requestId})"
            )
            val alxResponse = AdPresenter(ad, requestContext, isCopy)
            val mainHandler = Handler(Looper.getMainLooper())
            Logger.info(
                "succeed to request ${requestContext.requestType.name} ad. (pid:${requestContext.placementId}, tid:${requestContext.requestId})"
            )
            mainHandler.post {
                notifySuccess(ad, requestContext, handler, activityContext, alxResponse)
            }
        } catch (e: SdkException) {
            Logger.error(
                "failed to request ${requestContext.requestType.name} ad. (pid:${requestContext.placementId}, tid:${requestContext.requestId})"
            )
            handler(
                activityContext,
                null,
                AdError(
                    message = e.code.description,
                    placementID = requestContext.placementId,
                    transactionId = requestContext.requestId
                )
            )
        } catch (e: Exception) {
            Logger.error(
                "failed to request ${requestContext.requestType.name} ad. (pid:${requestContext.placementId}, tid:${requestContext.requestId})"
            )
            handler(
                activityContext,
                null,
                AdError(
                    placementID = requestContext.placementId,
                    transactionId = requestContext.requestId
                )
            )
        }
    }

    private fun notifySuccess(
        res: Ad,
        requestContext: AdRequest,
        handler: (Context, AdPresenter?, Throwable?) -> Unit,
        activityContext: Context,
        alxResponse: AdPresenter
    ) {
        // Closes LOAD_NATIVE_AD for native formats only, before the handler runs.
        if (res.adType == AdFormat.Native || res.adType == AdFormat.NativeVideo) {
            requestContext.reportEnd(listOf(TracePoint.LOAD_NATIVE_AD))
        }
        handler(activityContext, alxResponse, null)
    }

    private fun trackEvent(
        alxAd: AdWrapper,
        event: AdEvent,
        requestContext: AdRequest?
    ) {
        interactor.actionPresenter.track(alxAd.getAd(), event, requestContext)
    }

    /**
     * Before setup finishes, the handler is called at once on the caller's thread with
     * SetupError.Uncompleted; because initialize runs on its own thread, a request made right
     * after setup can land here.
     */
    fun requestAd(
        activityContext: Context,
        requestContext: AdRequest,
        requestParam: AdParam,
        handler: (Context, AdPresenter?, Throwable?) -> Unit,
        isCopy: Boolean
    ) {
        if (!::interactor.isInitialized) { // 未初期化チェック
            val e = SetupError.Uncompleted
            Logger.error(e.description)
            handler(
                activityContext,
                null,
                AdError(
                    message = e.description,
                    placementID = requestContext.placementId,
                    transactionId = requestContext.requestId
                )
            )
        } else {
            dispatchRequest(activityContext, requestContext, requestParam, handler, isCopy)
        }
    }

    /**
     * Returns the started thread so the caller can wait on it; the tracking call does not block
     * the caller.
     */
    fun trackEventAsync(
        event: AdEvent,
        alxAd: AdWrapper,
        requestContext: AdRequest?
    ): Thread {
        return thread {
            trackEvent(alxAd, event, requestContext)
        }
    }

    /**
     * Runs on the caller's thread and returns the interactor's view and movie tracking ID as they
     * are.
     */
    fun renderAd(
        activityContext: Context,
        parent: ViewGroup?,
        requestContext: AdRequest,
        ad: Ad,
        success: () -> Unit,
        failure: (Throwable) -> Unit,
        response: AdResponse
    ): Pair<View, Long> {
        return interactor.renderAdPresenter.render(
            activityContext,
            parent,
            requestContext,
            ad,
            success,
            failure,
            response
        )
    }

    private var testMode = false

    fun setTestMode(enabled: Boolean) {
        testMode = enabled
    }

    /**
     * Settings are stored and the listener registered on the calling thread, before initialize
     * starts; a null setting keeps the stored one but is still passed to setupPresenter as null.
     */
    fun setup(context: Context, handler: () -> Unit, setting: SdkSettings?) {
        Logger.debug(
            "Sydador SDK: sydador-sdk AAR RELEASE: 1.12"
        )

        setting?.let {
            this.setting = it
            it.transactionListener?.let {
                registerListener()
            }
        }

        thread {
            initialize(context, handler, setting)
        }
    }

    private fun initialize(context: Context, handler: () -> Unit, sdkSetting: SdkSettings?) {
        // The interactor is assigned only after setupPresenter.setup returns, and handler runs
        // inside the lock; if creation or setup throws, interactor stays unset and handler is not
        // called.
        lock.withLock {
            PrefsStore.init(context)
            AdInteractor.create(
                context,
                SydadorConfig.getOrCreate()
            ).also {
                it.setupPresenter.setup(context, sdkSetting)
                interactor = it
                handler()
            }
        }
    }


    private fun registerListener() {
        // Replaces any callback already held by TransactionCallbackRegistry.
        TransactionCallbackRegistry.callback = AdEventListener()
    }

    /**
     * Reads the listener from the current settings at each callback, so a later setup with new
     * settings redirects events. A format, platform, mode or event that fails to map, or a missing
     * listener, drops the callback silently.
     */
    class AdEventListener internal constructor() : TransactionCallback {
        override fun onTransactionStart(
            placementId: String,
            transactionId: String,
            type: AdFormatKind,
            platform: PlatformKind
        ) {
            val format = AdFormat.fromValue(type) ?: return
            val adPlatform = Platform.fromValue(platform) ?: return
            val listener = AdSdk.getSetting().transactionListener ?: return

            listener.onStart(
                placementId = placementId,
                transactionId = transactionId,
                type = format,
                platform = adPlatform
            )
        }

        override fun onTransactionResult(
            isSuccess: Boolean,
            type: CipherModeKind,
            event: EventKind,
            placementId: String,
            transactionId: String
        ) {
            val cipherMode = CipherMode.fromName(type) ?: return
            val trackingEvent = TrackingEvent.fromName(event) ?: return
            val listener = AdSdk.getSetting().transactionListener ?: return
            listener.onResult(
                isSuccess = isSuccess,
                type = cipherMode,
                event = trackingEvent,
                placementId = placementId,
                transactionId = transactionId
            )
        }
    }
}
