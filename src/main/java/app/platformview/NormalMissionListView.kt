/*
 * Wraps the manager's banner view for the normal mission list placement so Flutter can embed it;
 * the view is requested once at construction, and after dispose the cleared reference makes
 * getView return null.
 */
package app.platformview

import android.content.Context
import android.view.View
import com.ixvano.dpoint_sydador.manager.SydadorBannerLoadManager
import com.ixvano.dpoint_sydador.manager.SydadorPlacement
import io.flutter.plugin.platform.PlatformView

class NormalMissionListView(context: Context, manager: SydadorBannerLoadManager) : PlatformView {

    private var view: View? = manager.getBannerView(context, SydadorPlacement.NORMAL_MISSION_LIST)

    override fun getView(): View? {
        return view
    }

    override fun dispose() {
        if (view != null) {
            view = null
        }
    }
}
