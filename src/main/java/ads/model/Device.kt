/*
 * Holds one device's browser, OS, ad ID, network, carrier and app details as an immutable value.
 */
package ads.model

data class Device(
    val UserAgent: String,
    val Model: String,
    val OsVersion: String,
    val OsName: String,
    val AdId: String,
    val NetworkType: Int,
    val CarrierCode: String,
    val AppVersion: String,
    val AppID: String
)
