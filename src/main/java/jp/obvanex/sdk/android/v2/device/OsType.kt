package jp.obvanex.sdk.android.v2.device

/**
 * Operating system of the device.
 */
internal enum class OsType {
    android
}
