package ads.response

/**
 * Debug overrides for clicks, HTML, server URL and advertising id, read from the SDK's
 * preferences (PrefsStore) under the DebugSettings key names. Nothing is overridden unless the
 * DEBUG_ALX_SDK flag holds "true"; unset keys and an uninitialised PrefsStore read as absent.
 */
class ClickUrlSource {
    private val alxSdkFlag = "DEBUG_ALX_SDK"
    private val emptyHtmlMoveTarget = "emptyHTMLMove"
    private val adIdKey = "AdId"
    private val transitionDestinationKey = "DebugTransitionDestination"
    private val overwriteUrlKey = "DebugOverwriteUrl"

    /**
     * The debug targets a delivery request may switch on; entries() sends those set to "true".
     */
    private val targets = listOf(
        "debugJSMove", emptyHtmlMoveTarget, "DebugMarketMove", "DebugThirdPartySDKSetupError",
        "DebugDeeplinkCustomUrlSchemeYoutubeMove", "DebugDeeplinkHttpsYoutubeMove", "DebugRedirectMove",
        "DebugAmazonTestMode", "DebugStubChange"
    )

    private fun read(key: String): String? =
        runCatching { PrefsStore.getString(key, "") }.getOrNull()?.takeIf { it.isNotEmpty() }

    private fun readDebug(key: String): String? = if (isEnabled()) read(key) else null

    fun isEnabled(): Boolean = read(alxSdkFlag) == "true"

    /**
     * Names of the debug targets switched on, sent as the request's "stb" list.
     */
    fun entries(): List<String> = targets.filter { readDebug(it) == "true" }

    /**
     * An empty document while the empty-HTML target is on, otherwise null (the creative's HTML is
     * kept).
     */
    val htmlOverride: String?
        get() = if (readDebug(emptyHtmlMoveTarget) == "true") "" else null

    /**
     * The transition destination that replaces a click URL, or null.
     */
    fun overrideUrl(): String? = readDebug(transitionDestinationKey)

    /**
     * The delivery server URL that replaces the environment's default, or null.
     */
    fun getServerUrl(): String? = readDebug(overwriteUrlKey)

    /**
     * The advertising id that replaces the device's, or null.
     */
    fun debugAdvertisingId(): String? = readDebug(adIdKey)
}
