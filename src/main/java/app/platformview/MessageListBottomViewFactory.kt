/*
 * Each create call makes a new MessageListBottomView from the single manager held here, ignoring
 * the view id and any arguments decoded by the standard message codec.
 */
package app.platformview

import android.content.Context
import com.ixvano.dpoint_sydador.manager.SydadorBannerLoadManager
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class MessageListBottomViewFactory(private val manager: SydadorBannerLoadManager) : PlatformViewFactory(StandardMessageCodec.INSTANCE) {
    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        return MessageListBottomView(context,manager)
    }
}
