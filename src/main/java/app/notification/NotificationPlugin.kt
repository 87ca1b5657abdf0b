package app.notification

import io.flutter.plugin.common.MethodChannel
import android.content.Context
import android.net.Uri
import app.log.Logger2
import com.ixvano.android.ocsplib.OcspUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class NotificationPlugin {

    //OCSPチェックメソッド
    private suspend fun ocspVerify(context: Context, domain: String, result: MethodChannel.Result) {
        OcspUtil.init(context)
        // Only a verifyUrl result equal to 0 counts as passed; an exception becomes false, which
        // also fails.
        val verifyResult: Any = try {
            OcspUtil.verifyUrl(domain, false)
        } catch (e: Exception) {
            false
        }

        withContext(Dispatchers.Main) {
            result.success(verifyResult == 0)
        }
    }

    //コンテンツプロバイダから文字列を取得
    private suspend fun readStringValue(context: Context, uri: Uri, result: MethodChannel.Result, paramName: String) {
        try {
            // Stays empty when the query returns null, there is no row, or the column is missing.
            var value: String? = ""
            context.contentResolver.query(uri, null, null, null, null)?.use { c ->
                if (c.moveToFirst()) {
                    // コンテンツプロバイダからデータを取得
                    val columnIndex = c.getColumnIndex(paramName)
                    if (columnIndex > -1) {
                        value = c.getString(columnIndex)
                    }
                }
            }
            withContext(Dispatchers.Main) {
                result.success(value)
            }
        } catch (e: Exception) {
            Logger2.error("${tag}.getStringValue exception=${e.message}", "dpoint")
            // Errors are still reported as success, with an empty string.
            result.success("")
        }
    }

    //フローにイベントを通知する
    private suspend fun emitMap(value: Map<String, Any>) {
        getFlow(this).emit(value)
    }

    //指定時間後に「”“」という成功の返り値を返す関数
    private suspend fun delayedSuccess(millis: Int, result: MethodChannel.Result) {
        // Suspends rather than blocks; millis is widened to Long for delay.
        delay(millis.toLong())
        result.success("")
    }
}
