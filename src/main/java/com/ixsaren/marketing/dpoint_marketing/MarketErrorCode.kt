/*
 * Converts an error code name to a number: the four ERMD codes give 1 to 4, both server-unknown
 * names give 5, and everything else gives 6. Any non-null string that matches neither other-error
 * name is treated as OTHER_ERROR and logged.
 */
package com.ixsaren.marketing.dpoint_marketing

import app.log.Logger

enum class MarketErrorCode {
    ERMD08001,
    ERMD08002,
    ERMD08003,
    ERMD08004,
    ERROR_SERVER_UNKNOWN,
    SERVER_UNKNOWN_ERROR,
    ERROR_OTHER,
    OTHER_ERROR;

    companion object Converter {
        fun toCode(s: String?): Int {
            s?.let {
                // A string that is not an exact constant name counts as OTHER_ERROR, so like null
                // it gives 6.
                return when (values().find { it.name == s } ?: OTHER_ERROR) {
                    ERMD08001 -> 1
                    ERMD08002 -> 2
                    ERMD08003 -> 3
                    ERMD08004 -> 4
                    ERROR_SERVER_UNKNOWN,SERVER_UNKNOWN_ERROR -> 5
                    ERROR_OTHER,OTHER_ERROR -> {
                        Logger.info("MarketErrorCodeType=ERROR_OTHER||OTHER_ERROR","MarketErrorCodeType")
                        6
                    }
                }
            }
            // Reached only for null input, which gives 6 without logging.
            return 6
        }
    }
}
