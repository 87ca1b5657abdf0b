package channel

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

/**
 * Makes the channel that carries launches, push notifications and app links to Dart and takes
 * Dart's calls back (see app.fcm.PushMethodChannel).
 */
object PushAppLinkChannel {
    const val CHANNEL_NAME = "dpoint.io.app.methodChannel"

    @JvmStatic
    fun create(messenger: BinaryMessenger): MethodChannel {
        return MethodChannel(messenger, CHANNEL_NAME)
    }
}
