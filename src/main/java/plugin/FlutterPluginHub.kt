package plugin

import io.flutter.plugin.common.MethodChannel

/**
 * Process-wide holder of the cloud-backup method channel, so receivers and workers that run
 * outside any plugin can reach Dart. The channel is set by registrar.ChannelRegistrar when the
 * engine starts; until then it is null.
 */
class FlutterPluginHub private constructor() {
    @Volatile
    private var methodChannel: MethodChannel? = null

    fun getMethodChannel(): MethodChannel? = methodChannel

    fun setMethodChannel(channel: MethodChannel?) {
        methodChannel = channel
    }

    companion object {
        private val INSTANCE = FlutterPluginHub()

        @JvmStatic
        fun getInstance(): FlutterPluginHub = INSTANCE
    }
}
