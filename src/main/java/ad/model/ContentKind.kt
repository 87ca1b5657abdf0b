/*
 * Maps content kinds to constants either by constant name or by the others string.
 */
package ad.model

enum class ContentKind(val others: String) {
    AppInstall(others = "app_install"),
    Content(others = "content"),
    Invalid(others = "invalid");

    companion object {
        fun fromValue(param: kind.ContentKind?): ContentKind? {
            return try {
                ContentKind.valueOf("$param")
            } catch (e: Exception) {
                null
            }
        }

        /**
         * There are three outcomes: a known string gives its constant, null gives null, and any
         * other text, such as "APP_INSTALL", gives Invalid because matching is exact.
         */
        fun fromOthers(param: String?): ContentKind? {
            when (param) {
                AppInstall.others -> return AppInstall
                Content.others -> return Content
                null -> return null
            }

            return Invalid
        }
    }
}
