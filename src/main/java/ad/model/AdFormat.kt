/*
 * Maps ad format values to constants either by constant name through fromValue or by the type
 * string through fromType.
 */
package ad.model

enum class AdFormat(val type: String) {
    Native(type = "native"),
    NativeVideo(type = "native_video"),
    Banner(type = "banner"),
    Video(type = "video"),
    Invalid(type = "invalid");

    companion object {
        fun fromValue(param: kind.AdFormatKind?): AdFormat? {
            return try {
                // Matches the argument's text against constant names; a null argument becomes
                // "null", which names no constant, so the result is null.
                AdFormat.valueOf("$param")
            } catch (e: Exception) {
                null
            }
        }

        fun fromType(param: String?): AdFormat {
            when (param) {
                Native.type -> return Native
                NativeVideo.type -> return NativeVideo
                Banner.type -> return Banner
                Video.type -> return Video
            }

            return Invalid
        }
    }
}
