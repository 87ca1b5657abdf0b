/*
 * Answers backup and restore broadcasts from the cloudset package, but only after the build's
 * test-mode flags or a signing-certificate check let the request through. onReceive runs that
 * gate, then calls the app initializer and looks up the cached Flutter engine before
 * dispatchAction picks a path by action. A backup request becomes a one-time FullCloudBackupWorker
 * whose input carries the request's id. A restore request invokes "restoreRequest" on the plugin
 * hub's method channel, then broadcasts a reply straight to the cloudset restore receiver that
 * echoes that id. Requests that fail the gate get no work and no reply, and empty or unknown
 * actions are only logged.
 */
package com.ixvano.android.dpoint.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.content.pm.SigningInfo
import android.content.res.Resources
import android.os.Build
import android.text.TextUtils
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.ixvano.android.dpoint.R
import com.ixvano.android.dpoint.application.DpointAppInitializer
import com.ixvano.dpoint_cloud_storage_backup.FullCloudBackupWorker
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import java.util.concurrent.Executor
import app.util.AppLogger
import plugin.FlutterPluginHub

class CloudBackupReceiver : BroadcastReceiver() {
    companion object {
        /**
         * No separator is added, so the tag reads "dpoint backupCloudBackupReceiver".
         */
        private val logTag = "dpoint backup" + CloudBackupReceiver::class.java.simpleName
        /**
         * dispatchAction compares incoming actions to the two request strings by exact equality.
         * The response action, package and class name together address the reply in
         * sendRestoreResponse.
         */
        private val requestBackupAction = "com.ixvano.android.cloudset.intent.action.REQUEST_BACKUP_ALL"
        private val requestRestoreAction = "com.ixvano.android.cloudset.intent.action.REQUEST_RESTORE_ALL"
        private val responseRestoreAction = "com.ixvano.android.cloudset.intent.action.RESPONSE_RESTORE_ALL"
        private val cloudSetPackage = "com.ixvano.android.cloudset"
        private val restoreReceiverClass = "com.ixvano.android.cloudset.backup.RestoreResponseReceiver"

        /**
         * Called from the listener attached in enqueueBackupWork; it only writes a debug line and
         * does not read the work's outcome.
         */
        private fun logWorkFinished() {
            AppLogger.debug(logTag, "*************FullCloudBackupWorker finish**************")
        }
    }

    private var engine: FlutterEngine? = null

    /**
     * CloudSetパッケージの署名が既定の署名と一致するかを確認します。
     *
     * @param context context
     * @return CloudSetパッケージの署名のチェック結果 [true：一致、false：不一致]
     */
    private fun checkSignature2(context: Context): Boolean {
        AppLogger.info(logTag, "checkSignature()")
        // Starts false, so a missing cloudset package, caught below as NameNotFoundException,
        // yields false instead of an exception.
        var result = false
        try {
            // Without a package manager there is nothing to compare, so the package counts as not
            // matching.
            val packageManager = context.packageManager ?: return false

            val signature: Signature
            // API 28 and up read the signer through SigningInfo with GET_SIGNING_CERTIFICATES, and
            // older releases fall back to the signatures array requested with GET_SIGNATURES.
            // Inside that branch, API 33 and up use the PackageInfoFlags overload of
            // getPackageInfo.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val signInfo: SigningInfo? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    val packageInfoFlags = PackageManager.PackageInfoFlags.of(PackageManager.GET_SIGNING_CERTIFICATES.toLong())
                    packageManager.getPackageInfo(cloudSetPackage, packageInfoFlags).signingInfo
                } else {
                    packageManager.getPackageInfo(cloudSetPackage,
                            PackageManager.GET_SIGNING_CERTIFICATES).signingInfo
                }
                // A package that reports no signing info or no certificate history is treated as
                // not matching and is not checked further.
                if (signInfo == null) return false
                val signatureList = signInfo.signingCertificateHistory ?: return false
                // 1つ目のシグネチャのみを使用する
                signature = signatureList[0]
            } else {
                val packageInfo = packageManager.getPackageInfo(cloudSetPackage,
                        PackageManager.GET_SIGNATURES)
                signature = packageInfo.signatures!![0]
            }
            // toCharsString gives the certificate as lowercase hex, so this is an exact,
            // case-sensitive string comparison against the fixed encoding. Any other certificate,
            // even one differing in a single byte, logs NG and returns false.
            if (TextUtils.equals("3082039d30820285a00302010202020af4300d06092a864886f70d01010b0500304c310b3009060355040613024a5031193017060355040a13104e545420444f434f4d4f2c20496e632e31223020060355040313194e545420444f434f4d4f20436f64655369676e696e67204341301e170d3135303131343036323631345a170d3335303431393031323532315a306e310b3009060355040613024a5031193017060355040a13104e545420444f434f4d4f2c20496e632e31273025060355040b131e4e545420444f434f4d4f20416e64726f696420436f64655369676e696e67311b301906035504031312554344434d3030303030303030303031303030820122300d06092a864886f70d01010105000382010f003082010a0282010100a95c1f744639f9dc83dca79289749a09deb6ffa5661c1604621b3a7dc608db1d0571950d431c578d763393c9f10dbefa54f148743130d49142974c2fa106cfbe075c39c52ff9c63c1d485b5f0d559b9b1d40118ed70521bacf8ac98f0ae4b3a46ad2f6baae15e1e7660e88d861270caf9da3bedd1e8ba584c881f8e3c9687f8e53d627a07f407e3d804de116eba44cf1540b77d995cba01b623946672c3f5aa3dcac0b7f3408372282c502a2ce91abbeda0db5c17ed841f2bb5a2aa7f026cf2fb35185bb10aa6e565f1770d7cae88c096c10fe9468e68ab640a823ddbaa9d178e1a19b6286275bc6b4edc42309181887d3bdc037b2b69df23bd4e4844e41d4450203010001a3673065300e0603551d0f0101ff04040302078030130603551d25040c300a06082b06010505070303301f0603551d230418301680148b5036b12212c32d20757b90a8e34e12fddb6470301d0603551d0e041604147cd24da8cfa2cf5fa808761c9fdb3eb610dc84f7300d06092a864886f70d01010b05000382010100840588444382babb569498745cc49f517a26a1aa042bb385bdf17555ef53f607f230612cc9f90f45d61c5489e0ef50f6544903da540b97eb2ed56f435ef76d7e43bebb9aefe08669f67b92178d592a19979c988ba71c19468b71b9558ba91e2f647f9cdd8daf0d8603767cdf82460ef67989acc30ce2d55be1098bfbeeb78541d659218c67285ea42c2ec64a141e38ca393b851bd872d040e6c6d073e0f51a9de785c5d5168eb46ec29710822bab2ae9e717521a438e1e0dd5d26fb044172232a997b88b1d7eeac5a196418c2e80d029d1e6e99b3960b54b1b1947a3de8889c5d30316eb6123cfa4bfd53a77b3b1cd0857ad47867a44b75613fab7f9300e48e3",
                            signature.toCharsString())) {
                result = true
                AppLogger.info(logTag, "checkSignature() result : OK")
            } else {
                result = false
                AppLogger.info(logTag, "checkSignature() result : NG")
            }
        } catch (e: PackageManager.NameNotFoundException) {
            AppLogger.error(logTag, "checkSignature() check failure : $e")
        }
        return result
    }

    private fun dispatchAction(context: Context, intent: Intent) {
        val action = intent.action
        // A null or empty action stops here, so the when below never sees it.
        if (TextUtils.isEmpty(intent.action)) {
            AppLogger.info(logTag, "received backup broadcast but invalid action")
        } else {
            when {
                action == requestBackupAction -> enqueueBackupWork(context, intent)
                // The reply is sent right after the invoke, without waiting for the Flutter side:
                // invokeMethod gets an empty string and no result callback. When the hub has no
                // channel the invoke is skipped, but the reply still goes out.
                action == requestRestoreAction -> {
                    val methodChannel = FlutterPluginHub.getInstance().getMethodChannel()
                    methodChannel?.invokeMethod("restoreRequest", "")
                    sendRestoreResponse(context, intent)
                }
                else -> AppLogger.info(logTag, "received backup broadcast but unknown action")
            }
        }
    }

    /**
     * The reply is addressed by explicit package and class, so only that receiver in the cloudset
     * package gets it. It carries this app's package name, the request's id and a result fixed at
     * 0. A request with id 42 gets id 42 back, and a request without an id gets 0.
     */
    private fun sendRestoreResponse(context: Context, receivedIntent: Intent) {
        AppLogger.info(logTag, "backup received broadcast")
        val intent = Intent()
        intent.setClassName(cloudSetPackage, restoreReceiverClass)
        intent.action = responseRestoreAction
        intent.putExtra("packageName", context.packageName)
        intent.putExtra("id", receivedIntent.getLongExtra("id", 0L))
        intent.putExtra("result", 0)
        context.sendBroadcast(intent)
    }

    /**
     * The request's id is copied into the worker's input under the same key "id"; an intent
     * without it passes 0.
     */
    private fun enqueueBackupWork(context: Context, intent: Intent) {
        val data = Data.Builder()
            .putLong("id", intent.getLongExtra("id", 0L))
            .build()
        val request = OneTimeWorkRequest.Builder(FullCloudBackupWorker::class.java)
            .setInputData(data)
            .build()
        val workManager = WorkManager.getInstance(context)
        workManager.enqueue(request)
        val workInfo = workManager.getWorkInfoById(request.id)
        // The listener runs when the work's future completes, on the thread that completes it.
        workInfo.addListener(Runnable { CloudBackupReceiver.logWorkFinished() }, Executor { it.run() })
    }

    override fun onReceive(context: Context, intent: Intent) {
        AppLogger.debug(logTag, "onReceive************action=${intent.action}")
        //テストフラグチェック
        var isTestServer = false
        // Builds that do not define these boolean resources throw NotFoundException. The catch
        // leaves the flag false, so the signature check decides.
        try {
            isTestServer = context.resources.getBoolean(R.bool.enable_dpoint_test_mode)
        } catch (e: Resources.NotFoundException) {
            AppLogger.debug(logTag, "NotFoundException : enable_dpoint_test_mode")
        }
        var isFaGaTest = false
        try {
            isFaGaTest = context.resources.getBoolean(R.bool.enable_dpoint_sdk_test_mode)
        } catch (e: Resources.NotFoundException) {
            AppLogger.debug(logTag, "NotFoundException : enable_dpoint_sdk_test_mode")
        }
        AppLogger.debug(logTag, "onReceive----isServerTest=$isTestServer" +
                "isFaGaTest=$isFaGaTest")
        // The || short-circuits, so if either test flag is true, checkSignature2 is never called.
        // If all three are false, nothing runs at all: no initialization, no work and no restore
        // reply.
        if (isTestServer || isFaGaTest || checkSignature2(context)
        ) {
            AppLogger.debug(logTag, "****************engineHotPrepare********************")
            // The engine is prepared before dispatching, so it exists before the restore path
            // reaches for the method channel.
            // The app's initializer makes and caches the "flutter_engine" engine unless it is cached.
            DpointAppInitializer.instance.onAppStart()
            engine = FlutterEngineCache.getInstance().get("flutter_engine")
            dispatchAction(context, intent)
        }
    }
}
