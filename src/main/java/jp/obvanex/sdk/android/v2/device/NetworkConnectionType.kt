package jp.obvanex.sdk.android.v2.device

/**
 * Transport of the active network.
 */
internal enum class NetworkConnectionType {
    None,
    Wifi,
    Cellular
}
