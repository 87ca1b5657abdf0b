package com.ixvano.android.sydador.sdk

import app.sydador.ad.R

/**
 * Colour resources of the SDK's own views.
 */
object ColorIds {
    /**
     * Background of the "Debug" button over an ad whose request has traces.
     */
    val debugButtonBackground: Int = R.color.debug_button_background
}
