package com.ixvano.android.dpointsdk.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.localinterface.DpointLauncherInterface;

import java.net.HttpURLConnection;

import app.util.AppLogger;
import constant.ClubLoginMode;
import dialog.WebViewIdentificationDialog;
import fragment.LoginFragmentHandler;
import constant.ApiResultCode;
import result.ApiResult;
import session.UserSession;

/**
 * Base of the points club login screens: it runs the login task a subclass makes for a login mode,
 * shows the member question and, when the account still has to be identified, opens the
 * identification page. The page comes back through the SDK's scheme
 * ({@link StartWebViewActivity}) as a new start with {@link #EXTRA_URL}; that start is handed to the
 * waiting screen, which then logs in again.
 */
public abstract class BaseLoginActivity extends ProgressActivity implements LoginFragmentHandler.Listener {
    private static final String TAG = BaseLoginActivity.class.getSimpleName();
    /** The URL the identification page handed back through the SDK's scheme. */
    public static final String EXTRA_URL = "BaseLoginActivity_url";
    /** Broadcast (inside the app) when the identification page came back. */
    static final String ACTION_IDENTIFICATION_FINISHED = "com.ixvano.android.dpointsdk.action.IDENTIFICATION_FINISHED";
    private static final String LOGIN_TAG = "TAG_LOGIN_FRAGMENT";
    private static final String IDENTIFICATION_TAG = "TAG_WEB_VIEW_IDENTIFICATION_DIALOG";

    /** The mode of the identification that is waited for, or null. */
    private ClubLoginMode identificationMode;
    /** True when the identification came back while the screen's state was saved. */
    private boolean identificationReturned;

    private final BroadcastReceiver identificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final ClubLoginMode mode = identificationMode;
            if (mode != null) {
                if (getSupportFragmentManager().isStateSaved()) {
                    identificationReturned = true;
                    return;
                }
                identificationMode = null;
                onWebViewIdentificationSucceed(mode);
            }
        }
    };

    @Override
    protected void onPostResume() {
        super.onPostResume();
        final ClubLoginMode mode = identificationMode;
        if (identificationReturned && mode != null) {
            identificationReturned = false;
            identificationMode = null;
            onWebViewIdentificationSucceed(mode);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_login_sdk);
        loadingView = findViewById(R.id.progressBar);
        ContextCompat.registerReceiver(this, identificationReceiver, new IntentFilter(ACTION_IDENTIFICATION_FINISHED),
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(identificationReceiver);
        super.onDestroy();
    }

    /**
     * @param loginMode the login's mode
     * @return the task that runs the login
     */
    abstract LoginFragmentHandler createLoginFragment(ClubLoginMode loginMode);

    /**
     * Shows the member question.
     *
     * @param showBusinessPremiumMemberDialog true for a business premium member, false for no member
     */
    abstract void showMemberDialog(boolean showBusinessPremiumMemberDialog);

    /**
     * Checks whether this start is the identification page coming back; if so the waiting login
     * screen is told.
     *
     * @param intent the start's intent
     * @return the URL handed back ("" when none), or null for an ordinary start
     */
    String checkLaunchIntent(Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_URL)) {
            return null;
        }
        final String url = intent.getStringExtra(EXTRA_URL);
        sendBroadcast(new Intent(ACTION_IDENTIFICATION_FINISHED).setPackage(getPackageName()).putExtra(EXTRA_URL, url));
        return url != null ? url : "";
    }

    /**
     * Starts the login of the mode.
     *
     * @param loginMode the login's mode
     */
    void startLogin(ClubLoginMode loginMode) {
        showLoading();
        getSupportFragmentManager().beginTransaction()
                .add(createLoginFragment(loginMode), LOGIN_TAG)
                .commit();
    }

    /**
     * Opens the identification page of the mode (in the host's web view when it has one) and waits
     * for it to come back.
     *
     * @param loginMode the login's mode
     */
    public void startIdentification(ClubLoginMode loginMode) {
        identificationMode = loginMode;
        final String url = getString(R.string.dpointsdk_identification_url, loginMode.getIdentification().getValue());
        final UserSession session = UserSession.getInstance();
        final DpointLauncherInterface launcher = session != null ? session.getLauncherInterface() : null;
        final Intent intent = launcher != null ? launcher.getWebViewIntent(this, false, url)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (intent == null) {
            AppLogger.warn(TAG, "no page for the identification");
            return;
        }
        startActivity(intent);
    }

    /**
     * The identification succeeded: the login runs again in the given mode.
     *
     * @param loginMode the mode to log in with
     */
    public void onWebViewIdentificationSucceed(ClubLoginMode loginMode) {
        startLogin(loginMode);
    }

    /**
     * Logs in again in another mode.
     *
     * @param loginMode the mode to log in with
     */
    void switchLoginMode(ClubLoginMode loginMode) {
        startLogin(loginMode);
    }

    /**
     * The login now waits for the user in another mode: the progress stops.
     *
     * @param loginMode the new mode
     */
    public void onLoginModeChanged(ClubLoginMode loginMode) {
        AppLogger.debug(TAG, "onLoginModeChanged:" + loginMode);
        hideLoading();
    }

    /**
     * The server answered with an error: the login failed with it.
     *
     * @param resultCode the server's result
     */
    public void onApiError(ApiResultCode resultCode) {
        onLoginFailed(new ApiResult(HttpURLConnection.HTTP_OK, resultCode, false, false));
    }

    /** The account still has to be identified: the identification dialog is shown. */
    @Override
    public void onRequestWebViewIdentification(ClubLoginMode loginMode) {
        hideLoading();
        WebViewIdentificationDialog.newInstance(loginMode).show(prepareDialogTransaction(), IDENTIFICATION_TAG);
    }

    /** The login found no regular club member: the member question is shown. */
    @Override
    public void onMemberCheck(boolean businessPremium) {
        hideLoading();
        showMemberDialog(businessPremium);
    }

    /**
     * @return a transaction that first removes the dialogs shown so far
     */
    FragmentTransaction prepareDialogTransaction() {
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                transaction.remove(fragment);
            }
        }
        return transaction;
    }
}
