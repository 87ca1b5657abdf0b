/*
 * Holds three integer status codes that Gson fills from the JSON keys named in the annotations,
 * and gives the class value semantics: equals, hashCode and toString all use the same three
 * fields.
 */
package app.weldetor

import com.google.gson.annotations.SerializedName

/**
 * クーポンの応募状態コンバートオブジェクト
 */
class CouponEntryStatus (
    @field:SerializedName("upLimitReachStatus")
    private val upLimitReachStatus: Int,
    @field:SerializedName("fireStatus")
    private val fireStatus: Int,
    @field:SerializedName("entryStatus")
    private val entryStatus: Int
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is CouponEntryStatus) {
            return false
        }
        if (upLimitReachStatus != other.upLimitReachStatus) {
            return false
        }
        if (fireStatus != other.fireStatus) {
            return false
        }
        return entryStatus == other.entryStatus
    }

    override fun hashCode(): Int {
        // Combines the fields with multiplier 31, and each Int hashes to itself; for statuses (1,
        // 2, 3) this gives (1*31+2)*31+3 = 1026, so objects that are equal share a hash.
        return (upLimitReachStatus.hashCode() * 31 + fireStatus.hashCode()) * 31 + entryStatus.hashCode()
    }

    override fun toString(): String {
        return "CouponEntryModelConvert(upLimitReachStatus=$upLimitReachStatus, fireStatus=$fireStatus, entryStatus=$entryStatus)"
    }
}
