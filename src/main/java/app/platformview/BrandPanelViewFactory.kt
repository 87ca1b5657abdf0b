/*
 * Builds a fresh BrandPanelView on every create call, all sharing this factory's one manager; the
 * view id and args Flutter supplies are not read, though args would use the standard message
 * codec.
 */
package app.platformview

import android.content.Context
import com.ixvano.dpoint_sydador.manager.SydadorBannerLoadManager
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class BrandPanelViewFactory(private val manager: SydadorBannerLoadManager) : PlatformViewFactory(StandardMessageCodec.INSTANCE) {
    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        return BrandPanelView(context,manager)
    }
}
