package callback;

import constant.ApiResultCode;
import result.ApiResult;

/**
 * Hears the outcome of the SDK's login task ({@code fragment.HttpTaskFragment}).
 */
public interface LoginCallback {
    /** The user is logged in. */
    void onLoginSucceed();

    /** The account cannot use the points card. */
    void onUnsupportedUserLogin();

    /**
     * The account needs another login (a business premium member or no club member).
     *
     * @param apiResultCode the server's result
     */
    void onRequestAnotherLogin(ApiResultCode apiResultCode);

    /**
     * The login failed.
     *
     * @param apiResult why
     */
    void onLoginFailed(ApiResult apiResult);

    /** The held temporary card number is no longer valid. */
    void onTempCardInvalid();
}
