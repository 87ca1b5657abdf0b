package listener;

import constant.ClubLoginMode;
import constant.ApiResultCode;
import identification.LoginSource;

/**
 * Hears the steps of a login that asks for a permission first (the receipt login): the permission
 * dialog's and login page's answers and the login's outcome.
 */
public interface LoginResultListener {
    /**
     * The login runs in another mode now.
     *
     * @param loginMode the new mode
     */
    void onLoginModeChanged(ClubLoginMode loginMode);

    /** The user cancelled the permission dialog. */
    void onLoginCancelled();

    /** The user left the login page. */
    void onLoginAborted();

    /** The user chose not to permit now. */
    void onLoginSkipped();

    /** The account cannot use the service. */
    void onUnsupportedUser();

    /**
     * The server answered with an error.
     *
     * @param resultCode the server's result
     */
    void onApiError(ApiResultCode resultCode);

    /**
     * The user confirmed the login in the permission dialog.
     *
     * @param loginSource where the login was started from
     */
    void onWebViewIdentificationSucceed(LoginSource loginSource);
}
