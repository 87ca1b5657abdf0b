/*
 * Hands Flutter the banner view the manager gives for the message list campaign placement, fetched
 * a single time during construction; dispose only forgets that reference, so getView returns null
 * from then on.
 */
package app.platformview

import android.content.Context
import android.view.View
import com.ixvano.dpoint_sydador.manager.SydadorBannerLoadManager
import com.ixvano.dpoint_sydador.manager.SydadorPlacement
import io.flutter.plugin.platform.PlatformView

class MessageListCampaignView(context: Context, manager: SydadorBannerLoadManager) : PlatformView {
    private var view: View? = manager.getBannerView(context, SydadorPlacement.MESSAGE_LIST_CAMPAIGN)

    override fun getView(): View? {
        return view
    }

    override fun dispose() {
        if (view != null) {
            view = null
        }
    }
}
