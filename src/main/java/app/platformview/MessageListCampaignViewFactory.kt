/*
 * Gives Flutter a new MessageListCampaignView per create call, every one built with the same
 * manager; neither the view id nor the standard-codec-decoded args affect which banner is shown.
 */
package app.platformview

import android.content.Context
import com.ixvano.dpoint_sydador.manager.SydadorBannerLoadManager
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class MessageListCampaignViewFactory(private val manager: SydadorBannerLoadManager) : PlatformViewFactory(StandardMessageCodec.INSTANCE) {
    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        return MessageListCampaignView(context, manager)
    }

}
