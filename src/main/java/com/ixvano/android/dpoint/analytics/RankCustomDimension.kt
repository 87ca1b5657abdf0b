/*
 * Carries rank values as nullable strings for serialization.
 */
package com.ixvano.android.dpoint.analytics

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * Each property defaults to null, so missing fields decode without error.
 */
@Serializable
@Keep
internal data class RankCustomDimension(
    /** 旧ランク */
    var previousRank: String? = null,
    /** 現在のランク */
    var currentRank: String? = null,
    /** 次のランク */
    var nextRank: String? = null,
    var nextUpRank: String? = null,
    var rankUpPoint: String? = null,
)
