/*
 * Classifies the active network once, when the object is built, as Wifi, Cellular or None, using
 * ConnectivityManager transport capabilities.
 */
package jp.obvanex.sdk.android.v2.device

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

import jp.obvanex.sdk.android.v2.IContextWrapper

internal class NetworkConnectionProvider(contextWrapper: IContextWrapper) {

    var connectionType = NetworkConnectionType.None

    init {
        val connectivityManager = contextWrapper.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivityManager.activeNetwork
        // With no active network there is no connection, so the result is None.
        if (network == null) {
            connectionType = NetworkConnectionType.None
        } else {
            val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
            connectionType = NetworkConnectionType.None
            // Wi-Fi is checked first, so a network with both transports reports Wifi. Any other
            // transport, or missing capabilities, leaves the result at None.
            if (networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true) {
                connectionType = NetworkConnectionType.Wifi
            } else if (networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true) {
                connectionType = NetworkConnectionType.Cellular
            }
        }
    }
}
