/*
 * Runs one full backup as a foreground WorkManager job and reports the outcome by broadcast.
 * doWork shows a notification, starts a handler thread and asks the Flutter side for the backup
 * payload over the method channel. The payload goes to BackupServiceClient, and its reply comes
 * back on the handler thread. A single-count latch makes doWork wait up to five seconds for the
 * reply. A reply whose code is in errorCodes pushes the payload back to Flutter and sets the
 * result that is broadcast to the requesting package.
 */
package com.ixvano.dpoint_cloud_storage_backup

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import androidx.core.app.NotificationCompat
import androidx.work.Data
import androidx.work.ForegroundInfo
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters
import java.util.LinkedList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import io.flutter.plugin.common.MethodChannel
import org.json.JSONObject
import sd.BackupServiceClient
import plugin.FlutterPluginHub
import app.util.AppLogger

class FullCloudBackupWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
    companion object {
        private val logTag:String = "dpoint " + FullCloudBackupWorker::class.java.simpleName
        private val cloudSetPackage:String = "com.ixvano.android.cloudset"
        // Result codes that finish a backup run and update the last backup data
        private val errorCodes: LinkedList<Int> = object : LinkedList<Int>() {
            init {
                add(0)
                add(-1)
                add(-33)
                add(-32)
                add(-39)
                add(-31)
                add(-411)
                add(-594)
                add(-2302)
                add(-2301)
                add(-2102)
            }
        }
    }

    private val context: Context? = context
    private var notificationManager:NotificationManager? = null
    /**
     * Built from the map Flutter returns; sent to the backup service and later sent back to
     * Flutter as the last backup data.
     */
    private var backupData: JSONObject? = null
    /**
     * Request id returned by the service; -1 means no request was made, and the handler drops any
     * reply whose arg2 differs from it.
     */
    private var uniqueId = -1
    /**
     * Value put in the response broadcast; it stays -1 unless a finishing code arrives.
     */
    private var result = -1
    /**
     * Released by a matching reply, a non-matching reply or a failed start, so doWork waits for at
     * most one event.
     */
    private var latch: CountDownLatch? = null
    private var handler: WorkerHandler? = null

    /**
     * Returns null only when there is no context; the notification is posted under a tag and id 0
     * so cancelNotification can remove it, separate from the foreground id.
     */
    private fun createForegroundInfo(): ForegroundInfo? {
        val context = context ?:  return null

        val systemService = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager = systemService
        val notificationCompat = NotificationChannelHelper()
        notificationCompat.createChannel(notificationManager!!, context)
        val notificationBuilder = NotificationCompat.Builder(context, notificationCompat.getChannelId())
        notificationBuilder.setSmallIcon(NotificationIcons.small)
        notificationBuilder.setContentTitle(context.getString(NotificationStrings.title))
        notificationBuilder.setContentText(context.getString(NotificationStrings.text))
        notificationManager!!.notify("full_cloud_backup_notification", 0, notificationBuilder.build())

        return ForegroundInfo(NotificationIds.foregroundId, notificationBuilder.build())
    }

    /**
     * For example, arg1 0 gives result 0; arg1 -33 is listed, so Flutter is updated and result
     * becomes -1; arg1 -5 is not listed, so nothing changes and result stays -1.
     */
    private fun onBackupFinished(result:Int){
        AppLogger.verbose(logTag,"onBackupFinished*************result=${result}-----mJSONObject=${backupData.toString()}")
        if (errorCodes.contains(result)) {
            // The method channel is used on the main thread, so the call is moved there from the
            // worker thread.
            CoroutineScope(Dispatchers.Main).launch {
                val channel = FlutterPluginHub.getInstance().getMethodChannel()
                channel?.invokeMethod("setLastBackupData", backupData.toString())
            }

            this.result = if (result == 0) result else -1
        }
    }

    private fun onHandleMessage(message: Message?) {
        AppLogger.verbose(logTag,"onHandleMessage***********message.what=${message?.what}----message.arg1=${message?.arg1}---${message}")
        // A null message, as left after a non-matching reply, ends here with no effect.
        when (message?.what ?: return) {
            // Result of a full backup request
            255 -> {
                onBackupFinished(message.arg1)
            }
        }
    }

    /**
     * Calls callBack with the service request id, or -1 when the channel is missing, Flutter
     * reports an error or the payload is not a non-empty map.
     */
    private fun startBackup(callBack:(Int) ->Unit) {
        if (context == null) {
            callBack(-1)
        }

        val methodChannel = FlutterPluginHub.getInstance().getMethodChannel()
        // Local copy that stays -1 on every failure path; the field of the same name is set only
        // by the doWork callback.
        var uniqueId = -1
        CoroutineScope(Dispatchers.Main + SupervisorJob()).launch {
            if (methodChannel == null) {
                callBack(uniqueId)
            } else {
                methodChannel.invokeMethod("backup_data","", object : MethodChannel.Result {
                    override fun success(backUpData: Any?) {
                        AppLogger.debug(logTag, "invokeMethod.backup_data()-----backUpData=${backUpData}")
                        (backUpData as? Map<String, Any?>)?.let {
                            if (!it.isEmpty()) {
                                backupData = JSONObject()
                                for ((key, value) in it) {
                                    backupData?.put(key, value)
                                }

                                backupData?.let {
                                    // Sent from the handler thread, so replies queued there are
                                    // handled only after the request id has been stored.
                                    handler?.post {
                                        // Runs on the handler thread, so the callback and uniqueId
                                        // are set there.
                                        uniqueId = sendBackupRequest(it)
                                        callBack(uniqueId)
                                    }
                                }

                                AppLogger.debug(logTag, "invokeMethod.backup_data()-----uniqueId=$uniqueId")
                            } else {
                                callBack(uniqueId)
                            }
                        }

                        if (backUpData !is Map<*, *>) {
                            callBack(uniqueId)
                        }
                    }
                    override fun error(
                        errorCode: String,
                        errorMessage: String?,
                        errorDetails: Any?
                    ) {
                        callBack(uniqueId)
                        AppLogger.debug(logTag, "invokeMethod.backup_data().error-----uniqueId=$uniqueId errorCode=$errorCode errorMessage=$errorMessage errorDetails=$errorDetails")
                    }
                    override fun notImplemented() {
                        callBack(uniqueId)
                        AppLogger.debug(logTag, "invokeMethod.backup_data().notImplemented-----uniqueId=$uniqueId")
                    }
                })
            }
        }

    }

    /**
     * Passes the worker's handler so the service delivers its reply on the handler thread; returns
     * the service's request id, or -1 without a context.
     */
    private fun sendBackupRequest(backupData: JSONObject): Int {
        if (context == null) {
            return -1
        }

        val backupService = BackupServiceClient.Companion
        val requestId =
            backupService.getInstance()
                .requestBackup(
                    context,
                    "APP_ID_PLACEHOLDER",
                    "APP_KEY_PLACEHOLDER",
                    1,
                    true,
                    backupData,
                    handler
                )
        return requestId
    }

    /**
     * Sends an explicit broadcast to the receiver class in the requesting package, echoing the
     * "id" from the work input (0 if there is no input) together with result.
     */
    private fun sendResponseBroadcast(data: Data?) {
        if (context == null) {
            return
        }
        val intent = Intent()
        intent.setClassName(
            cloudSetPackage,
            "com.ixvano.android.cloudset.backup.BackupResponseReceiver"
        )
        intent.action = "com.ixvano.android.cloudset.intent.action.RESPONSE_BACKUP_ALL"
        intent.putExtra("packageName", context.packageName)
        if (data != null) {
            intent.putExtra("id", data.getLong("id", 0L))
        } else {
            intent.putExtra("id", 0)
        }
        intent.putExtra("result", result)
        context.sendBroadcast(intent)
    }

    private fun cancelNotification() {
        notificationManager?.cancel("full_cloud_backup_notification", 0)
    }

    /**
     * Receives service replies on the handler thread and keeps a copy of the one that matches the
     * current request.
     */
    private inner class WorkerHandler(looper: Looper) : Handler(looper) {
        var lastMessage: Message? = null
            private set

        override fun handleMessage(msg: Message) {
            // Ignore results that belong to another backup request
            val responseUniqueId = msg.arg2
            if (uniqueId != responseUniqueId) {
                AppLogger.debug(logTag, "CSBackup request UniqueId not matched")
                latch?.countDown()
                return
            }

            // Copied because the looper recycles msg once handleMessage returns, and doWork reads
            // it later on another thread.
            lastMessage = Message.obtain()

            lastMessage?.copyFrom(msg)
            AppLogger.debug(logTag, "CSBackup request result=${msg.arg1}")
            latch?.countDown()
        }
    }

    /**
     * Returns failure when there is no context, when the start fails or when the wait is
     * interrupted; a timeout falls through with result still -1 and returns success after
     * broadcasting.
     */
    override fun doWork(): ListenableWorker.Result {
        AppLogger.debug(logTag, "doWork*********************start")
        if (context == null) {
            return ListenableWorker.Result.failure()
        }
        val foregroundInfo = createForegroundInfo()
        if (foregroundInfo == null) {
            return ListenableWorker.Result.failure()
        }

        AppLogger.verbose(logTag, "createForegroundInfo**************$foregroundInfo")
        // The notification must be in place before the wait so the job can run in the foreground.
        setForegroundAsync(foregroundInfo)
        latch = CountDownLatch(1)

        val handlerThread = HandlerThread(logTag)
        handlerThread.start()
        val looper = handlerThread.looper
        handler = WorkerHandler(looper)
        var success = true
        // On failure the callback quits the looper and releases the latch at once, so doWork does
        // not wait the full timeout.
        startBackup {
            uniqueId = it
            AppLogger.debug(logTag, "send request:$uniqueId")
            if (uniqueId == -1) {
                AppLogger.debug(logTag, "Parameter error.")
                looper.quit()
                handler = null
                success = false
                latch?.countDown()
            }
        }

        try {
            // Waits at most five seconds for the reply; on timeout no message is handled.
            if (latch!!.await(5, TimeUnit.SECONDS)) {
                if (!success) {
                    cancelNotification()
                    return ListenableWorker.Result.failure()
                }
                AppLogger.verbose(logTag, "mCountDownLatch countDown**************")
                // lastMessage is null if the reply's id did not match, in which case
                // onHandleMessage does nothing.
                onHandleMessage(handler!!.lastMessage)
                AppLogger.verbose(logTag, "onHandleMessage **************")
            }
        } catch (e: InterruptedException) {
            AppLogger.error(logTag, "waiting failed", e)
            // Interruption ends the job without a broadcast.
            looper.quit()
            cancelNotification()
            return ListenableWorker.Result.failure()
        }

        // Clears the shared state and stops the handler thread before reporting, so no later reply
        // is handled.
        latch = null
        handler = null
        looper.quit()
        sendResponseBroadcast(inputData)
        cancelNotification()
        AppLogger.info(logTag, "doWork*********************end")
        return ListenableWorker.Result.success()
    }
}
