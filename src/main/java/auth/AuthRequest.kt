/*
 * Describes a login request whose redirect, auth-level and endpoint fields build the OTP login
 * payload.
 */
package auth

sealed class AuthRequest {
    abstract val authLevelUri: String
    abstract val requestCode: Int
    abstract val redirectUri: String
    abstract val endPointUrl: String

    /**
     * requestCode defaults to 80 and goes to the manager with that payload.
     */
    data class GetRPCookieOTPLogin(
        override val authLevelUri: String,
        override val requestCode: Int = 80,
        override val redirectUri: String,
        override val endPointUrl: String,
    ) : AuthRequest()
}
