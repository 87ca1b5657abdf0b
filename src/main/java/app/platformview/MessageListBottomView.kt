/*
 * Presents the manager's banner view for the message list bottom placement as a Flutter platform
 * view. The view is obtained once in the constructor, and after dispose the null reference makes
 * getView return null.
 */
package app.platformview

import android.content.Context
import android.view.View
import com.ixvano.dpoint_sydador.manager.SydadorBannerLoadManager
import com.ixvano.dpoint_sydador.manager.SydadorPlacement
import io.flutter.plugin.platform.PlatformView

class MessageListBottomView(context: Context,manager:SydadorBannerLoadManager)  : PlatformView {
    private var view: View? = manager.getBannerView(context, SydadorPlacement.MESSAGE_LIST_BOTTOM)

    override fun dispose() {
        if(view != null) {
            view = null
        }
    }

    override fun getView(): View? {
        return view
    }
}
