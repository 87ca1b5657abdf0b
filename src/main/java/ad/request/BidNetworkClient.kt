/*
 * Sends ad bid requests as JSON over HTTP POST and folds each outcome into the caller's request
 * context. requestBid and requestBannerBid each load the device and build a body, either a plain
 * AdRequest or a BannerBidRequest carrying pre-bid data. They pass it to sendRequest, which posts
 * it, checks the status code and parses the reply into an AdResult. Both then add the result's
 * traces to the context, and either store the returned delivery set ID or clear it and record the
 * error. Every failure leaves these methods as an SdkException.
 */
package ad.request

import error.description
import app.log.Logger
import ads.model.AdResult
import ads.model.DeliveryResponseParser
import ads.model.Device
import ads.response.AdParam
import ads.response.AdRequest as RequestContext
import ads.response.BannerSize
import ads.response.PrefsStore
import sydador.config.SydadorConfig
import app.loader.DeviceLoader
import ad.resource.AmazonParams
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import error.ParamError
import error.PlatformError
import error.RequestField
import error.ResponseError
import error.SdkException
import org.json.JSONException
import kind.TracePoint as AdEvent
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.StandardCharsets

class BidNetworkClient(
    private val deviceRepository: DeviceLoader,
    config: SydadorConfig,
) {

    /**
     * The URL and SDK version are read once here, when the client is constructed.
     */
    private val endpointUrl = config.serverUrl
    private val sdkVersion = config.version

    private fun sendRequest(json: String, requestContext: RequestContext): AdResult {

        // An empty server URL fails with PlatformError.ServerUrl before any connection is opened.
        if (endpointUrl.isEmpty()) {
            val error = PlatformError.ServerUrl
            Logger.debug(error.description)
            throw SdkException(error)
        }
        val url = URL(endpointUrl)
        val connection = FirebasePerfUrlConnection.instrument(url.openConnection()) as HttpURLConnection

        // The stored user agent is used first, then the JVM's http.agent property, then an empty
        // string.
        val userAgent = PrefsStore.getString(
            key = "alx_user_agent",
            defaultValue = System.getProperty("http.agent") ?: ""
        )
        try {
            connection.apply {
                requestMethod = "POST"
                // Redirects are not followed, so a 3xx reply reaches the status check below and is
                // rejected as a StatusCodeError.
                instanceFollowRedirects = false
                doOutput = true
                // Connecting and each read may each block for up to 60 000 ms.
                connectTimeout = 60000
                readTimeout = 60000
                setRequestProperty("User-Agent", userAgent)
                setRequestProperty("Content-Type", "application/json")
            }

            Logger.info(userAgent)

            // The SYDADOR_NETWORK span opens before connecting and closes once the body is
            // written. It covers connecting and sending, but not waiting for or reading the
            // response.
            requestContext.report(listOf(AdEvent.SYDADOR_NETWORK))

            connection.connect()

            connection.outputStream.use { os ->
                Logger.info("request:$json")
                os.write(json.toByteArray(StandardCharsets.UTF_8))
                os.flush()
            }

            requestContext.reportEnd(listOf(AdEvent.SYDADOR_NETWORK))

            val code = connection.responseCode

            // Only 200 and 204 pass this check, and a 204 still goes on to reading the body and
            // parsing it.
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_NO_CONTENT) {
                Logger.debug("responseCode=${code} msg=${connection.responseMessage}")
                throw SdkException(ResponseError.StatusCodeError(code = code))
            }

            val response = InputStreamReader(connection.inputStream, StandardCharsets.UTF_8).use {
                it.readText()
            }

            Logger.info("response:$response")

            return DeliveryResponseParser.parse(response)

        } catch (e: SdkException) {
            throw e
        } catch (e: Exception) {
            // Anything else thrown in the try block, including by the parser, becomes a
            // NetworkError that keeps the original exception as its cause.
            val error = ResponseError.NetworkError(message = e.message ?: "")
            Logger.debug(error.description)
            throw SdkException(error, cause = e)

        } finally {
            // The connection is disconnected on every path, whether the call returns or throws.
            connection.disconnect()
        }
    }

    fun requestBid(
        requestContext: RequestContext,
        requestParam: AdParam,
        platforms: List<Int>
    ): AdResult {
        val device: Device = deviceRepository.load()
        // A param that is not a BannerSize sends an empty size name.
        val bannerSize = (requestParam as? BannerSize)
        val adRequest = AdRequest(
            requestContext.placementId,
            platforms,
            requestContext.requestId,
            bannerSize?.sizeName ?: "",
            requestContext.deliverySetId,
            device.NetworkType,
            device.OsName,
            device.OsVersion,
            device.CarrierCode,
            device.Model,
            sdkVersion,
            device.AppID,
            device.AppVersion,
            device.AdId
        )

        val result: AdResult = try {
            sendRequest(adRequest.toJson().toString(), requestContext)
        } catch (e: JSONException) {
            val error = ParamError.EncodeFailure(RequestField.REQUEST_PARAM)
            Logger.debug("${error.description} (pid:${requestContext.placementId}, tid:${requestContext.requestId})")
            throw SdkException(error)

        } catch (e: SdkException) {
            throw e
        } catch (e: Exception) {
            val error = ResponseError.UnknownError
            Logger.debug("${error.description} (pid:${requestContext.placementId}, tid:${requestContext.requestId})")
            throw SdkException(error, cause = e)
        }
        // Traces are added for both Success and Failure, before the branch below.
        requestContext.addTraces(result.traces)

        when (result) {
            is AdResult.Success -> {
                // Example: a Success with delivery set ID 5 stores 5, so the next request built
                // from this context sends deliverySetID 5. A Failure resets it to null, and the
                // next request sends null.
                requestContext.deliverySetId = result.deliverySetId
            }

            is AdResult.Failure -> {
                requestContext.deliverySetId = null

                requestContext.addError(result.error)
            }
        }

        return result
    }

    fun requestBannerBid(
        requestContext: RequestContext,
        bannerAdRequestParam: BannerSize,
        dc: String,
        amazonParams: AmazonParams?,
        hasAd: Boolean,
        platforms: List<Int>
    ): AdResult {
        val device: Device = deviceRepository.load()
        // No cpm is passed, so BannerBidRequest's default makes the price equal to
        // amazonParams?.amznSlots. With no amazonParams, the three Amazon fields and the price are
        // all null.
        val json = BannerBidRequest(
            placementId = requestContext.placementId,
            platforms = platforms,
            transactionID = requestContext.requestId,
            bannerSize = bannerAdRequestParam.sizeName,
            deliverySetID = requestContext.deliverySetId,
            networkType = device.NetworkType,
            osName = device.OsName,
            osVersion = device.OsVersion,
            carrierCode = device.CarrierCode,
            deviceModel = device.Model,
            sdkVersion = sdkVersion,
            applicationID = device.AppID,
            applicationVersion = device.AppVersion,
            udid = device.AdId,
            dc = dc,
            hasAd = hasAd,
            amznB = amazonParams?.amznB,
            amznH = amazonParams?.amznH,
            amznSlots = amazonParams?.amznSlots
        ).toJsonString()
        // Uses the same error mapping and deliverySetId update as requestBid.
        val result: AdResult = try {
            // The JSON is built before this try, so only failures from sendRequest reach these
            // catches, and its SdkExceptions pass through unchanged.
            sendRequest(json, requestContext)
        } catch (e: SdkException) {
            throw e
        } catch (e: Exception) {
            val error = ResponseError.UnknownError
            Logger.debug("${error.description} (pid:${requestContext.placementId}, tid:${requestContext.requestId})")
            throw SdkException(error, cause = e)
        }
        requestContext.addTraces(result.traces)

        when (result) {
            is AdResult.Success -> {
                requestContext.deliverySetId = result.deliverySetId
            }

            is AdResult.Failure -> {
                // As in requestBid, clearing the ID means the next request from this context sends
                // a null delivery set ID.
                requestContext.deliverySetId = null

                requestContext.addError(result.error)
            }
        }

        return result
    }

}
