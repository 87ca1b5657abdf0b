/*
 * Reads a push payload map into typed fields once, in init, defaulting a missing url to the top
 * deep link and parsing the suppliers_list JSON through PushReceiptParser into receipt IDs.
 */
package push

/**
 * プッシュ通知の設定情報を保持するオブジェクト
 */
class PushMessage(messageMap: Map<String, String>) {
    private val messageMap: Map<String, String>
    private val suppliersList: String?
    val title: String?
    val value: String?
    val type: String?
    val url: String
    val dateTime: String?
    val style: String?
    val bigPicturePath: String?
    val aplPushInfo: AplPushInfo?
    val realProcessType: String?
    val suppliers: List<String>?

    /**
     * プッシュ通知受取情報を含むかを返却。
     * @return boolean true:プッシュ通知受取情報を含む
     */
    fun hasAplPushInfo(): Boolean {
        // True only when the payload had src, which creates aplPushInfo, and also carries a
        // real_process_type key.
        return aplPushInfo != null && messageMap.containsKey("real_process_type")
    }

    override fun toString(): String {
        return "PushMessage(title=$title, value=$value, type=$type, url=$url, dt=$dateTime, style=$style, bigPicturePath=$bigPicturePath, aplPushInfo=$aplPushInfo)"
    }

    /**
     * コンストラクタ
     *
     * @param messageMap 通知内容
     */
    init {
        title = messageMap["title"]
        value = messageMap["value"]
        type = messageMap["type"]
        url = messageMap["url"] ?: DeepLinkType.TOP.value
        dateTime = messageMap["dt"]
        style = messageMap["style"]
        bigPicturePath = messageMap["bigpicture"]
        // The presence of src alone decides; the message ID and manageNo passed in may still be
        // null.
        aplPushInfo = if (messageMap["src"] != null) {
            AplPushInfo(messageMap["xAPL_msg_id"], messageMap["manageNo"])
        } else {
            null
        }
        realProcessType = messageMap["real_process_type"]
        suppliersList = messageMap["suppliers_list"]
        // Null when suppliers_list is absent, not valid JSON or an empty array.
        suppliers = PushReceiptParser(suppliersList).receiptIds
        this.messageMap = messageMap
    }
}
