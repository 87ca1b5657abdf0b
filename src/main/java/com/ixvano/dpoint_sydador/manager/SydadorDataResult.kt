/*
 * Outcome of one ad load: a success flag and the ad type, which may be null.
 */
package com.ixvano.dpoint_sydador.manager

data class SydadorDataResult(
    val isSuccess: Boolean,
    val type: String?
)
