/*
 * Identifies the account before a points club login: a fresh start shows the identification dialog
 * in normal mode, and the base class starts the login once the identification page returns. A
 * start carrying the returned URL only forwards it to the waiting screen and closes. Success
 * broadcasts LOGIN_SUCCEED and closes; a failure shows a toast and closes, or shows an error
 * dialog.
 */
package com.ixvano.android.dpointsdk.activity;

import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.ixvano.android.dpointsdk.service.ActionBroadcaster;

import constant.ClubLoginMode;
import dialog.ErrorDialog;
import dialog.MemberDialog;
import dialog.NonMemberDialog;
import fragment.LoginFragmentFactory;
import fragment.LoginFragmentHandler;
import constant.ErrorMessageType;
import result.ApiResult;

/**
 * A login that identifies the account first: it opens the identification page at once, and its
 * return through the SDK's scheme runs the login. Success is broadcast as LOGIN_SUCCEED.
 */
public class IdentificationLoginActivity extends BaseLoginActivity {
    /**
     * One tag serves the member dialogs and the error dialog; each is shown through
     * prepareDialogTransaction, which first removes the dialogs already shown.
     */
    private static final String TAG_DIALOG = IdentificationLoginActivity.class.getSimpleName() + "_F_01";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated screen skips the start steps, so the identification dialog is not shown a
        // second time.
        if (savedInstanceState != null) {
            return;
        }
        // Non-null means the identification page is returning; checkLaunchIntent has already
        // broadcast it to the waiting screen, so this extra instance closes.
        if (checkLaunchIntent(getIntent()) != null) {
            finish();
            return;
        }
        onRequestWebViewIdentification(ClubLoginMode.DPOINT_CLUB_LOGIN_MODE_NORMAL);
    }

    @Override
    LoginFragmentHandler createLoginFragment(ClubLoginMode loginMode) {
        return LoginFragmentFactory.newInstance(loginMode);
    }

    @Override
    void showMemberDialog(boolean showBusinessPremiumMemberDialog) {
        (showBusinessPremiumMemberDialog ? MemberDialog.newInstance(this) : NonMemberDialog.newInstance(this))
                .show(prepareDialogTransaction(), TAG_DIALOG);
    }

    @Override
    public void onLoginSucceed() {
        hideLoading();
        new ActionBroadcaster("com.ixvano.android.dpointsdk.action.LOGIN_SUCCEED").send();
        finish();
    }

    @Override
    public void onLoginFailed(ApiResult apiResult) {
        hideLoading();
        final ErrorMessageType type = ErrorMessageType.CLUB_LOGIN_ERROR_TYPE;
        final Integer notice = apiResult.getNotificationStringId(this);
        // A failure with a notice string ends the screen with a toast instead of an error dialog.
        if (notice != null) {
            Toast.makeText(getApplicationContext(), notice, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        ErrorDialog.newInstance(this, apiResult.getMessageId(this, type), apiResult.getDialogId(this, type))
                .show(prepareDialogTransaction(), TAG_DIALOG);
    }
}
