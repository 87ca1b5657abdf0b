package app.platformview

import android.content.Context
import com.ixvano.dpoint_sydador.manager.SydadorBannerLoadManager
import a9.p_2
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class MessageListCampaignViewFactory(private val manager: SydadorBannerLoadManager) : PlatformViewFactory(p_2.a_5) {
    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        // Each create call builds a fresh campaign view. viewId and creation args are ignored.
        return MessageListCampaignView(context, manager)
    }

}
