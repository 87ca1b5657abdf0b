/*
 * Builds the Intents that open MainActivity from a push notification, filling extras with the push
 * URL, title, notified time and optional AplPushInfo. buildPushIntent sets its data URI to the
 * question deep link or to the output of buildUri, while buildMainIntent targets the top deep
 * link; both also put the current time in the action.
 */
package push

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.ixvano.android.dpoint.MainActivity

/**
 * プッシュ通知用Intent作成
 */
object PushIntents {
    private val TAG = PushIntents::class.java.simpleName

    /**
     * カスタムURLからURLオブジェクトを取得
     *
     * @param urlSchemeString urlSchemeString カスタムURL
     * @return URLオブジェクト
     */

    private fun buildUri(urlSchemeString: String?): Uri {
        // Null or empty input falls back to the top deep link, so the result is never null.
        if (TextUtils.isEmpty(urlSchemeString)) {
            return Uri.parse(DeepLinkType.TOP.value)
        }
        var target: Uri = Uri.parse(urlSchemeString)
        if (TextUtils.equals("dpoint.app", target.host)) {
            val screenId: String? = target.getQueryParameter("screen")
            val query = target.query
            val host = screenId ?: "top"

            val builder = Uri.Builder()
            builder.scheme("dpoint")
            builder.authority(host)
            if (!TextUtils.isEmpty(query)) {
                val queryParts = query!!.split("&".toRegex()).toTypedArray()
                if (queryParts.size >= 2) {
                    for (i in 0 until queryParts.size) {
                        val part = queryParts[i]
                        val pairs = part.split("=".toRegex()).toTypedArray()
                        // Skips the screen entry, already used as the authority, and parts with no
                        // value after '='.
                        if (pairs.size < 2 || pairs[0] == "screen") {
                            continue
                        }
                        builder.appendQueryParameter(pairs[0], pairs[1])
                    }
                }
            }
            target = builder.build()
        }
        return target
    }

    /**
     * プッシュ通知用Intentの作成
     *
     * @param urlSchemeString プッシュ通知URL
     * @param type タイプ
     * @param title タイトル
     * @param context コンテキスト
     * @return Intent オブジェクト
     */
    fun buildPushIntent(urlSchemeString: String?, type: String?, title: String?, context: Context?, isDialog: Boolean, aplPushInfo: AplPushInfo?): Intent? {
        val openIntent = Intent(context, MainActivity::class.java)
        openIntent.putExtra("internal_scheme_type_for_push", if (!isDialog) 1 else 0)
        val stamp = System.currentTimeMillis()
        openIntent.putExtra("is_push", true)
        openIntent.putExtra("KEY_PUSH_URL_STRING", urlSchemeString)
        openIntent.putExtra("KEY_PUSH_TITLE", title)
        openIntent.putExtra("KEY_PUSH_NOTIFIED_TIME", stamp)
        openIntent.action = stamp.toString() //IntentのequalsはActionを比較しているのでIntentのユニーク化のためにActionに時間を設定
        if (aplPushInfo != null) {
            openIntent.putExtra("key_apl_push_id_info", aplPushInfo)
        }
        // Type "0" replaces the URL with the question deep link; any other type uses the rewritten
        // push URL.
        openIntent.data = if (!TextUtils.isEmpty(type) && "0" == type) Uri.parse(DeepLinkType.QUESTION.value) else buildUri(urlSchemeString)

        // A dialog push with no URL yields null, so callers must handle a missing Intent; a
        // non-dialog push without a URL still opens the top deep link.
        return if (TextUtils.isEmpty(urlSchemeString) && isDialog) null else openIntent
    }

    /**
     * トップ画面を開くプッシュ通知用Intentの作成
     */
    fun buildMainIntent(context: Context, title: String?, aplPushInfo: AplPushInfo): Intent {
        val intent = Intent(context, MainActivity::class.java)
        val now = System.currentTimeMillis()
        intent.putExtra("internal_scheme_type_for_push", 1)
        intent.putExtra("KEY_PUSH_TITLE", title)
        intent.putExtra("KEY_PUSH_NOTIFIED_TIME", now)
        intent.putExtra("key_apl_push_id_info", aplPushInfo)
        intent.data = buildUri(DeepLinkType.TOP.value)
        intent.action = now.toString() //IntentのequalsはActionを比較しているのでIntentのユニーク化のためにActionに時間を設定
        return intent
    }
}
