/*
 * Holds two nullable ad identifiers; @Keep stops code shrinkers removing the class.
 */
package com.ixvano.dpoint_sydador.manager

import androidx.annotation.Keep

@Keep
data class AdInfo(
    val tagereco_id: String?,
    val placement_id: String?
)
