/*
 * Wraps the manager's infinity-scroll ad view for the given key and placement id as a Flutter
 * platform view; the view is fetched once, at construction.
 */
package app.platformview

import android.content.Context
import android.view.View
import com.ixvano.dpoint_sydador.manager.SydadorBannerLoadManager
import io.flutter.plugin.platform.PlatformView

class AdView(context: Context,key:String,placementId:String,manager: SydadorBannerLoadManager) : PlatformView {
    private var view: View? = manager.getInfinityScrollAdView(context, key, placementId)

    override fun getView(): View? {
        return view
    }

    /**
     * Only drops this wrapper's reference, so getView returns null afterwards.
     */
    override fun dispose() {
        if(view != null) {
            view = null
        }
    }
}
