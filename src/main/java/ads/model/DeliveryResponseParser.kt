/*
 * Turns a delivery response JSON string into an AdResult and pulls tracking URLs out of a finished
 * result. One reader lambda walks the JSON tree and fills a small builder for each kind of JSON
 * object through the JsonBacked helpers. Each builder's parse checks its required fields with
 * notNull and assembles its model, so a nested object is already a model by the time the root
 * builder sees it. The root builder then returns either a Failure with no ad or one Success kind,
 * chosen by the ad's ext platform aft value. Every parse error is logged first and then thrown as
 * SdkException.
 */
package ads.model

import ads.model.NAdExt as AdExtension
import ads.model.NBannerDisplay as BannerDisplay
import ads.model.NBannerDisplayAd as BannerDisplayAd
import ads.model.NNative as NativeAdResponse
import ads.model.NData as NativeData
import ads.model.NDataAsset as NativeDataAsset
import ads.model.NExtAsset as NativeExtAsset
import ads.model.NExt as NativeExtensions
import ads.model.NImage as NativeImage
import ads.model.NImageAsset as NativeImageAsset
import ads.model.NLink as NativeLink
import ads.model.NLinkAsset as NativeLinkAsset
import ads.model.NTitle as NativeTitle
import ads.model.NTitleAsset as NativeTitleAsset
import ads.model.NVideo as NativeVideo
import ads.model.NVideoAsset as NativeVideoAsset
import ads.model.NEvent as TrackingEvent
import ads.model.Video as VideoMarkup
import ads.response.JsonBacked
import error.PlatformError
import error.RequestField
import error.ResponseError
import error.SdkException
import error.description
import app.log.Logger
import org.json.JSONException
import org.json.JSONObject

/**
 * Keeps no mutable state of its own. Each parse call creates a fresh DeliveryResponseBuilder, so
 * the shared ROOT_READER only ever writes into the builder it is invoked on.
 */
internal object DeliveryResponseParser {

    /**
     * This receiver lambda maps JSON keys onto builder fields and does no validation itself.
     * Required fields are enforced later by each builder's parse. parseObject and parseList hand
     * back finished model values, since the fields are typed as models. readEvent is one event
     * reader shared by the display, video and sdk event lists, so all three read url, type and
     * method the same way.
     */
    private val ROOT_READER: DeliveryResponseBuilder.() -> Unit = {
        val readEvent: EventBuilder.() -> Unit = {
            url = getString("url")
            type = getInteger("type")
            method = getInteger("method")
        }
        transactionId = getString("transaction_id")
        requestId = getString("request_id")
        deliverySetId = getInteger("delivery_set_id")
        status = getInteger("status")
        errorMessage = getString("error")
        traces = getStringList("traces")
        placement = parseObject("placement_info", ::PlacementInfoBuilder) {
            // Once placement_info is present, lp_open_method is required: PlacementInfoBuilder
            // rejects a placement that lacks it.
            lpOpenMethod = getInteger("lp_open_method")
        }

        ad = parseObject("ad", ::AdBuilder) {
            // display, video, pre_bids, sdk and ext are all read here, although AdBuilder keeps
            // only one ad kind. Its precedence decides which one survives.
            display = parseObject("display", ::DisplayBuilder) {
                adm = getString("adm")
                width = getInteger("w")
                height = getInteger("h")

                // Wrapping readEvent in a new lambda reads the same keys as passing it directly,
                // as the video reader does.
                events = parseList("event", ::EventBuilder) { this.readEvent() }
                // Whether "native" is present later decides between BannerDisplay and
                // NativeDisplay in DisplayBuilder.
                nativeAd = parseObject("native", ::NativeBuilder) {
                    // The native "link" object nests a second "link" that holds the url, so the
                    // key appears at two depths with different builders.
                    link = parseObject("link", ::LinkBuilder) {
                        id = getInteger("id")
                        req = getInteger("req")
                        link = parseObject("link", ::UrlBuilder) {
                            url = getString("url")
                        }

                    }
                    // Each asset is read with its "id" and "req". Only the sub-object that
                    // is present decides the asset kind.
                    assets = parseList("asset", ::AssetBuilder) {
                        id = getInteger("id")
                        req = getInteger("req")
                        link = parseObject("link", ::UrlBuilder) {
                            url = getString("url")
                        }
                        title = parseObject("title", ::TitleBuilder) {
                            text = getString("text")
                        }
                        data = parseObject("data", ::DataBuilder) {
                            type = getInteger("type")
                            value = getString("value")
                        }
                        image = parseObject("image", ::ImageBuilder) {
                            type = getInteger("type")
                            url = getString("url")
                        }
                        // The video asset's "ext" is read into VideoAssetBuilder's own field, not
                        // into AssetBuilder's ext.
                        video = parseObject("video", ::VideoAssetBuilder) {
                            adm = getString("adm")
                            ext = parseObject("ext", ::ResourcesBuilder) {
                                resources = parseList("resources", ::ResourceBuilder) {
                                    type = getInteger("type")
                                    value = getString("value")
                                }
                            }
                        }
                    }
                }
            }

            // The top-level video uses VideoBuilder. Unlike the asset video, it also carries an
            // event list, and that list is required.
            video = parseObject("video", ::VideoBuilder) {
                adm = getString("adm")
                events = parseList("event", ::EventBuilder, readEvent)
                ext = parseObject("ext", ::ResourcesBuilder) {
                    resources = parseList("resources", ::ResourceBuilder) {
                        type = getInteger("type")
                        value = getString("value")
                    }
                }
            }

            // Each element of pre_bids becomes one PreBid. DeliveryResponseBuilder later inspects
            // only the first entry's pf.
            preBids = parseList("pre_bids", ::PreBidBuilder) {
                pf = getInteger("pf")
                // A missing server_exts and a missing dc raise different errors: FailToParse from
                // PreBidBuilder, ResponseParamNotFound(DC) from ServerExtBuilder.
                serverExt = parseObject("server_exts", ::ServerExtBuilder) {
                    dc = getString("dc")
                }
                params = getStringMap("params")
                timeout = getInteger("timeout")
            }

            sdk = parseObject("sdk", ::SdkBuilder) {
                pfId = getInteger("pf_id")
                params = getStringMap("params")
                events = parseList("event", ::EventBuilder) { this.readEvent() }
                floorPrices = getStringMap("floor_prices")
                timeout = getInteger("timeout")
            }

            // ext.platform.aft is the number DeliveryResponseBuilder switches on to pick the
            // Success kind.
            ext = parseObject("ext", ::ExtBuilder) {
                platform = parseObject("platform", ::PlatformBuilder) {
                    aft = getInteger("aft")
                }
            }
        }
    }

    @Throws(SdkException::class)
    fun parse(json: String): AdResult {
        // Malformed text is reported as InvalidJson for the delivery response, not as FailToParse,
        // which keeps bad syntax apart from missing or wrong content.
        val jsonObject = try {
            JSONObject(json)
        } catch (e: JSONException) {
            val error = ResponseError.InvalidJson(RequestField.DELIVERY_RESPONSE)
            Logger.log(error.description)
            throw SdkException(error)
        }
        // The reader must run before builder.parse(). parse only reads the fields the reader
        // filled, and on an unfilled builder its first notNull check would throw FailToParse.
        // Nested builders already run while the reader executes, so a bad nested field can throw
        // before this line returns.
        val builder = DeliveryResponseBuilder(jsonObject)
        ROOT_READER.invoke(builder)
        return builder.parse()
    }

    /**
     * Returns the URLs of the tracking events of a given type in a delivery response.
     *
     * @param deliveryResponse The delivery response whose tracking events are searched.
     * @param type             The tracking type whose code the tracking events are filtered by.
     * @return The URLs of the matching tracking events; empty for responses without tracking events.
     */
    fun getEventUrlsByType(deliveryResponse: AdResult, type: EventType): List<String> = when (deliveryResponse) {
        is AdResult.Success.SydadorNative -> deliveryResponse.ad.display.events
        is AdResult.Success.SydadorBanner -> deliveryResponse.ad.display.event
        is AdResult.Success.SydadorBannerVideo -> deliveryResponse.ad.video.event
        is AdResult.Success.AmazonBanner -> deliveryResponse.ad.display.event
        is AdResult.Success.GAMBanner -> deliveryResponse.ad.sdk.events
        is AdResult.Success.GAMNative -> deliveryResponse.ad.sdk.events
        is AdResult.Success.AppLovinBanner -> deliveryResponse.ad.sdk.events
        is AdResult.Success.AppLovinNative -> deliveryResponse.ad.sdk.events
        else -> emptyList()
    }.filter { it.type == type.code }.map { it.url }

    /** Returns the value, or logs and throws a parse failure when it is missing. */
    fun <T> T?.notNull(): T {
        // As an extension on any nullable T, this one check serves every field type of every
        // builder. For example, an event without "url" makes EventBuilder.parse log and throw
        // SdkException(FailToParse), and that aborts the whole response.
        if (this == null) {
            val error = ResponseError.FailToParse
            Logger.log(error.description)
            throw SdkException(error)
        }
        return this
    }

    /**
     * The fields mirror the top-level keys of the response. placement and ad already hold built
     * models, while the rest are raw values.
     */
    private class DeliveryResponseBuilder(override val json: JSONObject) : JsonBacked<AdResult> {
        var transactionId: String? = null
        var requestId: String? = null
        var status: Int? = null
        var errorMessage: String? = null
        var deliverySetId: Int? = null
        var traces: List<String>? = null
        var placement: PlacementInfo? = null
        var ad: NativeAdBase? = null

        /**
         * The checks run in a fixed order: the three shared fields, then the ad, then
         * deliverySetId, then ext. So a response missing transaction_id fails with FailToParse
         * even when it also has no ad and would otherwise become a Failure.
         */
        override fun parse(): AdResult {
            // transactionId, requestId and status are required for both Failure and Success.
            // traces, errorMessage and placement stay optional.
            val transactionId = transactionId.notNull()
            val requestId = requestId.notNull()
            val status = status.notNull()
            val traces = traces
            val errorMessage = errorMessage
            // A missing ad is not an error. The response becomes a Failure whose error is the
            // "error" key (held in errorMessage), which may be null.
            val ad = ad ?: return AdResult.Failure(
                transactionId = transactionId,
                requestId = requestId,
                status = status,
                traces = traces,
                error = errorMessage
            )
            // deliverySetId is required only once an ad is present, so a Failure response may omit
            // "delivery_set_id".
            val deliverySetId = deliverySetId.notNull()
            val placement = placement

            // Without an ext only a pre-bid response whose first entry has platform 7 is accepted
            if (ad.ext == null) {
                // An ad built from display, sdk or video without an ext cannot be classified, so
                // it fails with FailToParse.
                if (ad !is PreBidsAd) {
                    val error = ResponseError.FailToParse
                    Logger.log(error.description)
                    throw SdkException(error)
                }
                // Only the first pre-bid decides. Entries with pf 7 then 8 are accepted, while pf
                // 8 then 7 raises UnmatchPlatformId, because later entries are never checked here.
                if (ad.preBids[0].pf != 7) {
                    val error = PlatformError.UnmatchPlatformId
                    Logger.log(error.description)
                    throw SdkException(error)
                }
                // Success types for Amazon, GAM and AppLovin carry no placement. Only the Sydador
                // types at aft 1, 4 and 5 receive it.
                return AdResult.Success.AmazonBannerFirst(
                    transactionId = transactionId,
                    requestId = requestId,
                    status = status,
                    deliverySetId = deliverySetId,
                    traces = traces,
                    error = errorMessage,
                    ad = ad
                )
            }

            // A null ext was handled above, so notNull here only narrows the type and does not
            // throw. Each branch casts ad to the kind its aft implies, so aft must agree with what
            // AdBuilder built. For example, aft 4 needs a display without "native", which gives a
            // BannerDisplayAd, while aft 1 needs a display with "native", which gives a
            // NativeDisplayAd.
            return when (ad.ext.notNull().platform.aft) {
                1 -> AdResult.Success.SydadorNative(
                    transactionId = transactionId,
                    requestId = requestId,
                    status = status,
                    deliverySetId = deliverySetId,
                    traces = traces,
                    error = errorMessage,
                    placement_info = placement,
                    ad = ad as NativeDisplayAd
                )

                4 -> AdResult.Success.SydadorBanner(
                    transactionId = transactionId,
                    requestId = requestId,
                    status = status,
                    deliverySetId = deliverySetId,
                    traces = traces,
                    error = errorMessage,
                    placement_info = placement,
                    ad = ad as BannerDisplayAd
                )

                5 -> AdResult.Success.SydadorBannerVideo(
                    transactionId = transactionId,
                    requestId = requestId,
                    status = status,
                    deliverySetId = deliverySetId,
                    traces = traces,
                    error = errorMessage,
                    placement_info = placement,
                    ad = ad as VideoAd
                )

                // aft 7 with an ext is a display banner. It differs from the ext-less pre-bid path
                // above, which yields AmazonBannerFirst for the same platform number.
                7 -> AdResult.Success.AmazonBanner(
                    transactionId = transactionId,
                    requestId = requestId,
                    status = status,
                    deliverySetId = deliverySetId,
                    traces = traces,
                    error = errorMessage,
                    ad = ad as BannerDisplayAd
                )

                // aft 8 through 11 all require an sdk ad and differ only in the Success kind
                // chosen.
                8 -> AdResult.Success.GAMBanner(
                    transactionId = transactionId,
                    requestId = requestId,
                    status = status,
                    deliverySetId = deliverySetId,
                    traces = traces,
                    error = errorMessage,
                    ad = ad as SdkAd
                )

                9 -> AdResult.Success.GAMNative(
                    transactionId = transactionId,
                    requestId = requestId,
                    status = status,
                    deliverySetId = deliverySetId,
                    traces = traces,
                    error = errorMessage,
                    ad = ad as SdkAd
                )

                10 -> AdResult.Success.AppLovinBanner(
                    transactionId = transactionId,
                    requestId = requestId,
                    status = status,
                    deliverySetId = deliverySetId,
                    traces = traces,
                    error = errorMessage,
                    ad = ad as SdkAd
                )

                11 -> AdResult.Success.AppLovinNative(
                    transactionId = transactionId,
                    requestId = requestId,
                    status = status,
                    deliverySetId = deliverySetId,
                    traces = traces,
                    error = errorMessage,
                    ad = ad as SdkAd
                )

                else -> {
                    // Any other aft, such as 2, 3, 6 or 12, ends here, even when the ad itself was
                    // built without error.
                    val error = PlatformError.UnmatchPlatformId
                    Logger.log(error.description)
                    throw SdkException(error)
                }
            }
        }
    }

    /**
     * Reduces the ad object to a single ad kind, chosen from whichever sub-objects the reader set.
     */
    private class AdBuilder(override val json: JSONObject) : JsonBacked<NativeAdBase> {
        var display: Display? = null
        var video: VideoMarkup? = null
        var sdk: Sdk? = null
        var preBids: List<PreBid>? = null
        var ext: AdExtension? = null

        override fun parse(): NativeAdBase {
            val aftExt = ext
            val display = display
            val preBids = preBids
            val sdk = sdk
            val video = video
            // Precedence is display, then pre_bids, then sdk, then video. If a response holds both
            // display and sdk, only the display ad is kept and the sdk is dropped. The ext goes to
            // every kind unchanged and may be null, which DeliveryResponseBuilder then treats as
            // the pre-bid case.
            return when {
                display != null -> {
                    when (display) {
                        is BannerDisplay -> BannerDisplayAd(display, aftExt)
                        is NativeDisplay -> NativeDisplayAd(display, aftExt)
                    }
                }

                preBids != null -> {
                    PreBidsAd(preBids, aftExt)
                }

                sdk != null -> {
                    SdkAd(sdk, aftExt)
                }

                video != null -> {
                    VideoAd(video, aftExt)
                }

                else -> {
                    // An ad object with none of the four sub-objects fails with
                    // ResponseParamNotFound for NAD rather than the generic FailToParse.
                    val error = ResponseError.ResponseParamNotFound(RequestField.NAD)
                    Logger.log(error.description)
                    throw SdkException(error)
                }
            }
        }
    }

    private class PlacementInfoBuilder(override val json: JSONObject) : JsonBacked<PlacementInfo> {
        var lpOpenMethod: Int? = null
        override fun parse(): PlacementInfo = PlacementInfo(lpOpenMethod.notNull())
    }

    private class EventBuilder(override val json: JSONObject) : JsonBacked<TrackingEvent> {
        var url: String? = null
        var type: Int? = null
        var method: Int? = null
        /**
         * All three event keys are required. One event missing method fails the list, and with it
         * the display, video or sdk it belongs to.
         */
        override fun parse(): TrackingEvent = TrackingEvent(url.notNull(), type.notNull(), method.notNull())
    }

    private class DisplayBuilder(override val json: JSONObject) : JsonBacked<Display> {
        var adm: String? = null
        var width: Int? = null
        var height: Int? = null
        var events: List<TrackingEvent>? = null
        var nativeAd: NativeAdResponse? = null

        /**
         * A display is native exactly when "native" was present. adm stays optional in both kinds,
         * while width, height and events are required in both.
         */
        override fun parse(): Display {
            val nativeAd = nativeAd
            return if (nativeAd == null) {
                BannerDisplay(adm, width.notNull(), height.notNull(), events.notNull())
            } else {
                NativeDisplay(adm, width.notNull(), height.notNull(), events.notNull(), nativeAd)
            }
        }
    }

    private class NativeBuilder(override val json: JSONObject) : JsonBacked<NativeAdResponse> {
        var link: NativeLinkAsset? = null
        var assets: List<NativeAssetBase>? = null
        override fun parse(): NativeAdResponse {
            // A native ad needs both its top-level link and its asset list.
            return NativeAdResponse(link.notNull(), assets.notNull())
        }
    }

    private class LinkBuilder(override val json: JSONObject) : JsonBacked<NativeLinkAsset> {
        var id: Int? = null
        var req: Int? = null
        var link: NativeLink? = null
        override fun parse(): NativeLinkAsset {
            return NativeLinkAsset(id.notNull(), req.notNull(), link.notNull())
        }
    }

    private class AssetBuilder(override val json: JSONObject) : JsonBacked<NativeAssetBase> {
        var id: Int? = null
        var req: Int? = null
        var link: NativeLink? = null
        var title: NativeTitle? = null
        var data: NativeData? = null
        var image: NativeImage? = null
        var video: NativeVideo? = null
        var ext: NativeExtensions? = null

        /**
         * id and req are checked before the kind, so an asset lacking id fails even if its content
         * is valid. The first set sub-object wins, in the order link, title, data, image, video,
         * ext: an asset with both title and image becomes a title asset, and the image is ignored.
         */
        override fun parse(): NativeAssetBase {
            val id = id.notNull()
            val req = req.notNull()
            val link = link
            val title = title
            val data = data
            val image = image
            val video = video
            val ext = ext
            return when {
                link != null -> NativeLinkAsset(id, req, link)
                title != null -> NativeTitleAsset(id, req, title)
                data != null -> NativeDataAsset(id, req, data)
                image != null -> NativeImageAsset(id, req, image)
                video != null -> NativeVideoAsset(id, req, video, ext)
                ext != null -> NativeExtAsset(id, req, ext)
                else -> {
                    val error = ResponseError.FailToParse
                    Logger.log(error.description)
                    throw SdkException(error)
                }
            }
        }
    }

    private class TitleBuilder(override val json: JSONObject) : JsonBacked<NativeTitle> {
        var text: String? = null
        override fun parse(): NativeTitle = NativeTitle(text.notNull())
    }

    private class UrlBuilder(override val json: JSONObject) : JsonBacked<NativeLink> {
        var url: String? = null
        override fun parse(): NativeLink = NativeLink(url.notNull())
    }

    private class DataBuilder(override val json: JSONObject) : JsonBacked<NativeData> {
        var type: Int? = null
        var value: String? = null
        override fun parse(): NativeData = NativeData(type.notNull(), value.notNull())
    }

    private class ImageBuilder(override val json: JSONObject) : JsonBacked<NativeImage> {
        var type: Int? = null
        var url: String? = null
        /**
         * NativeImage takes url before type, the reverse of the field order in this builder.
         */
        override fun parse(): NativeImage = NativeImage(url.notNull(), type.notNull())
    }

    private class VideoAssetBuilder(override val json: JSONObject) : JsonBacked<NativeVideo> {
        var adm: String? = null
        var ext: NativeExtensions? = null
        /**
         * A video asset requires only adm. Its ext may be absent.
         */
        override fun parse(): NativeVideo = NativeVideo(adm.notNull(), ext)
    }

    private class VideoBuilder(override val json: JSONObject) : JsonBacked<VideoMarkup> {
        var adm: String? = null
        var events: List<TrackingEvent>? = null
        var ext: NativeExtensions? = null

        override fun parse(): VideoMarkup {
            // The top-level video requires both adm and events. ext stays optional, as in the
            // asset video.
            return VideoMarkup(adm.notNull(), events.notNull(), ext)
        }
    }

    private class ResourcesBuilder(override val json: JSONObject) : JsonBacked<NativeExtensions> {
        var resources: List<NResources>? = null
        override fun parse(): NativeExtensions {
            // An absent ext is allowed by both video builders, but an ext that is present must
            // carry resources.
            return NativeExtensions(resources.notNull())
        }
    }

    private class ResourceBuilder(override val json: JSONObject) : JsonBacked<NResources> {
        var type: Int? = null
        var value: String? = null
        override fun parse(): NResources {
            // Each resource needs both type and value. A single incomplete resource fails the
            // whole ext.
            return NResources(type.notNull(), value.notNull())
        }
    }

    private class PreBidBuilder(override val json: JSONObject) : JsonBacked<PreBid> {
        var pf: Int? = null
        var serverExt: ServerExts? = null
        var params: Map<String, String>? = null
        var timeout: Int? = null

        override fun parse(): PreBid {
            // timeout is the only optional pre-bid field. pf, server_exts and params are all
            // required.
            return PreBid(pf.notNull(), serverExt.notNull(), params.notNull(), timeout)
        }
    }

    private class ServerExtBuilder(override val json: JSONObject) : JsonBacked<ServerExts> {
        var dc: String? = null
        override fun parse(): ServerExts {
            return ServerExts(
                dc ?: run {
                    val error = ResponseError.ResponseParamNotFound(RequestField.DC)
                    Logger.log(error.description)
                    throw SdkException(error)
                }
            )
        }
    }

    private class SdkBuilder(override val json: JSONObject) : JsonBacked<Sdk> {
        var pfId: Int? = null
        var params: Map<String, String>? = null
        var events: List<TrackingEvent>? = null
        var floorPrices: Map<String, String>? = null
        var timeout: Int? = null
        override fun parse(): Sdk {
            // floor_prices and timeout may be absent. pf_id, params and events are required.
            return Sdk(pfId.notNull(), params.notNull(), events.notNull(), floorPrices, timeout)
        }
    }

    private class ExtBuilder(override val json: JSONObject) : JsonBacked<AdExtension> {
        var platform: Platform? = null
        override fun parse(): AdExtension {
            // An ext without platform fails here with FailToParse, before DeliveryResponseBuilder
            // could report UnmatchPlatformId.
            return AdExtension(platform.notNull())
        }
    }

    private class PlatformBuilder(override val json: JSONObject) : JsonBacked<Platform> {
        var aft: Int? = null
        override fun parse(): Platform {
            // A platform object without aft also stops with FailToParse, so an unknown aft only
            // reaches the else branch when the number itself is present.
            return Platform(aft.notNull())
        }
    }

}
