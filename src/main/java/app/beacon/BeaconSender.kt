/*
 * Sends a tracking beacon as a single GET request and reports the outcome to the registered
 * transaction callback. handleUrl checks the URL first, and an invalid one is reported as failed
 * without any network access. A valid URL gets an instrumented connection with redirects turned
 * off. Any response that arrives counts as success, whatever its status. Only an exception counts
 * as failure, and the opened connection is disconnected in every case.
 */
package app.beacon

import app.log.Logger
import app.sydador.ad.SydadorTrackingRequest as TrackingRequest
import app.loader.UrlInterceptor
import app.urlvalidation.UrlValidator
import ads.response.PrefsStore
import ads.response.TransactionCallbackRegistry
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import java.net.HttpURLConnection
import java.net.URL

internal class BeaconSender : UrlInterceptor {

  override fun handleUrl(url: String, data: TrackingRequest?): Boolean {
    if (!UrlValidator.isValidUri(url)) {
      Logger.debug("beacon send error: invalid URL.")
      // Fail.
      Logger.debug("failure: $url")
      // The callback fires only when tracking data was passed and a callback is registered.
      // Otherwise the failure is only logged.
      data?.let { req ->
        TransactionCallbackRegistry.callback?.onTransactionResult(
          false,
          req.type,
          req.kind,
          req.pid,
          req.tid
        )
      }
      return false
    }
    // Load from network
    Logger.info("URL=$url")
    val conn =
      FirebasePerfUrlConnection.instrument(URL(url).openConnection()) as HttpURLConnection
    try {
      val useragent: String? = System.getProperty("http.agent")
      // The stored "alx_user_agent" preference wins. The system http.agent property is only its
      // default, and an empty string is used if that is also unset.
      val userAgent = PrefsStore.getString("alx_user_agent", useragent ?: "")
      conn.requestMethod = "GET"
      conn.doOutput = false
      // Redirects are not followed, so a 3xx response is the final result.
      conn.instanceFollowRedirects = false
      conn.setRequestProperty("User-Agent", userAgent)
      conn.connect()
      val responseCode = conn.responseCode
      // A status outside 200–299 is only logged. For example, a 404 still reaches the success
      // callback and returns true.
      if (200 > responseCode || (responseCode >= 300)) {
        Logger.debug("response code:${conn.responseCode} msg:${conn.responseMessage}")
      }
      data?.let { req ->
        TransactionCallbackRegistry.callback?.onTransactionResult(
          true,
          req.type,
          req.kind,
          req.pid,
          req.tid
        )
      }
    } catch (ex: Exception) {
      Logger.error("beacon send error", ex)
      Logger.debug("failure: $url")
      data?.let { req ->
        TransactionCallbackRegistry.callback?.onTransactionResult(
          false,
          req.type,
          req.kind,
          req.pid,
          req.tid
        )
      }
      return false
    } finally {
      conn.disconnect()
    }
    return true
  }
}
