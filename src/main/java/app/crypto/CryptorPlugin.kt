/*
 * Exposes encryption, decryption and key generation to Flutter over the method channel
 * "dpoint.io.cryptor.methodchannel". onAttachedToEngine must run first, because it creates the
 * channel, registers this object as the handler and passes the application context to ConstUtil.
 * Each call then goes through onMethodCall, which dispatches on the method name, reads string
 * arguments from a map and replies through Result. A failure caught inside a branch still replies
 * with success: cipher calls send an empty string and key calls send null.
 */
package app.crypto

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

import android.app.Activity
import android.content.Context

import com.ixvano.dpoint.ConstUtil

import java.lang.ref.WeakReference

/** CryptorPlugin */
class CryptorPlugin : FlutterPlugin, MethodCallHandler, ActivityAware {
    /**
     * This is created in onAttachedToEngine; it is lateinit, so it must not be read before that
     * method runs.
     */
    private lateinit var channel: MethodChannel
    private lateinit var appContext: Context
    /**
     * Held through a weak reference so the plugin does not keep the Activity alive; it stays null
     * until onAttachedToActivity runs and is not cleared on detach.
     */
    private var activity: WeakReference<Activity>? = null

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        this.activity = WeakReference(binding.activity)
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPluginBinding) {
        channel =
            MethodChannel(
                flutterPluginBinding.binaryMessenger, "dpoint.io.cryptor.methodchannel"
            )
        channel.setMethodCallHandler(this)
        appContext = flutterPluginBinding.applicationContext
        ConstUtil.setAppContext(this.appContext)
    }

    override fun onDetachedFromActivity() {
        // Nothing
    }

    override fun onDetachedFromActivityForConfigChanges() {
        // A detach for a configuration change does the same as a full detach, which currently does
        // nothing.
        onDetachedFromActivity()
    }

    override fun onDetachedFromEngine(binding: FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
        ConstUtil.setAppContext(this.appContext)
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        if (call.method == "getPlatformVersion") {
            result.success("Android ${android.os.Build.VERSION.RELEASE}")
        } else if (call.method == "toEncryptedData") {
            try {
                // A missing kData or kCommonKey makes !! throw, and the catch turns that into an
                // empty-string reply.
                val map = call.arguments as Map<String, String>
                val cipher: PassphraseCipher = PassphraseCipher(map["kData"]!!)
                result.success(cipher.process(map["kCommonKey"]!!))
            } catch (e: Exception) {
                result.success("")
            }
        } else if (call.method == "toDecryptedData") {
            val map = call.arguments as Map<String, String>
            try {
                val cipher: BaseDecryptor = BaseDecryptor(map["kData"]!!)
                result.success(cipher.decrypt(map["kCommonKey"]!!))
            } catch (e: Exception) {
                result.success("")
            }
        } else if (call.method == "generateCommonKey") {
            try {
                val map = call.arguments as Map<String, String>
                // Map values are passed on unchanged, so an absent kPackageName or kTime reaches
                // ConstUtil as null.
                result.success(
                    ConstUtil.getCommonKey(
                        map["kPackageName"],
                        map["kTime"]
                    )
                )
            } catch (e: Exception) {
                result.success(null)
            }
        } else if (call.method == "generateBackupCommonKey") {
            try {
                val map = call.arguments as Map<String, String>
                result.success(
                    ConstUtil.getCommonKeyForBackup(
                        map["kPackageName"],
                        map["kTime"]
                    )
                )
            } catch (e: Exception) {
                result.success(null)
            }
        } else if (call.method == "toBackupEncryptedData") {
            try {
                val map = call.arguments as Map<String, String>
                // Encryptor is used through the PassphraseCipher type; this branch differs from
                // toEncryptedData only in that class and in reading kBackupCommonKey.
                val cipher: PassphraseCipher = Encryptor(map["kData"]!!)
                result.success(cipher.process(map["kBackupCommonKey"]!!))
            } catch (e: Exception) {
                result.success("")
            }
        } else if (call.method == "toBackupDecryptedData") {
            try {
                val map = call.arguments as Map<String, String>
                // Mirrors the backup encrypt branch, using Decryptor and the same kBackupCommonKey
                // argument.
                val cipher: BaseDecryptor = Decryptor(map["kData"]!!)
                result.success(cipher.decrypt(map["kBackupCommonKey"]!!))
            } catch (e: Exception) {
                result.success("")
            }
        } else {
            // Any other method name is reported back to Dart as not implemented.
            result.notImplemented()
        }
    }

    /**
     * Stores the new Activity after a configuration change.
     */
    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        onAttachedToActivity(binding)
    }
}
