/*
 * Flutter calls create once per platform view instance, and each AdView it returns shares the key,
 * placement id and manager passed to this factory.
 */
package app.platformview

import android.content.Context
import com.ixvano.dpoint_sydador.manager.SydadorBannerLoadManager
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class AdViewFactory(private val key: String, private val placementId: String, private val manager: SydadorBannerLoadManager) : PlatformViewFactory(StandardMessageCodec.INSTANCE) {

    /**
     * The view id and creation args are ignored, so every instance asks for the same placement.
     */
    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        return AdView(context, key, placementId,manager)
    }
}
