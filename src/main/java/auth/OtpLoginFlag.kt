/*
 * Holds one process-wide switch that stays off until enable() runs.
 */
package auth

object OtpLoginFlag {
    private var enabled = false

    fun enable() {
        enabled = true
    }

    fun disable() {
        enabled = false
    }

    fun isEnabled(): Boolean = enabled
}
