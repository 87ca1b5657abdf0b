/*
 * Converts platform identifiers to constants, either by constant name through fromValue or by the
 * lowercase platform string through fromPlatform.
 */
package ad.model

enum class Platform(val platform: String) {
    Sydador(platform = "sydador"),
    Gam(platform = "gam"),
    Amazon(platform = "amazon"),
    Applovin(platform = "applovin"),
    Facebook(platform = "facebook"),
    Invalid(platform = "invalid");

    companion object {
        fun fromValue(param: kind.PlatformKind?): Platform? {
            return try {
                // A null argument becomes the text "null", which no constant has, so the catch
                // returns null.
                Platform.valueOf("$param")
            } catch (e: Exception) {
                null
            }
        }

        /**
         * This never returns null: "gam" gives Gam, while null or "Gam" gives Invalid.
         */
        fun fromPlatform(param: String?): Platform {
            when (param) {
                Sydador.platform -> return Sydador
                Gam.platform -> return Gam
                Amazon.platform -> return Amazon
                Applovin.platform -> return Applovin
                Facebook.platform -> return Facebook
            }

            return Invalid
        }
    }
}
