package app.applepay

import U8.a_2
import a9.i_2
import a9.j_2
import android.os.Build

class ApplePayPlugin: a_2, j_2.c_2 {
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private lateinit var channel : j_2

  override fun onAttachedToEngine(flutterPluginBinding: a_2.b_2) {
    // The channel name must match the one used on the Dart side, or calls never arrive.
    channel = j_2(flutterPluginBinding.b(), "dpoint_apple_pay")
    channel.e(this)
  }

  override fun onMethodCall(call: i_2, result: j_2.d_2) {
    if (call.a == "getPlatformVersion") {
      result.success("Android ${Build.VERSION.RELEASE}")
    } else {
      result.notImplemented()
    }
  }

  override fun onDetachedFromEngine(binding: a_2.b_2) {
    // Clearing the handler stops calls after detaching. channel is lateinit, so attaching must
    // come first.
    channel.e(null)
  }
}
