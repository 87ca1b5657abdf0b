package fragment;

import android.os.Bundle;

import constant.ClubLoginMode;

/**
 * Makes the login task of a points club login mode.
 */
public final class LoginFragmentFactory {

    private LoginFragmentFactory() {
    }

    /**
     * @param loginMode the login's mode
     * @return the login task
     */
    public static LoginFragmentHandler newInstance(ClubLoginMode loginMode) {
        final Bundle args = new Bundle();
        args.putInt(LoginFragmentHandler.ARG_LOGIN_MODE, loginMode.getValue());
        final LoginFragmentHandler fragment = new LoginFragmentHandler();
        fragment.setArguments(args);
        return fragment;
    }
}
