/*
 * Pairs each VAST error case with its three-digit code text: 1xx parsing, 2xx playback, 3xx
 * wrapper, 4xx media file and 900 undefined.
 */
package vast.parser

/**
 * VASTのエラーコード。
 */
enum class VastErrorCode(val code: String) {
    XML_PARSE_ERROR("100"),
    SCHEMA_VALIDATION_ERROR("101"),
    NO_SUPPORTED_VERSION("102"),
    TRAFFICKING_ERROR("103"),
    CAN_NOT_PLAY_MEDIA("200"),
    WRAPPER_OVERFLOW("302"),
    WRAPPER_AFTER_ONE_NO_VAST_RESPONSE("303"),
    MEDIA_FILE_NOT_FOUND("401"),
    MEDIA_FILE_ALL_NO_SUPPORT("403"),
    MEDIA_FILE_CANNOT_READ("405"),
    UNDEFINED("900")
}
