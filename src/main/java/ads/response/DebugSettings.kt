/*
 * Abstract holder for debug options. String key names are kept as private constants, and every
 * open property defaults to null or false, so a subclass overrides only the settings it provides
 * and the rest read as off or unset.
 */
package ads.response

abstract class DebugSettings {
    private val alxSdkFlag = "DEBUG_ALX_SDK"
    private val jsMoveTarget = "debugJSMove"
    private val emptyHtmlMoveTarget = "emptyHTMLMove"
    private val marketMoveTarget = "DebugMarketMove"

    private val thirdPartySdkErrorTarget = "DebugThirdPartySDKSetupError"

    private val youtubeCustomSchemeTarget = "DebugDeeplinkCustomUrlSchemeYoutubeMove"
    private val youtubeHttpsTarget = "DebugDeeplinkHttpsYoutubeMove"

    private val redirectMoveTarget = "DebugRedirectMove"

    private val adIdKey = "AdId"
    private val amazonTestModeKey = "DebugAmazonTestMode"
    private val stubChangeKey = "DebugStubChange"
    private val transitionDestinationKey = "DebugTransitionDestination"

    private val overwriteUrlKey = "DebugOverwriteUrl"

    private val thirdPartySdkTimeoutKey = "DebugThirdPartySDKTimeoutTime"

    /**
     * Defaults here are getters, not stored fields; overriding one property leaves the others at
     * their defaults.
     */
    open val placementId: String?
        get() = null
    open val isDebugMode: Boolean
        get() = false
    open val isTestMode: Boolean
        get() = false
    open val jsMoveUrl: String?
        get() = null
    open val htmlMoveUrl: String?
        get() = null
    open val marketMoveUrl: String?
        get() = null
    open val retrySteps: List<Int>?
        get() = null
}
