/*
 * Copies each query parameter name from a Uri onto the given builder with its first decoded value,
 * then returns that same builder.
 */
package app.util2

import android.net.Uri

object UriParamCopier {
    fun appendSchemeParams(schemeUri: Uri, appFlyerBuilder: Uri.Builder): Uri.Builder {
        schemeUri.getQueryParameterNames().let { queryNames ->
            queryNames.forEach {
                schemeUri.getQueryParameter(it)?.let { paramValue->
                    appFlyerBuilder.appendQueryParameter(it, paramValue)
                }
            }
        }
        return appFlyerBuilder
    }
}
