/*
 * Request and response fields named in error text. ParamError and ResponseError put each
 * constant's description into their messages, so FLOOR_PRICES appears as "FloorPrices".
 */
package error

enum class RequestField(val description: String) {
    AD_UNIT_ID("AdUnitId"),
    ALX_AD_CONTENT("ALXAdContent"),
    BANNER_SIZE("Banner size"),
    SDK("sdk"),
    PREBIDS("prebid"),
    UUID("UUID"),
    AD_REQUEST_PARAM("AdRequestParam(it should be BannerAdRequestParam or NativeAdRequestParam)"),
    BANNER_AD_REQUEST_PARAM("BannerAdRequestParam"),
    REQUEST_PARAM("RequestParam"),
    ADM("Adm"),
    NAD("NAd"),
    XML("xml"),
    DC("dc"),
    DELIVERY_RESPONSE("DeliveryResponse"),
    FLOOR_PRICES("FloorPrices")
}
