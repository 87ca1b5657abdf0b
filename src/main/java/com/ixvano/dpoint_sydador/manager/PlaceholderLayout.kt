/*
 * A ViewGroup whose onLayout places nothing; BannerAdLoader uses it as the inflation parent so XML
 * layout params resolve.
 */
package com.ixvano.dpoint_sydador.manager

import android.content.Context
import android.view.ViewGroup

class PlaceholderLayout(context: Context) : ViewGroup(context) {
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
    }
}
