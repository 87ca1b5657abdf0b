/*
 * Carries the zone, test flag and bid payload of one ad request with value semantics: two requests
 * are equal, and hash alike, only when all three fields match.
 */
package jp.obvanex.sdk.android.v2.request

class MaioRequest(
    val zoneId: String,
    private val testMode: Boolean,
    val bidData: String,
) {
    val isTestMode: Boolean
        get() = testMode

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MaioRequest) return false

        if (this.zoneId != other.zoneId) return false
        if (this.testMode != other.testMode) return false
        if (this.bidData != other.bidData) return false

        return true
    }

    override fun hashCode(): Int {
        var result: Int = zoneId.hashCode()
        result = 31 * result + testMode.hashCode()
        result = 31 * result + bidData.hashCode()
        return result
    }

    override fun toString(): String {
        // Fields are joined by single spaces, e.g. "z1 true b".
        return java.lang.String.format("%s %s %s", zoneId, testMode, bidData)
    }
}
