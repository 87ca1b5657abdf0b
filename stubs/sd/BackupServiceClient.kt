// Stand-in for the cloud-backup service client (sd.BackupServiceClient, a library of the cloud
// backup app; not served).
package sd

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicInteger

/**
 * Sends backup data to the cloud backup service. This stand-in keeps the last data in memory and
 * answers each request on the given handler once the caller's main-thread work is done (a real
 * service answers over IPC, after requestBackup has returned): what = 255 (full backup result),
 * arg1 = 0 (accepted), arg2 = the request id returned by requestBackup.
 */
class BackupServiceClient private constructor() {

    private val nextId = AtomicInteger(1)

    /** The data of the last accepted request. */
    @Volatile
    var lastBackup: JSONObject? = null
        private set

    /** Requests a backup; returns the request id, or -1 when the request is refused. */
    fun requestBackup(
        context: Context,
        appId: String,
        appKey: String,
        kind: Int,
        full: Boolean,
        data: JSONObject,
        handler: Handler?
    ): Int {
        if (appId.isEmpty() || appKey.isEmpty()) {
            return -1
        }
        val id = nextId.getAndIncrement()
        lastBackup = data
        if (handler != null) {
            Handler(Looper.getMainLooper()).post { handler.sendMessage(Message.obtain(handler, 255, 0, id)) }
        }
        return id
    }

    companion object {
        private val instance = BackupServiceClient()

        fun getInstance(): BackupServiceClient = instance
    }
}
