/*
 * Reports whether the app's own process currently has foreground importance, by scanning the
 * running-process list from ActivityManager.
 */
package app.util2

import android.app.ActivityManager
import android.content.Context
import app.log.Logger

object AppForegroundChecker {
    /**
     * アプリが前面で表示状態かを確認する
     * @param context アプリのコンテキスト
     * @return アプリが画面で表示可能ならtrue、そうでないならfalse
     */
    fun isAppForeground(context: Context): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningAppProcesses = activityManager.runningAppProcesses
        // A null list is treated as background. An empty list skips the loop and also returns
        // false.
        if (runningAppProcesses == null) {
            Logger.info("runningAppProcesses is null app is background",tag = "isAppForeground")
            return false
        }
        for (processInfo in runningAppProcesses) {
            // Only a process whose name equals the package name can match, and only at exactly
            // foreground importance. Lower importances, such as visible, return false.
            if (processInfo.processName == context.packageName &&
                processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                Logger.info("app is Foreground",tag = "isAppForeground")
                return true
            }
        }
        return false
    }
}
