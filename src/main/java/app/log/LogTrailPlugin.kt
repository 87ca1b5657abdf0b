/*
 * Flutter plugin that registers the "log_trail" method channel when it is attached to an engine
 * and answers calls on it. Only the "environment" method is handled, and it replies with a null
 * success; every other method gets notImplemented. Detaching clears the handler but keeps the
 * channel object.
 */
package app.log

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler

class LogTrailPlugin: FlutterPlugin, MethodCallHandler {
    /**
     * Assigned only in onAttachedToEngine, so calling onDetachedFromEngine first throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var channel : MethodChannel

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "log_trail")
        channel.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method == "environment") {
            result.success(null)
        } else {
            result.notImplemented()
        }
    }
}
