/*
 * Holds three integer status values; @Keep stops shrinking from removing or renaming the class.
 */
package com.ixsaren.marketing.dpoint_marketing

import androidx.annotation.Keep

@Keep
data class CouponEntryModelConvert(
    val upLimitReachStatus: Int,
    val fireStatus: Int,
    val entryStatus: Int,
)
