package auth

import android.app.Activity
import android.content.Context
import app.log.Logger
import auth.manager.AuthorizationManager

// Interface to handle the AuthorizationManager
class AccountConnectSdkManager private constructor() {
    /**
     * Both fields are set only by initialize(). Any method that reads them before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var appContext: Context
    private lateinit var mAuthorizationManager: AuthorizationManager

    // Cookie domains checked by validateDefaultDomains(), set by initialize()
    private var domains: List<String> = emptyList()

    // Auth template passed with OTP login requests
    private var serviceType: String = "SP"

    companion object {
        fun getInstance(): AccountConnectSdkManager {
            return InstanceHolder.instance
        }
    }

    /**
     * Holder for the lazily created single instance
     */
    private object InstanceHolder {
        /**
         * The JVM creates this on first access to InstanceHolder, and class initialization makes
         * that creation thread-safe.
         */
        val instance = AccountConnectSdkManager()
    }

    /**
     * Initialize the AuthSDK manager
     * @param appContext: Application context
     * @param isTestMode: Use the test domains
     */
    fun initialize(appContext: Context, isTestMode: Boolean) {
        this.appContext = appContext
        this.mAuthorizationManager = AuthorizationManager.getInstance(appContext)
        // Calling initialize() again replaces the manager and the domain list. The test list and
        // the production list differ in length and hosts.
        this.domains =
            if (isTestMode)
                listOf("points.example",
                    "ve.m.points.example",
                    "ve.m.service.carrier.example",
                    "ve.m.carrier.example",
                    "ve.m.points.carrier.example",
                    "ve.m.cfg.carrier.example",
                    "ve.m.point.carrier.example",
                    "ve.m.enq.carrier.example",
                    "ve.m.profile.carrier.example")
            else
                listOf("points.example",
                    "service.carrier.example",
                    "carrier.example",
                    "points.carrier.example",
                    "cfg.carrier.example",
                    "point.carrier.example",
                    "enq.carrier.example",
                    "profile.carrier.example",
                    "id.carrier.example",
                    "card-status.front.carrier.example",
                    "stg.service.carrier.example",
                    "gpcp231.tda.carrier.example")
    }

    /**
     * Return the Manager's version name
     * @return String
     */
    fun getAuthSdkVersionName(): String {
        Logger.info("--> AuthSdk android getAuthSDKVersionName", tag = "DAccountConnectSdkManager")
        // This is a static call, so it works even before initialize().
        return AuthorizationManager.getVersionName()
    }

    /**
     * Call getErrorCode() from Manager
     * @return Int, error code
     */
    fun getErrorCode(): Int {
        Logger.info("--> AuthSdk android getErrorCode", tag = "DAccountConnectSdkManager")
        return AuthorizationManager.getInstance(appContext).errorCode
    }

    /**
     * Fetch cookie value by calling fetchRpCookieValue() from Manager
     * @param domains: List of domains to be used to fetch cookie
     * @param getRpCookieValueEndpointUri: Endpoint url of the web server
     * @param callback: Result callback
     */
    fun getRpCookieValue(domains: List<String>, getRpCookieValueEndpointUri: String, callback: AuthorizationManager.GetRpCookieValueCallback) {
        Logger.info(message = "getRPCookieValue start", tag = "DAccountConnectSdkManager")
        // This uses the caller's domains, not the list set by initialize().
        this.mAuthorizationManager.getRpCookieValue(domains.toTypedArray(), getRpCookieValueEndpointUri, callback)
    }

    /**
     * Verify cookie value by calling verifyRpCookie() from AuthSDK manager
     * @param domains: List of domains to be checked
     * @return 100000 if all domains are verified, -100000 otherwise
     */
    fun validateDomains(domains: List<String>): Int {
        Logger.info("--> AuthSdk android RPCookie有効性確認", tag = "DAccountConnectSdkManager")

        val verified = AuthorizationManager.getInstance(appContext)
            .verifyRpCookie(domains.toTypedArray())

        // Return failure if verified domains < requested domains
        if (!verified.containsAll(domains))
            return -100000

        return 100000
    }

    /**
     * Use the domains set by initialize() to validate cookies
     * @return Int, success is 100000
     */
    fun validateDefaultDomains() : Int {
        // This throws if initialize() has not run, because validateDomains reads appContext.
        return validateDomains(this.domains)
    }

    /**
     * Request to refresh cookie by calling refreshRpCookieOtp() from Manager
     * @param endPointUrl: Endpoint url to be called
     * @param callback: Returning callback
     */
    fun requestRpCookie(endPointUrl: String, callback: (Int) -> Unit) {
        Logger.info(message = "--> AuthSdk android RPCookieリフレッシュ", tag = "DAccountConnectSdkManager")
        AuthorizationManager.getInstance(appContext).refreshRpCookieOtp(endPointUrl) { result ->
            notifyRpCookie(callback, result)
        }
    }

    /**
     * Provide callback to result
     * @param callback: Returning callback
     * @param result: Result code
     */
    private fun notifyRpCookie(callback: (Int) -> Unit, result: Int) {
        Logger.info(message = "--> AuthSdk android RPCookieリフレッシュコールバック処理 : $result", tag = "DAccountConnectSdkManager")
        callback(result)
    }

    /**
     * Request to logout by calling logoutRpCookie() from Manager
     * @param logoutRPCookieEndpointUri: Endpoint uri to be called, empty for none
     * @param callback: Returning callback
     */
    fun logoutRpCookie(logoutRPCookieEndpointUri: String, callback: (Int) -> Unit) {
        Logger.info(message = "--> AuthSdk android logoutRPCookieリフレッシュ", tag = "DAccountConnectSdkManager")
        // An empty endpoint is passed to the manager as null.
        AuthorizationManager.getInstance(appContext).logoutRpCookie(
            logoutRPCookieEndpointUri.ifEmpty { null }) { result ->
            notifyLogout(callback, result)
        }
    }

    /**
     * Provide callback to logout result
     * @param callback: Returning callback
     * @param result: Result code
     */
    private fun notifyLogout(callback: (Int) -> Unit, result: Int) {
        Logger.info(message = "--> AuthSdk android logoutRPCookieリフレッシュコールバック処理 : $result", tag = "DAccountConnectSdkManager")
        callback(result)
    }

    /**
     * Request to clear cookies by calling logout() from Manager
     */
    fun reset() {
        AuthorizationManager.getInstance(appContext).logout()
    }

    /**
     * Login by OTP with the request payload
     * @param activity: The activity that starts the login
     * @param request: The request payload including all parameters
     * @param promptParam: An optional prompt parameter
     */
    fun loginWithOtp(activity: Activity, request: AuthRequest, promptParam: String?) {
        Logger.info(message = "getRPCookieOTPNoIdApp start", tag = "DAccountConnectSdkManager")

        val req = getReqGetRPCookieOTPNoIdApp(request, promptParam)

        // Fetch the RPCookie
        this.mAuthorizationManager.getRpCookieOtpNoIdApp(activity, request.requestCode, req)
    }

    /**
     * Configure request payload object
     * @param request: Login request options
     * @param promptParam: An optional prompt parameter
     * @return The DTO payload object
     */
    private fun getReqGetRPCookieOTPNoIdApp(request: AuthRequest, promptParam: String?): AuthorizationManager.GetRpCookieOtpNoIdAppRequest {
        // The arguments are positional: redirect URI, auth level URI, service key, prompt,
        // UI locales, authotp, then the authentication endpoint.
        val r = AuthorizationManager.GetRpCookieOtpNoIdAppRequest(request.redirectUri, request.authLevelUri,
            null, promptParam, null, null, request.endPointUrl)
        // The auth template comes from serviceType, which this class never changes from "SP".
        r.setAuthtpl(this.serviceType)
        return r
    }
}
