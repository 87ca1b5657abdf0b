/*
 * Maps an activity result to a typed outcome with its result code and its success and error method
 * names.
 */
package auth

import android.content.Intent

sealed class AuthResult {
    abstract val resultCode: Int

    data class GetRPCookieOTPLogin(
        override val resultCode: Int,
        val successMethod: String = "getRPCookieOTP_login_success",
        val errorMethod: String = "getRPCookieOTP_login_error",
    ) : AuthResult()

    data class Upgrade(
        override val resultCode: Int,
        val successMethod: String = "upgrade_success",
        val errorMethod: String = "upgrade_error",
    ) : AuthResult()

    companion object {
        fun fromActivityResult(requestCode: Int, data: Intent?): AuthResult {
            // A null Intent or an absent "result" extra both give -50001.
            val resultCode = data?.getIntExtra("result", -50001) ?: -50001
            // Only request code 86 yields Upgrade; any other code, 80 included, yields
            // GetRPCookieOTPLogin.
            return when (requestCode) {
                86 -> Upgrade(resultCode)
                else -> GetRPCookieOTPLogin(resultCode)
            }
        }
    }
}
