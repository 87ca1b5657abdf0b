/*
 * Reads the processes running under the app's uid from ActivityManager and turns each entry into
 * ProcessDetails. getCurrentProcessDetails looks up the calling process by pid in that list. When
 * it is absent, it builds the details from a process name that is looked up according to API
 * level.
 */
package ad.process

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import com.google.android.gms.common.util.ProcessUtils

/**
 * 同じ uid で実行中のプロセス情報を取得する。
 */
object ProcessInfoProvider {
    private fun getMyProcessName(): String {
        return when {
            // Above API 33 this uses Process.myProcessName; from API 28 through 33 it tries
            // Application.getProcessName first, and the other paths fall back to an empty string.
            Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU -> Process.myProcessName()
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> Application.getProcessName() ?: ProcessUtils.getMyProcessName() ?: ""
            else -> ProcessUtils.getMyProcessName() ?: ""
        }
    }

    fun getRunningProcesses(context: Context): List<ProcessDetails> {
        val currentAppUid = context.applicationInfo.uid
        // This is the application's default process name, not the package name; isDefaultProcess
        // compares against it.
        val currentPackageName = context.applicationInfo.processName
        // A missing ActivityManager or a null list gives an empty result.
        val runningProcessInfoList = (context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)?.runningAppProcesses ?: emptyList()
        return runningProcessInfoList
            .filterNotNull()
            .filter { processInfo -> processInfo.uid == currentAppUid }
            .map { processInfo ->
                ProcessDetails(
                    processName = processInfo.processName,
                    pid = processInfo.pid,
                    importance = processInfo.importance,
                    isDefaultProcess = processInfo.processName == currentPackageName
                )
            }
    }

    fun getCurrentProcessDetails(context: Context): ProcessDetails {
        val pid = Process.myPid()
        // The fallback uses importance 0 and isDefaultProcess false, even when this is the default
        // process.
        return getRunningProcesses(context).firstOrNull { processDetails -> processDetails.pid == pid } ?: ProcessDetails(
            processName = getMyProcessName(),
            pid = pid,
            importance = 0,
            isDefaultProcess = false
        )
    }
}
