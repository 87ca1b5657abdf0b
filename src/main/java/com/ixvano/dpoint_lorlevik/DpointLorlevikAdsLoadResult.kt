/*
 * Carries an ad load's numeric result code and an optional error message.
 */
package com.ixvano.dpoint_lorlevik

import androidx.annotation.Keep

@Keep
data class DpointLorlevikAdsLoadResult(
    val resultCode: Int,
    val errMsg: String = ""
)
