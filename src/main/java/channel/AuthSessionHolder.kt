package channel

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

/**
 * Makes the channel on which native code sends its own events to Dart (lifecycle, push token,
 * FeliCa flag; see app.fcm.PushMethodChannel).
 */
object AuthSessionHolder {
    const val CHANNEL_NAME = "dpoint.io.native.methodchannel"

    @JvmStatic
    fun create(messenger: BinaryMessenger): MethodChannel {
        return MethodChannel(messenger, CHANNEL_NAME)
    }
}
