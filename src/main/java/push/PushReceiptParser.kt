/*
 * Parses a JSON array of receipt info models with Gson once at construction and exposes the
 * non-empty receipt IDs it contains.
 */
package push

import android.text.TextUtils
import app.log.Logger
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.ixvano.android.dpoint.json.model.APLPushReceiptInfoJsonModel

/**
 * 受付情報JSONパーサ
 */
class PushReceiptParser
/**

 * コンストラクタ。
 * @param jsonString 受付情報のJSON文字列(null,空文字列,JSON形式以外は解析せず、nullを返却)
 */(jsonString: String?) {
    private val receiptInfos: List<APLPushReceiptInfoJsonModel>?

    /**
     * JSON文字列を解析し、内包する受付ID一覧を返却。
     * @return list<String> 受付ID一覧(null,空リストは失敗ではなく、データなしを表す))
     */
    val receiptIds: List<String>?
        get() {
            // Null covers missing, unparsable and empty input alike; a non-empty array whose IDs
            // are all null or empty returns an empty list instead.
            if (receiptInfos == null || receiptInfos.size <= 0) {
                return null
            }
            val result: ArrayList<String> = ArrayList()
            // Rebuilt on every access; e.g. entries with IDs "A", null and "" give ["A"].
            for (model in receiptInfos) {
                if (!(model.receiptId == null || model.receiptId!!.isEmpty())) {
                    result.add(model.receiptId!!)
                }
            }
            return result
        }

    /**
     * JSON文字列を解析し、内包するの一覧を返却。
     * @param jsonString 受付情報のJSON文字列(null,空文字列,JSON形式以外は解析せず、nullを返却)
     * @return Array<APLPushReceiptInfoJsonModel> 受付情報モデル一覧(null,空リストは失敗ではなく、データなしを表す))
     */
    private fun parseReceipts(jsonString: String?): List<APLPushReceiptInfoJsonModel>? {
        var result: List<APLPushReceiptInfoJsonModel>? = null
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                val gson: Gson = Gson()
                // ReceiptListType supplies the generic List type Gson needs, since the element
                // type is erased at runtime; a JSON null literal also leaves result null.
                result = gson.fromJson<List<APLPushReceiptInfoJsonModel>>(jsonString, ReceiptListType().type)
            } catch (e: JsonSyntaxException) {
                Logger.error("error=" + e.message, TAG)
            }
        }
        return result
    }

    companion object {
        private val TAG = PushReceiptParser::class.java.name
    }

    init {
        receiptInfos = parseReceipts(jsonString)
    }
}
