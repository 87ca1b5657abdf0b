/*
 * Exposes an activity's split-screen state through one stateless helper call.
 */
package ui

import android.app.Activity

object MultiWindowChecker {
    /**
     * アプリが画面分割モードかどうかを返す。
     *
     * Activity#isInMultiWindowModeを呼び出す。
     */
    fun isInMultiWindowMode(activity: Activity) = activity.isInMultiWindowMode
}
