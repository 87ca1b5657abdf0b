package crashlytics.process

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import crashlytics.report.CrashReport.Session.Event.Application.ProcessDetails
import kotlin.jvm.JvmOverloads

/**
 * A helper class for interacting with the process that the application is running in.
 */
object ProcessInfoProvider {

    /**
     * Returns the name of the current process, or an empty string if it is not available.
     *
     * @see Application.getProcessName
     */
    private fun getCurrentProcessName(): String {
        val sdk = Build.VERSION.SDK_INT
        return when {
            // Above TIRAMISU the name comes from Process.myProcessName(). From P through TIRAMISU
            // it comes from Application.getProcessName(), which may be null and then becomes "".
            sdk > Build.VERSION_CODES.TIRAMISU -> {
                Process.myProcessName()
            }

            sdk >= Build.VERSION_CODES.P -> {
                Application.getProcessName() ?: ""
            }

            else -> {
                // The process name cannot be queried on these versions
                ""
            }
        }
    }

    /**
     * Builds a ProcessDetails from the given values.
     */
    @JvmOverloads
    fun buildProcessInfo(
        processName: String,
        pid: Int = 0,
        importance: Int = 0,
        isDefaultProcess: Boolean = false
    ): ProcessDetails {
        return ProcessDetails.builder()
            .setProcessName(processName)
            .setPid(pid)
            .setImportance(importance)
            .setDefaultProcess(isDefaultProcess)
            .build()
    }

    /**
     * Returns a list of processes that match the application's own UID.
     *
     * @param context The application context
     * @return the running processes of this application
     */
    fun getRunningProcesses(
        context: Context
    ): List<ProcessDetails> {
        // Only processes with this app's UID are kept. A missing ActivityManager or a null process
        // list yields an empty list.
        val uid = context.applicationInfo.uid
        val defaultProcess = context.applicationInfo.processName

        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        return am?.runningAppProcesses.orEmpty()
            .filterNotNull()
            .filter { it.uid == uid }
            .map {
                ProcessDetails.builder()
                    .setProcessName(it.processName)
                    .setPid(it.pid)
                    .setImportance(it.importance)
                    .setDefaultProcess(it.processName == defaultProcess)
                    .build()
            }
    }

    /**
     * Returns the ProcessDetails for the current process.
     *
     * @param context The application context
     * @return the matching running process, or one built from the current process name and pid
     */
    fun getCurrentProcess(context: Context): ProcessDetails {
        val pid = Process.myPid()
        // If the current pid is not in the running list, details are built from the process name,
        // which may be "", with importance 0 and isDefaultProcess false.
        val current = getRunningProcesses(context).firstOrNull { it.pid == pid }
        return current ?: buildProcessInfo(getCurrentProcessName(), pid)
    }
}
