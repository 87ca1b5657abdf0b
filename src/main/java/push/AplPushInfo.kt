/*
 * A serializable value carrying a push's message and management ids plus its receipt state.
 * Equality and hashing cover all four fields, so setting isReceiptPush or receiptIdList later
 * changes both.
 */
package push

import java.io.Serializable

class AplPushInfo(
       val messageId: String?,
       private val manageNo: String?,
       var isReceiptPush: Boolean = false,
       var receiptIdList:List<String>? =  ArrayList()
) : Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AplPushInfo) return false

        if (messageId != other.messageId) return false
        if (manageNo != other.manageNo) return false
        if (isReceiptPush != other.isReceiptPush) return false
        // List equality compares elements in order, so two separate lists holding the same ids
        // count as equal.
        if (receiptIdList != other.receiptIdList) return false

        return true
    }

    override fun hashCode(): Int {
        // Null fields hash as 0 and are folded in with the usual 31 multiplier, which keeps
        // hashCode consistent with equals.
        var result = messageId?.hashCode() ?: 0
        result = 31 * result + (manageNo?.hashCode() ?: 0)
        result = 31 * result + isReceiptPush.hashCode()
        result = 31 * result + (receiptIdList?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "APLPushInfo{" +
                "mMessageId='" + messageId + '\'' +
                ", mManageNo='" + manageNo + '\'' +
                ", mIsReceiptPush=" + isReceiptPush +
                ", mReceiptIdList=" + receiptIdList +
                '}'.toString()
    }
}
