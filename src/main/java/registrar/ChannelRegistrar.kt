package registrar

import android.app.Application
import app.log.Logger
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import plugin.FlutterPluginHub

/**
 * Registers the app-wide channels that are not plugins when the Flutter engine starts.
 */
object ChannelRegistrar {
    private const val TAG = "dpoint ChannelRegistrar"

    /** Channel on which the cloud-backup receiver and worker ask Dart for and hand back data. */
    const val BACKUP_CHANNEL_NAME = "dpoint.io.backup.methodchannel"

    /**
     * Makes the channels on the engine's messenger and hands them to their holders. Called again
     * for a new engine, it replaces the channels of the old one.
     */
    @JvmStatic
    fun register(application: Application, messenger: BinaryMessenger) {
        Logger.info("register application=$application", TAG)
        FlutterPluginHub.getInstance().setMethodChannel(MethodChannel(messenger, BACKUP_CHANNEL_NAME))
    }
}
