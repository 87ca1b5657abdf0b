/*
 * Platform-side failures as ErrorInfo cases. Cases without parameters are data objects with fixed
 * text. BannerRenderFailed and UnsupportedPlatform build their text from a string the caller
 * passes in.
 */
package error

sealed class PlatformError : ErrorInfo {
    data object ActivityAlreadyDestroyed : PlatformError() {
        override fun getDescription(): String = "Activity is already destroyed"
    }

    data object ServerUrl : PlatformError() {
        override fun getDescription(): String = "Server url is not found."
    }

    /**
     * The caller's message follows the fixed text after a space, so BannerRenderFailed("timeout")
     * reads "Banner Ad render failed. timeout".
     */
    class BannerRenderFailed(private val message: String) : PlatformError() {
        override fun getDescription(): String = "Banner Ad render failed. $message"
    }

    /**
     * The name leads the sentence, so UnsupportedPlatform("X") reads "X is not supported".
     */
    class UnsupportedPlatform(private val platformName: String) : PlatformError() {
        override fun getDescription(): String = "$platformName is not supported"
    }

    data object UnmatchPlatformId : PlatformError() {
        override fun getDescription(): String = "any platform id is not match"
    }
}
