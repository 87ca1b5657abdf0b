package fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixvano.android.dpointsdk.tasks.AccessInfoBaseTask;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;

import listener.LoginResultListener;

import constant.ClubLoginMode;
import constant.ApiResultCode;
import result.ApiResult;
import session.UserSession;

/**
 * Runs a points club login (the access information of the account) without a view and tells the
 * login screen ({@link Listener}) how it ended: logged in, a member question (business premium or
 * no member), an identification in the web view that is still needed, or a failure.
 */
public class LoginFragmentHandler extends Fragment {
    static final String ARG_LOGIN_MODE = "login_mode";

    /** Hears the outcome of the login. */
    public interface Listener {
        /** The user is logged in. */
        void onLoginSucceed();

        /**
         * The account still has to be identified in the web view.
         *
         * @param loginMode the login's mode
         */
        void onRequestWebViewIdentification(ClubLoginMode loginMode);

        /**
         * The account is no regular club member.
         *
         * @param businessPremium true for a business premium member, false for no member
         */
        void onMemberCheck(boolean businessPremium);

        /**
         * The login failed.
         *
         * @param apiResult why
         */
        void onLoginFailed(ApiResult apiResult);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            new LoginTask(requireContext(), this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private void onResult(int httpResultCode, ApiResultCode resultCode, boolean authenticated, ApiResult failure) {
        if (!(getActivity() instanceof Listener) || getActivity().isFinishing()) {
            return;
        }
        final Listener listener = (Listener) getActivity();
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        if (resultCode == ApiResultCode.ERR_BUSINESS_PREMIUM || resultCode == ApiResultCode.API_RESULT_OK_BUSINESS_PREMIUM) {
            listener.onMemberCheck(true);
        } else if (resultCode == ApiResultCode.ERR_NO_MEMBER) {
            listener.onMemberCheck(false);
        } else if (resultCode == ApiResultCode.ERR_USER && getActivity() instanceof LoginResultListener) {
            ((LoginResultListener) getActivity()).onUnsupportedUser();
        } else if (failure != null) {
            listener.onLoginFailed(failure);
        } else if (!authenticated) {
            listener.onRequestWebViewIdentification(ClubLoginMode.fromValue(requireArguments().getInt(ARG_LOGIN_MODE)));
        } else {
            final UserSession session = UserSession.getInstance();
            if (session != null) {
                session.getCardStateStore().applyOttSuccess();
                session.requestUpdate(true, true, true, true);
            }
            listener.onLoginSucceed();
        }
    }

    private static class LoginTask extends AccessInfoBaseTask {
        private final WeakReference<LoginFragmentHandler> fragmentRef;

        LoginTask(Context context, LoginFragmentHandler fragment) {
            super(context);
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            final LoginFragmentHandler fragment = fragmentRef.get();
            if (fragment != null && fragment.isAdded()) {
                fragment.onResult(mHttpResultCode, mApiResultCode,
                        mHttpResultCode == HttpURLConnection.HTTP_OK && mIsAuthCompleted, getErrorMessage());
            }
        }
    }
}
