package channel

import android.content.Context
import android.content.pm.ApplicationInfo
import androidx.lifecycle.LifecycleOwner
import app.log.Logger
import app.util2.FelicaUtil
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Handles the Dart calls that need the running top screen: the FeliCa registration check, whose
 * result observer is bound to the screen's lifecycle. The result goes back to Dart through
 * PushMethodChannel.sendFelicaRegisterFlag.
 */
class ChannelHandler(
    messenger: BinaryMessenger,
    private val context: Context,
    private val lifecycleOwner: LifecycleOwner
) : MethodChannel.MethodCallHandler {

    private val methodChannel = MethodChannel(messenger, CHANNEL_NAME)

    init {
        methodChannel.setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        Logger.info("call.method=${call.method}", TAG)
        when (call.method) {
            "checkFelicaRegister" -> {
                // A debuggable build activates FeliCa with the development signature.
                val isRelease = (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) == 0
                FelicaUtil.instance.doFelicaRegisterCheck(isRelease, context, lifecycleOwner)
                result.success(null)
            }
            else -> result.notImplemented()
        }
    }

    companion object {
        const val CHANNEL_NAME = "dpoint.io.felica.methodchannel"
        private const val TAG = "dpoint ChannelHandler"
    }
}
