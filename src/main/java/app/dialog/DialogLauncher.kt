/*
 * Opens a dialog activity that shows the ad request's debug string as its "message" extra.
 */
package app.dialog

import android.content.Context
import android.content.Intent

import com.ixvano.android.sydador.sdk.activity.SydadorDialogActivity

import ads.response.AdRequest

object DialogLauncher {
    fun launch(activityContext: Context, requestContext: AdRequest) {
        val intent = Intent(activityContext, SydadorDialogActivity::class.java)
        intent.putExtra("message", requestContext.toDebugString())
        // This flag lets startActivity work even when the given context is not an Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        activityContext.startActivity(intent)
    }
}
