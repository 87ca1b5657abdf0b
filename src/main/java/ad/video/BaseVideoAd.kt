/*
 * Shared base for video ad renderers. initAd parses the resource's VAST markup into vastXmlData,
 * which is the same object subclasses later hand to AdMovieData in render. Subclasses also set
 * adView and mediaId during render. Once a subclass registers it with the process lifecycle,
 * onStateChanged forwards app pause and resume to the media layout, and remove unregisters it and
 * drops the layout.
 */
package ad.video

import app.log.Logger
import error.description
import ad.movie.PlaybackState
import ad.resource.AdResource
import ad.resource.BannerVideoAdResource
import ad.resource.NativeAdResource
import ad.vast.VastAd
import ad.view.AppLifecycleHandler
import ad.view.DeleteListener
import dpoint.error.AdError
import ads.response.AbstractAdRenderer
import ads.response.AdRequest
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import error.SdkException
import vast.parser.VastParser

/**
 * 広告ロード基底クラス
 *
 * @property adResource 広告リソース
 * @property requestContext リクエストコンテキスト情報
 */
abstract class BaseVideoAd(
    private val adResource: AdResource,
    val requestContext: AdRequest
) : AbstractAdRenderer(), LifecycleEventObserver, DeleteListener {
    /**
     * Null before render and after remove, so lifecycle events then do nothing.
     */
    protected var adView: InlineMediaLayout? = null
    /**
     * Set from IdGenerator.nextId() when the ad is rendered; stays 0 until then.
     */
    protected var mediaId : Long = 0
    /**
     * Filled in place by VastParser; stays empty if initAd finds no markup.
     */
    protected val vastXmlData = VastAd()
    /**
     * Only used in log lines, e.g. BannerVideoAdResource for a banner resource.
     */
    private val adName : String = adResource.javaClass.simpleName

    /**
     * Parses the VAST markup into vastXmlData. If the resource is neither type, or its videoAdm is
     * null, nothing is parsed and vastXmlData stays empty.
     */
    fun initAd() {
        Logger.debug("${adName} Init Start (pid:${requestContext.placementId}, tid:${requestContext.requestId})")
        try {
            var adm: String?
            if(adResource is NativeAdResource) {
                adm = adResource.videoAdm
                if (adm != null) {
                    // InitListener ignores the parsed notification, so results are read from
                    // vastXmlData afterwards.
                    VastParser().parse(adm, vastXmlData, requestContext.placementId, requestContext.requestId, InitListener())
                }
            }else if(adResource is BannerVideoAdResource) {
                adm = adResource.videoAdm
                if (adm != null) {
                    VastParser().parse(adm, vastXmlData, requestContext.placementId, requestContext.requestId, InitListener())
                }
            }

        } catch (e: SdkException) {
            Logger.error("failed to init by ${adName}. (pid:${requestContext.placementId}, tid:${requestContext.requestId})")
            throw AdError(requestContext.placementId, requestContext.requestId, e.code.description)
        } catch (e: Exception) {
            Logger.error("failed to init by ${adName}. (pid:${requestContext.placementId}, tid:${requestContext.requestId})")
            throw e
        }
        Logger.debug("${adName} Init End (pid:${requestContext.placementId}, tid:${requestContext.requestId})")
    }

    /**
     * ライフサイクルイベントの状態が変更されたときに呼び出されます。
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        Logger.debug("onStateChanged mId : ${mediaId} , ${event.name}" + " (pid:${requestContext.placementId}, tid:${requestContext.requestId})")
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                adView?.let {
                    // Comparing with false skips the handler both for an expanded player and when
                    // there is no player.
                    if (it.mAdMoviePlayer?.isExpanded == false) {
                        val appLifecycleHandler = AppLifecycleHandler()
                        appLifecycleHandler.onAppResume(it)
                    }
                    // A finished video is rewound on resume whether or not the player is expanded.
                    if (it.mAdMoviePlayer?.mode == PlaybackState.FINISHED) {
                        it.mAdMoviePlayer?.rewindAfterFinish()
                    }
                }
            }
            Lifecycle.Event.ON_PAUSE -> {
                adView?.let {
                    if (it.mAdMoviePlayer?.isExpanded == false) {
                        val appLifecycleHandler = AppLifecycleHandler()
                        appLifecycleHandler.onAppPause(it)
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * Unregistering stops pause and resume forwarding, and with adView null any later
     * onStateChanged call has nothing to act on.
     */
    override fun remove() {
        // リソースの解放
        ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
        adView?.removeAllViews()
        adView = null
    }

    class InitListener: VastParser.Listener {
        override fun onParsed() {
            //nothing
        }
    }

}
