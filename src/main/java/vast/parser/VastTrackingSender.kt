/*
 * Fills the macros of VAST tracking and error URLs, and of a sydador event URL, then sends each
 * URL through BeaconSender on a newly started thread. URLs are built on the caller's thread, so
 * the cache buster and timestamp reflect the call time. Sends are logged only when BeaconSender
 * reports them as handled. The public methods choose which URLs to send, run them through
 * buildTrackingUrl or buildEventUrl, and pass the result to one of the private send helpers. The
 * sydador endpoint depends on the environment name stored in PrefsStore.
 */
package vast.parser

import app.log.Logger
import ad.vast.VastAd
import ads.response.PrefsStore
import sydador.config.Environment
import android.text.TextUtils
import app.sydador.ad.SydadorTrackingRequest
import app.beacon.BeaconSender
import kind.CipherModeKind
import kind.EventKind
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Random
import kotlin.concurrent.thread

/**
 * VASTアドの各種トラッキング送信（再生イベント・エラー・sydador）を担う。
 * 送信はすべて BeaconSender を使い別スレッドで実行する。
 */
class VastTrackingSender {

    /**
     * トラッキングURLのマクロを置換する
     */
    private fun buildTrackingUrl(
        url: String,
        timeOffset: Long,
        videoAssetURL: String?,
        errorCode: String?
    ): String {
        // キャッシュバスター
        val cacheBuster = 10000000 + Random().nextInt(90000000)
        // The cache buster is 10000000 plus 0 to 89999999, so it always lies in 10000000..99999999. Every
        // occurrence of the macro is replaced.
        var trackingUrl = url.replace("[CACHEBUSTING]", cacheBuster.toString())
        // 再生位置
        trackingUrl = trackingUrl.replace("[CONTENTPLAYHEAD]", formatTimeOffset(timeOffset))
        // mediaFileのurl
        trackingUrl = if (!videoAssetURL.isNullOrEmpty()) {
            // videoAssetURL is substituted as is, without URL encoding.
            trackingUrl.replace("[ASSETURI]", videoAssetURL)
        } else {
            // A null or empty asset URL removes the macro.
            trackingUrl.replace("[ASSETURI]", "")
        }
        // タイムスタンプ
        val now = currentTimestamp()
        // The space in the timestamp becomes T, so yyyy-MM-dd HH:mm:ss.SSS turns into
        // yyyy-MM-ddTHH:mm:ss.SSS, with no zone offset.
        trackingUrl = trackingUrl.replace("[TIMESTAMP]", now.replace(" ", "T"))

        // A null errorCode leaves any [ERRORCODE] macro in the URL unchanged.
        if (errorCode != null) {
            trackingUrl = trackingUrl.replace("[ERRORCODE]", errorCode)
        }
        return trackingUrl
    }

    /**
     * sydador トラッキングURLのマクロを置換する
     */
    private fun buildEventUrl(
        url: String,
        placementId: String,
        transactionId: String,
        event: EventKind
    ): String {
        var cachedUrl = url
        cachedUrl = cachedUrl.replace("[placementid]", placementId)
        cachedUrl = cachedUrl.replace("[transactionid]", transactionId)
        // IMPRESSION and VIEWABLE_IMPRESSION are sent as the event values of IMP and VIMP; every
        // other kind sends its own event value.
        val eventValue = when (event) {
            EventKind.IMPRESSION -> EventKind.IMP.event
            EventKind.VIEWABLE_IMPRESSION -> EventKind.VIMP.event
            else -> event.event
        }
        cachedUrl = cachedUrl.replace("[event]", eventValue)
        // タイムスタンプ
        val now = currentTimestamp()
        // This URL uses [TimeStamp], not the [TIMESTAMP] macro of buildTrackingUrl, and replace is
        // case-sensitive.
        cachedUrl = cachedUrl.replace("[TimeStamp]", now.replace(" ", "T"))
        return cachedUrl
    }

    /**
     * Creates a new formatter on each call; the time is in the device's default time zone, and
     * Locale.JAPAN affects only the formatting.
     */
    private fun currentTimestamp(): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.JAPAN).format(Date(System.currentTimeMillis()))

    /** エラーのトラッキングURLを送信する */
    private fun sendErrorTracking(measurementRepository: BeaconSender, urlText: String) {
        // Passes no request object; a false result is dropped without logging.
        val sent = measurementRepository.handleUrl(urlText, null)
        if (sent) Logger.log("(vast:Error) tracking url:$urlText")
    }

    /** 再生イベントのトラッキングURLを送信する */
    private fun sendTrackingEventUrl(measurementRepository: BeaconSender, urlText: String, event: EventKind) {
        val sent = measurementRepository.handleUrl(urlText, null)
        if (sent) Logger.log("(vast:${event.event}) tracking url:$urlText")
    }

    /** URL文字列で渡された再生イベントのトラッキングURLを送信する */
    private fun sendPlainEventUrl(measurementRepository: BeaconSender, urlText: String, event: EventKind) {
        // Same steps as sendTrackingEventUrl; trackVideoEventUrls uses it for plain URL strings.
        val sent = measurementRepository.handleUrl(urlText, null)
        if (sent) Logger.log("(vast:${event.event}) tracking url:$urlText")
    }

    /**
     * Unlike the VAST senders, this passes an SydadorTrackingRequest instead of null and uses its
     * own BeaconSender.
     */
    private fun sendSydadorEvent(
        additionalTrackingUrl: String,
        event: EventKind,
        placementId: String,
        transactionId: String,
        eventName: String
    ) {
        val measurementRepository = BeaconSender()
        val sent = measurementRepository.handleUrl(
            additionalTrackingUrl,
            SydadorTrackingRequest(CipherModeKind.SYDADOR_VIDEO, event, placementId, transactionId)
        )
        if (sent) Logger.log("(sydador:$eventName) tracking url:$additionalTrackingUrl")
    }

    /**
     * 再生位置（ミリ秒）を HH:mm:ss.SSS 形式にする。負の値は空文字。
     */
    private fun formatTimeOffset(timeOffset: Long): String {
        // Error tracking passes -1, so its [CONTENTPLAYHEAD] becomes empty.
        if (timeOffset < 0) {
            return ""
        }
        // The general formula would give the same text for zero.
        if (timeOffset == 0L) {
            return "00:00:00.000"
        }
        // For example, 3723004 ms gives hour 1, minute 2, second 3 and 4 ms, so "01:02:03.004";
        // hours wrap at 24, so 90000000 ms (25 h) gives "01:00:00.000".
        val milliSecond = timeOffset % 1000
        val second = (timeOffset / 1000) % 60
        val minute = (timeOffset / 60000) % 60
        val hour = (timeOffset / 3600000) % 24
        return "%02d:%02d:%02d.%03d".format(hour, minute, second, milliSecond)
    }

    /**
     * VASTのエラーURLをすべて送信する
     */
    fun handleVastErrors(data: VastAd, errorCode: String?) {
        // Only the first media file's URL fills [ASSETURI]; with no media files the macro is
        // removed.
        val videoAssetUrl = if (data.getMediaFiles().isNotEmpty()) {
            data.getMediaFiles()[0].getMediaUrl()
        } else {
            null
        }
        // Each error tracker is sent separately, with the same errorCode and asset URL.
        data.getErrorTrackers().forEach { error ->
            sendVastError(error, errorCode, videoAssetUrl)
        }
    }

    /**
     * Vastエラーurl（100-103 ,200,302-303,401,403,405,900）
     */
    fun sendVastError(error: VastAd.ErrorTracker, errorCode: String?, videoAssetURL: String?) {
        val measurementRepository = BeaconSender()
        // An error tracker with null text is skipped. The URL is built on the caller's thread, so
        // the timestamp is the call time, and it is sent on a new thread.
        error.getText()?.let {
            val url = buildTrackingUrl(it, -1L, videoAssetURL, errorCode)
            thread {
                sendErrorTracking(measurementRepository, url)
            }
        }
    }

    fun trackVideoEvent(
        event: EventKind,
        trackingList: List<VastAd.TrackingEvent>,
        timeOffset: Long,
        videoAssetURL: String?
    ) {
        Logger.log("handleVideoEvent ${event.name}, trackingSize:${trackingList.size}")
        // All threads started for this call share one BeaconSender.
        val measurementRepository = BeaconSender()
        trackingList.forEach {
            // errorCode is null here, so any [ERRORCODE] macro stays in the URL.
            val url = buildTrackingUrl(it.getUrl(), timeOffset, videoAssetURL, null)
            thread {
                sendTrackingEventUrl(measurementRepository, url, event)
            }
        }
    }

    /**
     * URL文字列のリストで再生イベントのトラッキングを送信する
     */
    fun trackVideoEventUrls(
        event: EventKind,
        trackingList: List<String>,
        timeOffset: Long,
        videoAssetURL: String?
    ) {
        Logger.log("handleVideoEvent ${event.name}, trackingSize:${trackingList.size}")
        // All threads started for this call share one BeaconSender, and [ERRORCODE] is left
        // unfilled.
        val measurementRepository = BeaconSender()
        trackingList.forEach {
            val url = buildTrackingUrl(it, timeOffset, videoAssetURL, null)
            thread {
                sendPlainEventUrl(measurementRepository, url, event)
            }
        }
    }

    /**
     * allox再生イベントurl
     */
    fun trackSydadorEvent(
        placementId: String,
        transactionId: String,
        event: EventKind
    ) {
        // When the preference is not set, the name falls back to "Production".
        val environmentName = PrefsStore.getString("alx_environment", "Production")
        val environment = try {
            // An unknown name, or a null returned by the store, throws inside the try and gives
            // Production.
            Environment.valueOf(environmentName!!)
        } catch (e: Exception) {
            Environment.Production
        }
        // A staging base URL gets the staging endpoint. alxd-d and alxd-t get an empty URL, which
        // disables sydador tracking. All others use production.
        val additionalTrackingUrl = when {
            environment.baseUrl.contains("alxd-s") -> "https://staging.tracking.example/video-track?pid=[placementid]&tid=[transactionid]&event=[event]&nocache=[TimeStamp]"
            environment.baseUrl.contains("alxd-d") ||
                    environment.baseUrl.contains("alxd-t") -> ""
            else -> "https://tracking.example/video-track?pid=[placementid]&tid=[transactionid]&event=[event]&nocache=[TimeStamp]"
        }
        if (!TextUtils.isEmpty(additionalTrackingUrl)) {
            // The macros are filled before the thread starts.
            var cachedUrl = buildEventUrl(additionalTrackingUrl, placementId, transactionId, event)
            val eventName: String = event.event
            thread {
                // For IMPRESSION, [event] was filled with IMP's value, but the request object
                // still carries the original event.
                sendSydadorEvent(cachedUrl, event, placementId, transactionId, eventName)
            }
        }
    }
}
