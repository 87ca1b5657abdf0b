/*
 * Trampoline launcher activity. It either finishes at once when a launcher tap only brought the
 * existing task forward, or copies its launch intent onto RenewalTopActivity, starts that and
 * finishes itself. Before forwarding, it sets DocomoApplication.isSplash, which RenewalTopActivity
 * reads and clears in onResume.
 */
package com.ixvano.android.dpoint

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import com.ixvano.android.dpoint.application.DpointAppInitializer
import com.ixvano.android.dpoint.application.DocomoApplication
import app.log.Logger

@Suppress("DEPRECATION")
class MainActivity : Activity() {

    private var paused = true

    /**
     * Returns true and finishes only for a fresh create whose intent is a launcher MAIN with no
     * data and FLAG_ACTIVITY_BROUGHT_TO_FRONT set. A restored instance or a null intent always
     * yields false.
     */
    private fun finishIfRelaunched(
        savedInstanceState: Bundle?,
        intent: Intent?,
        uri: String?
    ): Boolean {
        if (savedInstanceState != null || intent == null) {
            return false
        }

        val isMainAction = Intent.ACTION_MAIN == intent.action
        val isLauncher = intent.hasCategory(Intent.CATEGORY_LAUNCHER)

        // Launcher tap that only brought the existing task to the front
        val isInternal = (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) ==
            Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT

        if (isMainAction && isLauncher && uri == null && isInternal) {
            finish()
            return true
        }
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val intent = intent
        val uri = intent.data?.toString()
        // Checked before isSplash is set, so a bring-to-front relaunch leaves the flag untouched.
        val isFinish = finishIfRelaunched(savedInstanceState, intent, uri)
        if (isFinish) {
            return
        }

        DocomoApplication.isSplash = true
        // The copy keeps action, data, flags and extras, so links and push extras reach
        // RenewalTopActivity.
        val intentForRenewal = Intent(getIntent())
        intentForRenewal.setClass(this, RenewalTopActivity::class.java)

        // The options bundle is passed only from Android 12 on. Older versions start the target
        // plainly, then finish.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val options = Bundle().apply {
                putInt(
                    "android.activity.splashScreenStyle",
                    1
                ) // SPLASH_SCREEN_STYLE_ICON
            }
            finish()
            startActivity(intentForRenewal, options)
        } else {
            startActivity(intentForRenewal)
            finish()
        }
        Logger.debug("MainActivity onCreate finish", tag)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        Logger.debug("MainActivity onNewIntent", tag)
    }

    override fun onPause() {
        super.onPause()

        paused = true
    }


    override fun onPostResume() {
        super.onPostResume()

        DpointAppInitializer.channel?.sendPostResume()
    }


    override fun onResume() {
        super.onResume()

        paused = false
    }

    companion object {
        private val tag = MainActivity::class.java.simpleName
    }
}
