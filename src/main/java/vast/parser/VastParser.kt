/*
 * Turns a VAST XML string into a filled VastAd, following wrapper redirects and reporting each
 * failure as a VAST error code. parse runs parseVast, whose pull-parser loop hands the first Ad
 * element to parseAdElements and its helpers, which append impressions, tracking events, media
 * files, clicks, companions and icons to the shared VastAd. handleResponse then either downloads
 * the next wrapper document through fetchVastXml and recurses into parse, or validates the final
 * document and calls Listener.onParsed. The three fields keep their values across this recursion
 * and across later parse calls on the same instance. Failure paths log, send tracking through
 * VastTrackingSender where the code chooses to, and throw SdkException carrying
 * ResponseError.VastError.
 */
package vast.parser

import error.description
import app.log.Logger
import ad.vast.VastAd
import app.urlvalidation.UrlValidator
import android.text.TextUtils
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import error.ResponseError as ALXSDKResponseError
import error.SdkException
import java.io.BufferedReader
import java.io.StringReader
import java.net.URL
import java.net.URLConnection
import java.util.EventListener
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory
import kind.EventKind

/**
 * VastParser のモジュールです。
 *
 */
class VastParser {

    /**
     * Set when any VAST root in the chain declares a version above 4.0 and never reset;
     * handleResponse then rejects the final document with NO_SUPPORTED_VERSION.
     */
    private var isVast4Plus: Boolean = false
    /**
     * Starts at 1 and rises after each successful wrapper download; handleResponse checks it
     * before each fetch to bound the chain.
     */
    private var requestCount = 1
    /**
     * Set when any VAST root carries a version attribute that parses as a number; a chain where
     * none did is rejected as WRAPPER_AFTER_ONE_NO_VAST_RESPONSE.
     */
    private var hasVastVersion: Boolean = false

    /**
     * Parser処理
     * @param xmlString xml文字列
     */
    fun parse(xmlString: String,
              data: VastAd,
              placementId: String?,
              transactionId: String,
              l: Listener) {
        // Only the parsing step sits in the try. Errors thrown later by handleResponse, including
        // those already handled by nested parse calls for wrappers, propagate without passing
        // through these handlers again, so their tracking is not sent twice.
        try {
            parseVast(xmlString, data)
        } catch (e: XmlPullParserException) {
            // Malformed XML is reported as UNDEFINED after the impression and the error trackers
            // gathered so far are sent.
            val error = VastErrorCode.UNDEFINED
            val eventError = ALXSDKResponseError.VastError(error.code)
            Logger.logError("${eventError.description} (pid:${placementId}, tid:$transactionId)")
            trackImpression(data, placementId, transactionId)
            VastTrackingSender().handleVastErrors(data, error.code)
            throw SdkException(eventError)
        } catch (e: SdkException) {
            // SdkExceptions from parseVast carry a VastError: NonLinearAds gives TRAFFICKING_ERROR
            // and a document without a VAST element gives UNDEFINED.
            val vastError = e.code as ALXSDKResponseError.VastError
            VastTrackingSender().handleVastErrors(data, vastError.vastErrorCode)
            // Both branches rethrow and differ only in the impression. Example: UNDEFINED from a
            // missing VAST root sends the impression, while TRAFFICKING_ERROR from NonLinearAds
            // does not.
            if (VastErrorCode.TRAFFICKING_ERROR.code != vastError.vastErrorCode
                && VastErrorCode.WRAPPER_OVERFLOW.code != vastError.vastErrorCode) {
                trackImpression(data, placementId, transactionId)
                throw e
            }
            throw e
        }
        // Reached only after the document parsed; onParsed is invoked synchronously from inside
        // this call, and each wrapper fetch can block the calling thread for up to 30 seconds.
        handleResponse(data, placementId, transactionId, l)
    }

    /**
     * VASTコンテントを解釈して処理
     * @param xmlData VASTのデータ
     */
    private fun handleResponse(xmlData: VastAd,
                               placementId: String?,
                               transactionId: String,
                               listener: Listener) {
        // A non-empty adTagUri is the wrapper's VASTAdTagURI, meaning another document must be
        // fetched.
        if (!TextUtils.isEmpty(xmlData.getAdTagUri())) {
            Logger.logDebug("requestCont: $requestCount (pid:${placementId}, tid:$transactionId)")
            // Media lists are emptied before the next document is read, so only MediaFiles from
            // the last document count, while impressions, tracking events and error trackers keep
            // accumulating across wrappers.
            xmlData.setVideoFiles(ArrayList())
            xmlData.setMediaFiles(ArrayList())
            // Trace: the first wrapper arrives with requestCount 1 and is fetched, raising it to
            // 2; after five fetches it is 6, so a sixth wrapper document in a row is rejected here
            // without downloading.
            if (requestCount > 5) {
                val errorCode = VastErrorCode.WRAPPER_OVERFLOW.code
                val eventError = ALXSDKResponseError.VastError(errorCode)
                Logger.logError("${eventError.description} (pid:${placementId}, tid:$transactionId)")
                // This throw bypasses parse's handlers, so the error trackers are sent here and no
                // impression is sent.
                VastTrackingSender().handleVastErrors(xmlData, errorCode)
                throw SdkException(eventError)
            }
            // wrapperAdの処理を続ける場合
            val xml= fetchVastXml(xmlData, placementId, transactionId)
            // fetchVastXml has cleared adTagUri. The nested parse follows a further wrapper only if
            // the new document sets it again.
            parse(xml, xmlData, placementId, transactionId, listener)
        } else {
            // VAST情報がない場合
            if (isVast4Plus) {
                // Checked first on the final document, so a chain that passed any document
                // versioned above 4.0 fails here even if its media would validate; wrappers with
                // such a version are still followed.
                val error = VastErrorCode.NO_SUPPORTED_VERSION
                val eventError = ALXSDKResponseError.VastError(error.code)
                Logger.logError("${eventError.description} (pid:${placementId}, tid:$transactionId)")

                VastTrackingSender().handleVastErrors(xmlData, error.code)
                throw SdkException(eventError)
            }

            // Also reached when every version attribute was missing or unreadable through
            // getAttribute.
            if (!hasVastVersion) {
                val error = VastErrorCode.WRAPPER_AFTER_ONE_NO_VAST_RESPONSE
                val eventError = ALXSDKResponseError.VastError(error.code)
                Logger.logError("${eventError.description} (pid:${placementId}, tid:$transactionId)")
                VastTrackingSender().handleVastErrors(xmlData, error.code)
                throw SdkException(eventError)
            }

            // A non-null tracker means a VAST-level Error element came before the first Ad. It is
            // sent directly with sendVastError and the first mp4 URL rather than through
            // handleVastErrors, and no impression is sent.
            val errorTracker = xmlData.getNoAdErrorTracker()
            if (errorTracker != null) {
                val error = VastErrorCode.WRAPPER_AFTER_ONE_NO_VAST_RESPONSE
                val eventError = ALXSDKResponseError.VastError(error.code)
                Logger.logError("${eventError.description} (pid:${placementId}, tid:$transactionId)")
                VastTrackingSender().sendVastError(errorTracker, error.code, xmlData.getMediaFiles().firstOrNull()?.getMediaUrl())
                throw SdkException(eventError)
            }

            // Checks run in order and the first match wins. Example: one video/webm MediaFile with
            // width and height lands in videoFiles but not mediaFiles, giving
            // MEDIA_FILE_ALL_NO_SUPPORT; an mp4 without width or height lands in neither list,
            // giving MEDIA_FILE_NOT_FOUND.
            val error = when {
                xmlData.getVideoFiles().isEmpty() -> // MediaFileが存在しなかった場合
                    VastErrorCode.MEDIA_FILE_NOT_FOUND
                xmlData.getMediaFiles().isEmpty() ->
                    // 適切なMediaFileが存在しなかった場合
                    VastErrorCode.MEDIA_FILE_ALL_NO_SUPPORT
                // Only the first mp4 URL is validated, and an ad without any Impression is treated
                // as a schema failure.
                xmlData.getImpressions().isEmpty() || !UrlValidator.isValidUri(
                    xmlData.getMediaFiles()[0].getMediaUrl()
                ) ->
                    // XSDチェック
                    VastErrorCode.SCHEMA_VALIDATION_ERROR
                else -> null
            }

            if (error != null) {
                val eventError = ALXSDKResponseError.VastError(error.code)
                Logger.logError("${eventError.description} (pid:${placementId}, tid:$transactionId)")
                // Every error except MEDIA_FILE_NOT_FOUND still sends the impression before the
                // error trackers.
                if (VastErrorCode.MEDIA_FILE_NOT_FOUND != error) {
                    trackImpression(xmlData, placementId, transactionId)
                }
                VastTrackingSender().handleVastErrors(xmlData, error.code)
                throw SdkException(eventError)
            }
            // On success the impression is sent before onParsed, so the listener runs after
            // tracking has been requested.
            trackImpression(xmlData, placementId, transactionId)
            listener.onParsed()
        }
    }

    /**
     * Any exception from the parser is logged and mapped to null, so callers treat it like a
     * missing attribute.
     */
    private fun getAttribute(parser: XmlPullParser, name: String): String? {
        return try {
            parser.getAttributeValue("", name)
        } catch (e: Exception) {
            Logger.logWarning("parserAttributeValue null key:$name")
            null
        }
    }

    /**
     * VASTをダウンロード
     * @return VASTのxml文字列
     */
    private fun fetchVastXml(
        xmlData: VastAd,
        placementId: String?,
        transactionId: String
    ): String {
        var resultData = ""
        var downloadError: Exception? = null
        // A fresh single-thread executor per fetch lets the caller bound the download with
        // awaitTermination.
        val executor: ExecutorService = Executors.newSingleThreadExecutor()
        try {
            // An exception inside downloadXml is not rethrown by execute, so it is kept in
            // downloadError.
            executor.execute {
                try { resultData = downloadXml(xmlData) } catch (e: Exception) { downloadError = e }
            }
            // shutdown comes before the wait so awaitTermination returns as soon as the single
            // task ends instead of always waiting the full 30 seconds.
            executor.shutdown()
            val finished = executor.awaitTermination(30, TimeUnit.SECONDS)
            // A timeout and a download exception both map to WRAPPER_AFTER_ONE_NO_VAST_RESPONSE;
            // the SdkException is caught just below, which clears adTagUri and sends the
            // impression before rethrowing.
            if (!finished || downloadError != null) {
                Logger.logDebug("異常終了")
                val error = VastErrorCode.WRAPPER_AFTER_ONE_NO_VAST_RESPONSE
                val eventError = ALXSDKResponseError.VastError(error.code)
                Logger.logError("${eventError.description} (pid:${placementId}, tid:$transactionId)")
                VastTrackingSender().handleVastErrors(xmlData, error.code)
                throw SdkException(eventError)
            }
            // Clearing adTagUri stops the next handleResponse from following the same URL again.
            xmlData.setAdTagUri(null)
            Logger.logDebug("requestCount[$requestCount] resultData:$resultData (pid:${placementId}, tid:$transactionId)")
            requestCount++
            return resultData
        } catch (e: SdkException) {
            // adTagUri is cleared on every failure path too, so a caught failure never leaves a URL
            // to follow.
            xmlData.setAdTagUri(null)
            trackImpression(xmlData, placementId, transactionId)
            throw e
        } catch (e: Exception) {
            xmlData.setAdTagUri(null)
            trackImpression(xmlData, placementId, transactionId)
            val error = VastErrorCode.UNDEFINED
            val eventError = ALXSDKResponseError.VastError(error.code)
            Logger.logError("${eventError.description} (pid:${placementId}, tid:$transactionId)")
            VastTrackingSender().handleVastErrors(xmlData, error.code)
            throw SdkException(eventError)
        } finally {
            // shutdownNow interrupts a download still running after a timeout; after a normal
            // finish it has nothing left to stop.
            executor.shutdownNow()
        }
    }

    /**
     * Runs on the executor thread, where every exception from opening, connecting or reading is
     * caught by the task in fetchVastXml.
     */
    private fun downloadXml(xmlData: VastAd): String {
        // The non-null assertion relies on handleResponse having checked that adTagUri is
        // non-empty.
        val url = URL(xmlData.getAdTagUri()!!)
        val stringBuilder = StringBuilder()
        // The connection is wrapped for Firebase Performance Monitoring. Connect and read
        // timeouts match the 30-second wait.
        val con = FirebasePerfUrlConnection.instrument(url.openConnection()) as URLConnection
        con.connectTimeout = 30_000
        con.readTimeout = 30_000
        val inputStream = con.getInputStream()

        // The body is read whole as UTF-8, the default charset of Kotlin's bufferedReader, and use
        // closes the reader and its stream afterwards.
        val xml = inputStream.bufferedReader().use(BufferedReader::readText)
        stringBuilder.append(xml)
        return stringBuilder.toString()
    }

    /**
     * A new pull parser is built per document; start tags other than VAST, Ad and Error are passed
     * over.
     */
    private fun parseVast(xml: String, xmlData: VastAd) {
        val factory = XmlPullParserFactory.newInstance()
        val parser = factory.newPullParser()
        parser.setInput(StringReader(xml))
        var eventType = parser.eventType
        var containsVastElement = false

        /**
         * eventType==XmlPullParser.END_DOCUMENT のときはwhileループを抜けて終了
         */
        while (eventType != XmlPullParser.END_DOCUMENT) {
            // Move to next event
            eventType = parser.next()

            // Check if we reached the start of an XML element
            if (eventType == XmlPullParser.START_TAG) {
                // parseAdElements keeps reading to the end of the document, so an Error element
                // after the first Ad goes to errorTrackers there instead of noAdErrorTracker.
                when(parser.name) {
                    // VAST
                    "VAST" -> {
                        containsVastElement = true
                        val version = getAttribute(parser, "version")
                        if (version != null) {
                            // Example: version 3.0 sets only hasVastVersion, 4.1 sets both flags,
                            // and 4.0 is not above 4.0 so it sets only hasVastVersion.
                            if (4.0 < version.toDouble()) {
                                isVast4Plus = true
                            }
                            hasVastVersion = true
                        }
                    }
                    "Ad" -> parseAdElements(parser, xmlData)
                    "Error" -> xmlData.setNoAdErrorTracker(parseError(parser))
                }
            }
        }

        // A document with no VAST element fails with UNDEFINED; parse catches this throw and sends
        // the impression and error trackers.
        if (!containsVastElement) {
            val error = VastErrorCode.UNDEFINED
            val eventError = ALXSDKResponseError.VastError(error.code)
            Logger.logError(eventError.description)
            throw SdkException(eventError)
        }
    }

    private fun parseAdElements(
        parser: XmlPullParser,
        xmlData: VastAd
    ) {

        // Events are consumed up to the end of the document, and each helper leaves the parser at
        // the end of what it read.
        var eventType = parser.eventType

        /**
         * eventType==XmlPullParser.END_DOCUMENT のときはwhileループを抜けて終了
         */
        while (eventType != XmlPullParser.END_DOCUMENT) {

            // Move to next event
            eventType = parser.next()

            // Check if we reached the start of an XML element
            if (eventType == XmlPullParser.START_TAG) {
                // Names match at any depth below the Ad, and each appending setter receives a new
                // list built from the old one plus the item.
                when(parser.name) {
                    "VASTAdTagURI" -> xmlData.setAdTagUri(readTrimmedText(parser))
                    "Duration" -> xmlData.setDuration(readTrimmedText(parser))
                    "Impression" -> {
                        val impressionUrl = readTrimmedText(parser)
                        // Empty Impression texts are dropped; duplicate URLs are kept.
                        if (!TextUtils.isEmpty(impressionUrl)) {
                            xmlData.setImpressions((xmlData.getImpressions() + impressionUrl).toMutableList())
                        }
                    }
                    "Tracking" -> {
                        val trackingEvent = parseTrackingEvent(parser)
                        // Events without a name or URL are dropped, and names outside these
                        // EventKind values are ignored.
                        if (trackingEvent != null) {
                            when (trackingEvent.getEvent()) {
                                EventKind.START.event ->
                                    xmlData.setStartEvents((xmlData.getStartEvents() + trackingEvent).toMutableList())
                                EventKind.FIRST_QUARTILE.event ->
                                    xmlData.setFirstQuartileEvents((xmlData.getFirstQuartileEvents() + trackingEvent).toMutableList())
                                EventKind.MIDPOINT.event ->
                                    xmlData.setMidpointEvents((xmlData.getMidpointEvents() + trackingEvent).toMutableList())
                                EventKind.THIRD_QUARTILE.event ->
                                    xmlData.setThirdQuartileEvents((xmlData.getThirdQuartileEvents() + trackingEvent).toMutableList())
                                EventKind.COMPLETE.event ->
                                    xmlData.setCompleteEvents((xmlData.getCompleteEvents() + trackingEvent).toMutableList())
                                EventKind.PROGRESS.event ->
                                    xmlData.setProgressEvents((xmlData.getProgressEvents() + trackingEvent).toMutableList())
                                EventKind.MUTE.event ->
                                    xmlData.setMuteEvents((xmlData.getMuteEvents() + trackingEvent).toMutableList())
                                EventKind.UN_MUTE.event ->
                                    xmlData.setUnmuteEvents((xmlData.getUnmuteEvents() + trackingEvent).toMutableList())
                                EventKind.PAUSE.event ->
                                    xmlData.setPauseEvents((xmlData.getPauseEvents() + trackingEvent).toMutableList())
                                EventKind.REWIND.event ->
                                    xmlData.setRewindEvents((xmlData.getRewindEvents() + trackingEvent).toMutableList())
                                EventKind.RESUME.event ->
                                    xmlData.setResumeEvents((xmlData.getResumeEvents() + trackingEvent).toMutableList())
                                EventKind.FULLSCREEN.event ->
                                    xmlData.setFullscreenEvents((xmlData.getFullscreenEvents() + trackingEvent).toMutableList())
                                EventKind.EXIT_FULLSCREEN.event ->
                                    xmlData.setExitFullscreenEvents((xmlData.getExitFullscreenEvents() + trackingEvent).toMutableList())
                                EventKind.EXPAND.event ->
                                    xmlData.setExpandEvents((xmlData.getExpandEvents() + trackingEvent).toMutableList())
                                EventKind.COLLAPSE.event ->
                                    xmlData.setCollapseEvents((xmlData.getCollapseEvents() + trackingEvent).toMutableList())
                                EventKind.PLAYER_EXPAND.event ->
                                    xmlData.setPlayerExpandEvents((xmlData.getPlayerExpandEvents() + trackingEvent).toMutableList())
                                EventKind.PLAYER_COLLAPSE.event ->
                                    xmlData.setPlayerCollapseEvents((xmlData.getPlayerCollapseEvents() + trackingEvent).toMutableList())
                            }
                        }
                    }

                    "MediaFile" -> parseMediaFile(parser, xmlData)?.let {
                        // Only sized mp4 files reach mediaFiles; parseMediaFile has already added
                        // every sized file to videoFiles.
                        xmlData.setMediaFiles((xmlData.getMediaFiles() + it).toMutableList())
                    }

                    "Error" -> xmlData.setErrorTrackers((xmlData.getErrorTrackers() + parseError(parser)).toMutableList())
                    "NonLinearAds" -> {
                        // Any NonLinearAds element aborts the whole parse with TRAFFICKING_ERROR,
                        // which parse reports without sending the impression.
                        val errorCode = VastErrorCode.TRAFFICKING_ERROR.code
                        val eventError = ALXSDKResponseError.VastError(errorCode)
                        Logger.logError(eventError.description)
                        throw SdkException(eventError)
                    }

                    "VideoClicks" -> parseVideoClicks(parser, xmlData)
                    "Companion" -> parseCompanion(parser, xmlData)
                    "Icons" -> parseIcons(parser, xmlData)
                    "Viewable" -> {
                        val viewableUrl = readTrimmedText(parser)
                        // Empty Viewable texts are dropped; the rest are appended.
                        if (!TextUtils.isEmpty(viewableUrl)) {
                            xmlData.setViewableImpressionUrls((xmlData.getViewableImpressionUrls() + viewableUrl).toMutableList())
                        }
                    }
                }
            }
        }
    }

    private fun parseIcons(
        parser: XmlPullParser,
        xmlData: VastAd
    ) {
        var eventType = parser.eventType
        // All Icon children share this one object, so with several Icon elements the later layout,
        // resource and click-through replace earlier ones while view and click tracking URLs
        // accumulate.
        val creativeDetails = VastAd.CreativeDetails()

        while (eventType != XmlPullParser.END_DOCUMENT) {

            eventType = parser.next()

            if (eventType == XmlPullParser.START_TAG) {
                when(parser.name) {
                    "Icon" -> {
                        creativeDetails.setLinear(true)
                        // An Icon without width or height keeps no layout.
                        parseRect(parser)?.let { creativeDetails.setLayout(it) }
                    }
                    "IconViewTracking" -> creativeDetails.setImpressionUrls((creativeDetails.getImpressionUrls() + readTrimmedText(parser)).toMutableList())
                    "StaticResource" -> creativeDetails.setResource(parseStaticResource(parser))
                    "IconClickThrough" -> creativeDetails.setClickThroughUrl(readTrimmedText(parser))
                    "required" -> creativeDetails.setRequired(getAttribute(parser, "required"))
                    "IconClickTracking" -> creativeDetails.setClickUrls((creativeDetails.getClickUrls() + readTrimmedText(parser)).toMutableList())
                }
            } else if (parser.name == "Icons") {
                // On text events parser.name is null and the end tags of children read by nextText
                // carry their own names, so only the Icons end tag stores the details; if the
                // document ends first, nothing is stored.
                xmlData.setCreative(creativeDetails)
                break
            }
        }
    }

    private fun parseStaticResource(parser: XmlPullParser): VastAd.Resource {
        return VastAd.Resource().apply {
            // creativeType must be read while the parser still sits on the start tag, before
            // readTrimmedText moves it to the end tag.
            setCreativeType(getAttribute(parser, "creativeType"))
            setUri(readTrimmedText(parser))
        }
    }

    private fun parseRect(parser: XmlPullParser): VastAd.Layout? {
        val xPos = getAttribute(parser, "xPosition")
        val yPos = getAttribute(parser, "yPosition")
        val width = getAttribute(parser, "width")
        val height = getAttribute(parser, "height")

        // Positions may be null, but a missing or empty width or height gives no layout at all.
        return if (!TextUtils.isEmpty(width) && !TextUtils.isEmpty(height)) {
            VastAd.Layout(
                xPos,
                yPos,
                width!!,
                height!!
            )
        } else {
            null
        }
    }

    private fun parseCompanion(
        parser: XmlPullParser,
        xmlData: VastAd
    ) {
        var eventType = parser.eventType
        val companion = VastAd.Companion()
        // The id is read while the parser is still on the Companion start tag.
        companion.setCompanionId(getAttribute(parser, "id"))

        // Reading runs to the CompanionAds end tag, so with several Companion elements later
        // click-through and resource values overwrite earlier ones on this object while click
        // trackers accumulate.
        while (eventType != XmlPullParser.END_DOCUMENT) {

            eventType = parser.next()

            if (eventType == XmlPullParser.START_TAG) {
                when(parser.name) {
                    "CompanionClickThrough" -> companion.setClickThroughUrl(readTrimmedText(parser))
                    "CompanionClickTracking" -> companion.setClickTrackers((companion.getClickTrackers() + readTrimmedText(parser)).toMutableList())
                    "StaticResource" -> parseStaticResource(parser).let {
                        companion.setStaticResource(it)
                        companion.setCompanionUrl(it?.getUri())
                    }
                }
            } else if (parser.name == "CompanionAds") {
                // The companion is stored only if a StaticResource URI was read; otherwise the
                // loop ends without touching xmlData.
                if (!(companion.getStaticResource() != null && companion.getStaticResource()!!.getUri() != null)) {
                    break
                }
                xmlData.setCompanion(companion)
                break
            }
        }
    }

    private fun parseVideoClicks(
        parser: XmlPullParser,
        xmlData: VastAd
    ) {
        var eventType = parser.eventType

        // Stops at the VideoClicks end tag; the last ClickThrough wins and every ClickTracking
        // text is appended, empty ones included.
        while (eventType != XmlPullParser.END_DOCUMENT) {

            eventType = parser.next()

            if (eventType == XmlPullParser.START_TAG) {
                when(parser.name) {
                    "ClickThrough" -> xmlData.setClickThroughUrl(readTrimmedText(parser))
                    "ClickTracking" -> xmlData.setClickTrackers((xmlData.getClickTrackers() + readTrimmedText(parser)).toMutableList())
                }
            } else if (parser.name == "VideoClicks") {
                break
            }
        }
    }

    private fun parseTrackingEvent(parser: XmlPullParser): VastAd.TrackingEvent? {
        // Attributes are read before readTrimmedText leaves the start tag; offset is optional,
        // while a missing event name or empty URL yields null.
        val eventName = getAttribute(parser, "event")
        val offset = getAttribute(parser, "offset")
        val url = readTrimmedText(parser)
        return if (!TextUtils.isEmpty(eventName) && !TextUtils.isEmpty(url)) {
            VastAd.TrackingEvent(
                eventName!!,
                url,
                offset
            )
        } else null
    }

    private fun parseMediaFile(
        parser: XmlPullParser,
        xmlData: VastAd
    ): VastAd.MediaFile? {
        val mimeType = getAttribute(parser, "type")
        val width = getAttribute(parser, "width")
        val height = getAttribute(parser, "height")
        val mediaUrl = readTrimmedText(parser)

        // Example: video/mp4 at 1280 by 720 is added to videoFiles and returned; video/webm of the
        // same size, or a file with no type, is added to videoFiles but null is returned.
        val mediaFile = if (!TextUtils.isEmpty(width) && !TextUtils.isEmpty(height)) {
            VastAd.MediaFile(
                mimeType,
                width!!,
                height!!,
                mediaUrl
            ).also { xmlData.setVideoFiles((xmlData.getVideoFiles() + it).toMutableList()) }
        } else {
            null
        }

        return if (TextUtils.equals("video/mp4", mimeType)) {
            mediaFile
        } else {
            null
        }
    }

    private fun parseError(parser: XmlPullParser): VastAd.ErrorTracker {
        return VastAd.ErrorTracker().apply {
            // Error texts are kept even when empty.
            setText(readTrimmedText(parser))
        }
    }

    private fun readTrimmedText(parser: XmlPullParser): String {
        // nextText returns the element's text and leaves the parser on its end tag; it throws
        // XmlPullParserException if the element holds child elements, which parse reports as
        // UNDEFINED.
        return parser.nextText()!!.trim().trimEnd()
    }

    /**
     * Impressionを送信する
     * @param xmlData VASTのデータ
     */
    private fun trackImpression(
        xmlData: VastAd,
        placementId: String?,
        transactionId: String
    ) {
        // Without Impression URLs nothing is sent at all, not even the IMPRESSION event.
        if (xmlData.getImpressions().isEmpty()) {
            return
        }
        // impressionTracked makes the impression fire at most once per VastAd, but it is set only
        // when both IDs are non-empty.
        if (!xmlData.isImpressionTracked()) {
            // When either ID is empty the flag stays false, so a later call on the same VastAd
            // sends the impression URLs again.
            if (!TextUtils.isEmpty(placementId) && !TextUtils.isEmpty(transactionId)) {
                val vastTrackingSender =
                    VastTrackingSender()
                vastTrackingSender.trackSydadorEvent(
                    placementId!!,
                    transactionId,
                    EventKind.IMPRESSION
                )
                xmlData.setImpressionTracked(true)
            }
            // The first mp4 URL, or null when there is none, is passed along with the impression
            // URLs.
            val mediaUrl = if (xmlData.getMediaFiles().isEmpty()) {
                null
            } else {
                xmlData.getMediaFiles()[0].getMediaUrl()
            }
            VastTrackingSender().trackVideoEventUrls(EventKind.IMPRESSION, xmlData.getImpressions(), -1, mediaUrl)
        }
    }

    /**
     * Vastのパース完了を通知するListener
     *
     */
    interface Listener : EventListener {

        /**
         * parseが完了したタイミング
         */
        fun onParsed()
    }


    companion object Companion
}
