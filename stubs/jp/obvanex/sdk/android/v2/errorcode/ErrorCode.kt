/*
 * Stand-in for the maio SDK v2 core (jp.obvanex.sdk.android.v2; the parts not in this tree, not served by
 * Maven Central). Only the members the tree's rewarded classes use. Every load answers NoFill.
 */
package jp.obvanex.sdk.android.v2.errorcode

/**
 * Load and show errors with their numbers.
 */
enum class ErrorCode(val value: Int) {
    NoNetwork(10100),
    NetworkTimeout(10200),
    InvalidResponse(10400),
    ZoneNotFound(10500),
    NoFill(10700),
    ExpiredAd(20100),
    NotReadyYet(20200),
    VideoPlaybackError(20400)
}
