package fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ixvano.android.dpointsdk.tasks.AccessInfoBaseTask;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;

import callback.LoginCallback;
import constant.LoginType;
import constant.ApiResultCode;
import constant.ErrorMessageType;
import result.ApiResult;
import session.UserSession;

/**
 * Runs the SDK's login (the access information of the account) without a view and tells the
 * hosting screen ({@link LoginCallback}) how it ended. A logged-in user's points are then updated,
 * forced when the user asked for the login.
 */
public class HttpTaskFragment extends Fragment {
    private static final String ARG_MESSAGE_TYPE = "message_type";
    private static final String ARG_LOGIN_TYPE = "login_type";

    /**
     * @param messageType screen the errors are shown for
     * @param loginType   how the login was asked for
     * @return the task fragment
     */
    public static HttpTaskFragment newInstance(ErrorMessageType messageType, LoginType loginType) {
        final Bundle args = new Bundle();
        args.putInt(ARG_MESSAGE_TYPE, messageType.getValue());
        args.putBoolean(ARG_LOGIN_TYPE, loginType.getValue());
        final HttpTaskFragment fragment = new HttpTaskFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new LoginTask(requireContext(), this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private LoginCallback callback() {
        final FragmentActivity activity = getActivity();
        return activity instanceof LoginCallback && !activity.isFinishing() ? (LoginCallback) activity : null;
    }

    /**
     * Hands the outcome of the access information to the screen.
     *
     * @param httpResultCode HTTP status of the request
     * @param resultCode     the server's result, or null
     * @param authenticated  whether the account is authenticated
     * @param failure        the failure, or null on success
     */
    void onLoginResult(int httpResultCode, ApiResultCode resultCode, boolean authenticated, ApiResult failure) {
        final LoginCallback callback = callback();
        if (callback == null) {
            return;
        }
        // The result is handed on once: the fragment leaves, so a recreated screen does not log in
        // again. A removal lost with the saved state brings it back to log in again, as the screen
        // then lost the result too.
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        if (resultCode == ApiResultCode.ERR_BUSINESS_PREMIUM || resultCode == ApiResultCode.API_RESULT_OK_BUSINESS_PREMIUM
                || resultCode == ApiResultCode.ERR_NO_MEMBER) {
            callback.onRequestAnotherLogin(resultCode);
        } else if (resultCode == ApiResultCode.ERR_USER) {
            callback.onUnsupportedUserLogin();
        } else if (resultCode == ApiResultCode.ERR_MIXED_CARD_NUMBER) {
            callback.onTempCardInvalid();
        } else if (failure != null) {
            callback.onLoginFailed(failure);
        } else if (!authenticated) {
            callback.onLoginFailed(new ApiResult(httpResultCode, ApiResultCode.ERR_NO_AUTH, false, false));
        } else {
            final UserSession session = UserSession.getInstance();
            if (session != null) {
                session.getCardStateStore().applyOttSuccess();
                session.requestUpdate(requireArguments().getBoolean(ARG_LOGIN_TYPE), true, false, true);
            }
            callback.onLoginSucceed();
        }
    }

    private static class LoginTask extends AccessInfoBaseTask {
        private final WeakReference<HttpTaskFragment> fragmentRef;

        LoginTask(Context context, HttpTaskFragment fragment) {
            super(context);
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            final HttpTaskFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isAdded()) {
                fragment.onLoginResult(mHttpResultCode, mApiResultCode,
                        mHttpResultCode == HttpURLConnection.HTTP_OK && mIsAuthCompleted, getErrorMessage());
            }
        }
    }
}
