package app.platformview

import android.content.Context
import com.ixvano.dpoint_sydador.manager.SydadorBannerLoadManager
import a9.p_2
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class BrandPanelViewFactory(private val manager: SydadorBannerLoadManager) : PlatformViewFactory(p_2.a_5) {
    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        // Every create call builds a new view. viewId and args are ignored.
        return BrandPanelView(context,manager)
    }
}
