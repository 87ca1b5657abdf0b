package jp.obvanex.sdk.android.v2.device

/**
 * Build values of the device.
 */
internal interface IBuild {
    val deviceBrand: String
    val osVersion: String
    val language: String
    val deviceName: String
}
