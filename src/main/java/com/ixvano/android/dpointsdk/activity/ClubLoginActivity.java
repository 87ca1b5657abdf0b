/*
 * Runs the club login flow and reports its outcome. onCreate takes the login mode, the success and
 * failure PendingIntents, the store and coupon ids and the resend flag from the launch intent, or
 * from saved state when the activity is recreated. It then either opens the WebView identification
 * dialog or starts the login through the base class. The base class calls back into
 * onLoginSucceed, onLoginFailed and the WebView callbacks. Menu mode hands off to the card setting
 * screen. Other modes send a PendingIntent or broadcast the success and update the resend flags;
 * on failure they show a toast or an error dialog.
 */
package com.ixvano.android.dpointsdk.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.ixvano.android.dpointsdk.localinterface.UserCustomApiInterface;
import com.ixvano.android.dpointsdk.service.ActionBroadcaster;

import card.CardStateStore;

import dialog.MemberDialog;
import dialog.WebViewIdentificationDialog;
import dialog.ErrorDialog;
import dialog.NonMemberDialog;

import constant.ClubLoginMode;
import constant.ErrorMessageType;
import constant.LoginType;

import fragment.LoginFragmentFactory;
import fragment.LoginFragmentHandler;

import com.ixvano.android.dpointsdk.analytics.Analytics;
import app.util.AppLogger;
import session.UserSession;
import result.ApiResult;

/**
 * Implements Dpoint Club Login ACO flow screen
 */
public class ClubLoginActivity extends BaseLoginActivity {
    /**
     * Every key and tag below is the class's simple name plus a suffix: E_ keys are intent extras,
     * B_ keys are saved-state entries and F_ keys are fragment tags.
     */
    private static final String TAG = ClubLoginActivity.class.getSimpleName();
    /** Tag for showing the WebView authentication dialog. */
    private static final String TAG_WEB_VIEW_IDENTIFICATION_DIALOG = ClubLoginActivity.class.getSimpleName() + "_F_02";
    /** Tag for showing the error authentication dialog. */
    private static final String TAG_ERROR_DIALOG = ClubLoginActivity.class.getSimpleName() + "_F_03";
    /** The key of the login mode passed in the intent. */
    public static final String EXTRA_LOGIN_MODE = ClubLoginActivity.class.getSimpleName() + "_E_01";
    /** The login mode. */
    private ClubLoginMode loginMode;
    /** The key to store the login mode. */
    private static final String STATE_LOGIN_MODE = ClubLoginActivity.class.getSimpleName() + "_B_01";
    /** The key of a PendingIntent to notify success. */
    public static final String EXTRA_SUCCESS_PENDING_INTENT = ClubLoginActivity.class.getSimpleName() + "_E_03";
    /** The PendingIntent to notify success. */
    private PendingIntent successPendingIntent;
    /** The key to store successPendingIntent. */
    private static final String STATE_SUCCESS_PENDING_INTENT = ClubLoginActivity.class.getSimpleName() + "_B_02";
    /** The key of a PendingIntent to notify failure. */
    public static final String EXTRA_FAILURE_PENDING_INTENT = ClubLoginActivity.class.getSimpleName() + "_E_04";
    /** The key of the storeID to execute updateStoreResendFlag from the UserCustomApi. */
    public static final String EXTRA_STORE_ID = ClubLoginActivity.class.getSimpleName() + "_E_05";
    /** The key of the couponID to execute updateCouponResendFlag from the UserCustomApi. */
    public static final String EXTRA_COUPON_ID = ClubLoginActivity.class.getSimpleName() + "_E_06";
    /** The key of the Flag to execute update from the UserCustomApi. */
    public static final String EXTRA_RESEND_FLAG = ClubLoginActivity.class.getSimpleName() + "_E_07";
    /** The PendingIntent to notify failure. */
    private PendingIntent failurePendingIntent;
    /** The key to store failurePendingIntent. */
    private static final String STATE_FAILURE_PENDING_INTENT = ClubLoginActivity.class.getSimpleName() + "_B_03";
    /** The id of a store. */
    private String storeId;
    /** The id of a coupon. */
    private String couponId;
    /** The resend flag passed to the UserCustomApi. */
    private boolean resendFlag;

    /**
     * Update the resend flags and broadcast the login success when no PendingIntent was given.
     */
    private void notifyLoginSucceed() {
        // The resend flags are updated and the broadcast is sent only when the caller gave neither
        // PendingIntent; a caller that passes either one gets its result through
        // sendPendingIntent.
        if (successPendingIntent == null && failurePendingIntent == null) {
            // With no UserCustomApi registered, both flag updates are skipped, but the broadcast
            // below is still sent.
            UserCustomApiInterface userCustomApi = UserSession.getInstance().getUserCustomApi();
            if (userCustomApi != null) {
                // An id that is null or empty means the caller asked for no update of that kind,
                // so the store and coupon updates are independent of each other.
                if (!TextUtils.isEmpty(storeId)) {
                    userCustomApi.updateStoreResendFlag(storeId, resendFlag);
                }
                if (!TextUtils.isEmpty(couponId)) {
                    userCustomApi.updateCouponResendFlag(couponId, resendFlag);
                }
            }
            new ActionBroadcaster("com.ixvano.android.dpointsdk.action.LOGIN_SUCCEED").send();
        }
    }

    /**
     * Start the card setting screen.
     */
    private void startCardSettingActivity() {
        // The extras request a manual login that only registers a card. Because
        // EXTRA_SHOW_EXPLAIN_DIALOG is true, CardSettingActivity's onLoginSucceed finishes at once
        // instead of showing the explain or complete dialog.
        Intent cardSettingIntent = new Intent(this, CardSettingActivity.class);
        cardSettingIntent.putExtra(CardSettingActivity.EXTRA_MESSAGE_TYPE, ErrorMessageType.NORMAL_ERROR_MESSAGE_TYPE.getValue());
        cardSettingIntent.putExtra(CardSettingActivity.EXTRA_LOGIN_TYPE, LoginType.LOGIN_MANUALLY.getValue());
        cardSettingIntent.putExtra(CardSettingActivity.EXTRA_REGISTER_CARD_ONLY, true);
        cardSettingIntent.putExtra(CardSettingActivity.EXTRA_SHOW_EXPLAIN_DIALOG, true);
        startActivity(cardSettingIntent);
    }

    /**
     * send pending intent
     */
    private void sendPendingIntent() {
        // The PendingIntent is chosen by the card state store's logged-in state, not by which
        // callback called this method. If that state reports not logged in even after
        // onLoginSucceed, the failure intent is sent.
        try {
            CardStateStore cardStateStore = UserSession.getInstance().getCardStateStore();
            if (cardStateStore.isLoggedIn()) {
                if (successPendingIntent != null) {
                    successPendingIntent.send();
                }
            } else {
                if (failurePendingIntent != null) {
                    failurePendingIntent.send();
                }
            }
        } catch (PendingIntent.CanceledException e) {
            // A cancelled PendingIntent is only logged, and the login flow goes on finishing
            // normally.
            AppLogger.exception(TAG, "failed to send pending intent", e);
        }
    }

    /**
     * show Error Dialog
     * @param messageId message Id
     * @param dialogId dialog Id
     */
    private void showErrorDialog(final int messageId, final int dialogId) {
        // The transaction comes from the base class; the error dialog is then shown under
        // TAG_ERROR_DIALOG.
        FragmentTransaction fragmentTransaction = prepareDialogTransaction();
        ErrorDialog.newInstance(this, messageId, dialogId)
                .show(fragmentTransaction, TAG_ERROR_DIALOG);
    }

    /**
     * Display WebView authentication dialog.
     * @param loginMode For Display Dialog at Type
     */
    private void showWebViewIdentificationDialog(final ClubLoginMode loginMode) {
        FragmentTransaction fragmentTransaction = prepareDialogTransaction();
        WebViewIdentificationDialog.newInstance(loginMode)
                .show(fragmentTransaction, TAG_WEB_VIEW_IDENTIFICATION_DIALOG);
    }

    /**
     * showNotificationToast
     * @param appName Application Error show name
     * @param errorCode Error code
     */
    private void showNotificationToast(final String appName, final String errorCode) {
        // The dialog string resolved in onLoginFailed is sent as the analytics label, and the
        // notification string becomes the toast text.
        Analytics.sendEvent("Notification", "View"
                , errorCode, true);

        Toast toast = Toast.makeText(getApplicationContext(), appName, Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void onLoginSucceed() {
        AppLogger.debug(TAG, "onLoginSucceed");
        // In menu mode, control passes to the card setting screen; no PendingIntent is sent, no
        // broadcast goes out and the resend flags are not updated.
        if (loginMode.isMenuMode()) {
            startCardSettingActivity();
        } else {
            hideLoading();
            // sendPendingIntent runs before notifyLoginSucceed, but only one of them takes effect:
            // notifyLoginSucceed does nothing when either PendingIntent was supplied.
            sendPendingIntent();
            notifyLoginSucceed();
        }
        // Both branches close this screen, and passing 0, 0 turns off the transition animation.
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onRequestWebViewIdentification(final ClubLoginMode loginMode) {
        AppLogger.debug(TAG, "onRequestWebViewIdentification:" + loginMode);

        // Stop the progress dialog
        hideLoading();

        showWebViewIdentificationDialog(loginMode);
    }

    /**
     * Show member dialog.
     *
     * @param showBusinessPremiumMemberDialog If true, the business premium member dialog is shown
     */
    @VisibleForTesting
    @Override
    void showMemberDialog(final boolean showBusinessPremiumMemberDialog) {
        // Both the business premium member dialog and the non-member dialog share
        // TAG_ERROR_DIALOG, the same tag the error dialog uses.
        FragmentTransaction fragmentTransaction = prepareDialogTransaction();
        DialogFragment dialog = showBusinessPremiumMemberDialog
                ? MemberDialog.newInstance(this)
                : NonMemberDialog.newInstance(this);
        dialog.show(fragmentTransaction, TAG_ERROR_DIALOG);
    }

    @Override
    public void onLoginFailed(ApiResult apiResult) {
        hideLoading();
        ErrorMessageType messageType = ErrorMessageType.CLUB_LOGIN_ERROR_TYPE;
        // Both ids are resolved with the club login message type, not the type a caller might pass
        // in.
        int dialogId = apiResult.getDialogId(this, messageType);
        int messageId = apiResult.getMessageId(this, messageType);
        AppLogger.debug(TAG, "onLoginFailed: messageId:" + messageId + " dialogId:" + dialogId);
        Integer notificationStringId = apiResult.getNotificationStringId(this);
        // A notification string means the failure is reported by a toast, and the screen closes
        // after sending the failure PendingIntent. Otherwise the error dialog is shown and the
        // activity stays open.
        if (notificationStringId != null) {
            showNotificationToast(getString(notificationStringId), getString(dialogId));
            if (failurePendingIntent != null) {
                try {
                    failurePendingIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    AppLogger.exception(TAG, "failed to send pending intent", e);
                }
            }
            finish();
        } else {
            showErrorDialog(messageId, dialogId);
        }
    }

    @VisibleForTesting
    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        AppLogger.enter(TAG, "onCreate:" + savedInstanceState);
        super.onCreate(savedInstanceState);
        // On recreation, the saved fields are restored and the method returns early. Returning
        // here skips starting the login or dialog a second time and skips the transition override.
        if (savedInstanceState != null) {
            loginMode = ClubLoginMode.fromValue(savedInstanceState.getInt(STATE_LOGIN_MODE,
                    ClubLoginMode.DPOINT_CLUB_LOGIN_MODE_NORMAL.getValue()));
            successPendingIntent = savedInstanceState.getParcelable(STATE_SUCCESS_PENDING_INTENT);
            failurePendingIntent = savedInstanceState.getParcelable(STATE_FAILURE_PENDING_INTENT);
            storeId = savedInstanceState.getString(EXTRA_STORE_ID);
            couponId = savedInstanceState.getString(EXTRA_COUPON_ID);
            resendFlag = savedInstanceState.getBoolean(EXTRA_RESEND_FLAG);
            return;
        } else {
            // A non-null result from the base class's launch check ends the activity before any
            // field is read from the intent.
            if (checkLaunchIntent(getIntent()) != null) {
                finish();
                return;
            }
            loginMode = ClubLoginMode.DPOINT_CLUB_LOGIN_MODE_NORMAL;
            if (getIntent() != null) {
                // When EXTRA_LOGIN_MODE is absent, the mode is resolved from the value 0, which
                // replaces the NORMAL default set just above.
                loginMode = ClubLoginMode.fromValue(getIntent()
                        .getIntExtra(EXTRA_LOGIN_MODE, 0));
                successPendingIntent = getIntent().getParcelableExtra(EXTRA_SUCCESS_PENDING_INTENT);
                failurePendingIntent = getIntent().getParcelableExtra(EXTRA_FAILURE_PENDING_INTENT);
                storeId = getIntent().getStringExtra(EXTRA_STORE_ID);
                couponId = getIntent().getStringExtra(EXTRA_COUPON_ID);
                resendFlag = getIntent().getBooleanExtra(EXTRA_RESEND_FLAG, false);
            }
            // Some login modes go straight to the WebView identification dialog.
            if (loginMode.isDirectIdentificationMode() || loginMode.isReidentificationMode()) {
                // Direct identification and reidentification modes open the WebView dialog without
                // starting a login first; every other mode goes through startLogin.
                showWebViewIdentificationDialog(loginMode);
            } else {
                startLogin(loginMode);
            }
        }
        overridePendingTransition(0, 0);
        AppLogger.exit(TAG, "onCreate:");
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putInt(STATE_LOGIN_MODE, loginMode.getValue());
        // A PendingIntent is stored only when present, so a restore reads null for one that was
        // never given.
        if (successPendingIntent != null) {
            outState.putParcelable(STATE_SUCCESS_PENDING_INTENT, successPendingIntent);
        }
        if (failurePendingIntent != null) {
            outState.putParcelable(STATE_FAILURE_PENDING_INTENT, failurePendingIntent);
        }
        // The ids and resend flag are saved under their intent extra keys, which onCreate reads
        // back from the bundle.
        outState.putString(EXTRA_STORE_ID, storeId);
        outState.putString(EXTRA_COUPON_ID, couponId);
        outState.putBoolean(EXTRA_RESEND_FLAG, resendFlag);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onWebViewIdentificationSucceed(ClubLoginMode loginMode) {
        AppLogger.debug(TAG, "onWebViewIdentificationSucceed:" + loginMode);
        // After identification, the login continues in the matching "with other account" mode, and
        // the menu flag is kept so onLoginSucceed still routes to card setting.
        super.onWebViewIdentificationSucceed(loginMode.isMenuMode()
                ? ClubLoginMode.DPOINT_CLUB_LOGIN_MODE_MENU_WITH_OTHER_ACCOUNT
                : ClubLoginMode.DPOINT_CLUB_LOGIN_MODE_WITH_OTHER_ACCOUNT);
    }

    @Override
    LoginFragmentHandler createLoginFragment(ClubLoginMode loginMode) {
        // The fragment that performs the login is chosen by the factory from the login mode.
        return LoginFragmentFactory.newInstance(loginMode);
    }
}
