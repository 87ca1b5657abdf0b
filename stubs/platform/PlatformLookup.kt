/*
 * Stand-in for the GAM / AppLovin MAX lookups that tell which network actually served a mediated
 * banner (the GAM SDK is not in this build; the AppLovin SDK is, but only the mediation adapters use
 * it). No content here comes from those networks, so each lookup answers null (unknown platform).
 */
package platform

import ads.response.AdRenderer

object PlatformLookup {
    class PlatformResponse(val platform: String?)

    fun gamPlatform(content: AdRenderer?): PlatformResponse? = null

    fun appLovinPlatform(content: AdRenderer?): PlatformResponse? = null
}
