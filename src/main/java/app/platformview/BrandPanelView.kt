/*
 * Exposes the manager's banner view for the home brand panel placement as a Flutter platform view,
 * requesting it once when the object is built; dispose clears the held reference, and getView then
 * yields null.
 */
package app.platformview

import android.content.Context
import android.view.View
import com.ixvano.dpoint_sydador.manager.SydadorBannerLoadManager
import com.ixvano.dpoint_sydador.manager.SydadorPlacement
import io.flutter.plugin.platform.PlatformView

class BrandPanelView(context: Context, manager: SydadorBannerLoadManager) : PlatformView {
    private var view: View? = manager.getBannerView(context, SydadorPlacement.HOME_BRAND_PANEL_B35)

    override fun getView(): View? {
        return view
    }

    override fun dispose() {
        if(view != null) {
            view = null
        }
    }
}
