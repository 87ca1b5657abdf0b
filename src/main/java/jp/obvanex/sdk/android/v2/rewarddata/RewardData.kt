/*
 * Wraps one reward string as a value, so equality, hash and text form all come from that string
 * alone.
 */
package jp.obvanex.sdk.android.v2.rewarddata

class RewardData(private val value:String) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RewardData) return false

        if (this.value != other.value) return false

        return true
    }

    override fun hashCode(): Int {
        return value.hashCode()
    }

    override fun toString(): String {
        return java.lang.String.format("%s", value)
    }
}
