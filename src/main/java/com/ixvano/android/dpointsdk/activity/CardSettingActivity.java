package com.ixvano.android.dpointsdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.localinterface.NotifySdkInterface;
import com.ixvano.android.dpointsdk.service.ActionBroadcaster;

import callback.LoginCallback;

import card.CardStateStore;

import dialog.ExplainDialog;
import dialog.PointInfoErrorDialog;
import dialog.CompleteDialog;
import dialog.TempCardInvalidDialog;
import dialog.UnsupportedUserDialog;

import constant.ApiResultCode;
import constant.DialogType;
import constant.ErrorMessageType;
import constant.LoginType;

import java.util.concurrent.CountDownLatch;

import fragment.HttpTaskFragment;

import app.util.AppLogger;
import session.UserSession;
import result.ApiResult;

/**
 * Implements a screen to card registration
 */
public class CardSettingActivity extends ProgressActivity implements LoginCallback {
    private static final String TAG = CardSettingActivity.class.getSimpleName();

    /** ErrorMessageType to showing message. */
    private ErrorMessageType messageType;
    /** This flag is whether it is register card only. */
    private boolean registerCardOnly;
    /** Whether explain dialog or complete dialog needs to be shown */
    private boolean showExplainOrCompleteDialog;
    /** Whether permission to push notification has been granted by the user. */
    private boolean permissionGranted = false;
    /** Listener to receive notification from Dpoint SDK. */
    private final NotifySdkInterface notifySdkListener = new NotifySdkInterface() {
        /**
         * Invoked when receiving action from Dpoint client.
         * @param context Context to receive intent
         * @param intent received intent
         */
        @Override
        public void onReceiveNotify(final Context context, final Intent intent) {
            // Only the permission-status-finish broadcast is handled. Any other action returns
            // before touching the latch, so it cannot release the thread waiting in
            // onLoginSucceed.
            if (!intent.getAction().equals("com.ixvano.android.dpointsdk.action.PERMISSION_STATUS_UPDATE_FINISH")) {
                return;
            }
            // A missing extra counts as not granted. The value must be written before countDown so
            // the waiting thread reads it when it calls showCompleteDialog.
            permissionGranted = intent.getBooleanExtra(ActionBroadcaster.EXTRA_PERMISSION_GRANTED, false);
            // The latch starts at one, so the first finish broadcast releases the waiter. Later
            // broadcasts still update permissionGranted, but they do not release anything again.
            countDownLatch.countDown();
        }
    };

    /**
     * The key of the error message type passed in the intent.
     */
    public static final String EXTRA_MESSAGE_TYPE = CardSettingActivity.class.getSimpleName() + "_001";

    /**
     * Extra keys are the class simple name plus a suffix, for example "CardSettingActivity_002".
     * The login type is carried as a boolean extra.
     */
    public static final String EXTRA_LOGIN_TYPE = CardSettingActivity.class.getSimpleName() + "_002";

    public static final String EXTRA_REGISTER_CARD_ONLY = CardSettingActivity.class.getSimpleName() + "_003";

    /**
     * This key sets showExplainOrCompleteDialog. When it is true, onLoginSucceed finishes without
     * showing any dialog.
     */
    public static final String EXTRA_SHOW_EXPLAIN_DIALOG = CardSettingActivity.class.getSimpleName() + "_004";

    /**
     * Wait for the end of the notification permission status update event
     * before we can show the completion dialog.
     */
    private CountDownLatch countDownLatch;

    /** The dialog asked for while the screen's state was saved, shown when it resumes, and its tag. */
    private DialogFragment pendingDialog;
    private String pendingDialogTag;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        AppLogger.enter(TAG, "onCreate:" + savedInstanceState + " :");
        super.onCreate(savedInstanceState);

        // The listener is registered before the HTTP task starts, so a permission broadcast sent
        // during login is not missed. Without a session, no listener is registered.
        if (UserSession.getInstance() != null) {
            UserSession.getInstance().registerNotifyListener(notifySdkListener);
        }
        setContentView(R.layout.activity_card_setting);
        loadingView = findViewById(R.id.progressBar);
        messageType = ErrorMessageType.getDefault();
        LoginType loginType = LoginType.getDefault();

        // Without an intent, the defaults above are kept and both flags stay false.
        if (getIntent() != null) {
            messageType = ErrorMessageType.fromValue(
                    getIntent().getIntExtra(EXTRA_MESSAGE_TYPE, ErrorMessageType.getDefault().getValue()));
            loginType = LoginType.fromValue(
                    getIntent().getBooleanExtra(EXTRA_LOGIN_TYPE, LoginType.getDefault().getValue()));
            registerCardOnly = getIntent().getBooleanExtra(EXTRA_REGISTER_CARD_ONLY, false);
            showExplainOrCompleteDialog = getIntent().getBooleanExtra(EXTRA_SHOW_EXPLAIN_DIALOG, false);
        }
        // The latch is created for each onCreate. onLoginSucceed waits on it before showing the
        // complete dialog.
        countDownLatch = new CountDownLatch(1);

        AppLogger.debug(TAG, " messageType:" + messageType);
        AppLogger.debug(TAG, " mIsRegisterCardOnly:" + registerCardOnly);
        AppLogger.debug(TAG, " mIsShowExplainOrCompleteDialog:" + showExplainOrCompleteDialog);

        startHttpTask(messageType, loginType);
        AppLogger.exit(TAG, "onCreate:");
    }

    @Override
    protected void onDestroy() {
        if (UserSession.getInstance() != null) {
            UserSession.getInstance().release();
            UserSession.getInstance().unregisterNotifyListener(notifySdkListener);
        }
        countDownLatch = null;

        super.onDestroy();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        final DialogFragment dialog = pendingDialog;
        if (dialog != null) {
            pendingDialog = null;
            showDialog(pendingDialogTag, dialog);
        }
    }

    /**
     * Start HTTP task.
     *
     * @param messageType Message to display in case of error
     * @param loginType login type
     */
    private void startHttpTask(final ErrorMessageType messageType, final LoginType loginType) {
        showLoading();

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Any existing fragment blocks a new task, including one carried over after recreation. In
        // that case the loading view stays shown and nothing new is started.
        if (fragmentManager.getFragments().size() != 0) {
            AppLogger.warn(TAG, "some fragment is already running");
            return;
        }
        HttpTaskFragment fragment = HttpTaskFragment.newInstance(messageType, loginType);
        // The task fragment is added with a tag and no container, so it has no view of its own.
        fragmentManager.beginTransaction()
                .add(fragment, "TAG_HTTP_TASK_FRAGMENT")
                .commit();
    }

    /**
     * Start login activity.
     *
     * @param showBusinessPremiumMemberDialog If true, business premium member explain dialog is shown in the LoginActivity
     * @param registerCardOnly "the card setup process only" flag pass to the LoginActivity
     */
    private void startLoginActivity(final boolean showBusinessPremiumMemberDialog,
                                    final boolean registerCardOnly) {
        hideLoading();

        Intent loginIntent = new Intent(this, LoginActivity.class);
        loginIntent.putExtra(LoginActivity.EXTRA_DIALOG_TYPE, showBusinessPremiumMemberDialog
                ? DialogType.BUSINESS_PREMIUM_MEMBER_EXPLAIN.getValue()
                : DialogType.NO_MEMBER_EXPLAIN.getValue());
        loginIntent.putExtra(LoginActivity.EXTRA_NO_DISPLAY_CARD, registerCardOnly);
        startActivity(loginIntent);
        // Finishing here means back navigation from the login screen does not return to this
        // screen.
        finish();
    }

    /**
     * Show complete dialog.
     */
    private void showCompleteDialog() {
        // permissionGranted is read when the dialog is built. On the latch path this happens after
        // the broadcast has set it.
        showDialog("TAG_COMPLETE_DIALOG", CompleteDialog.newInstance(registerCardOnly, permissionGranted));
    }

    /**
     * Show the dialog unless a fragment with the same tag already exists. While the screen's state
     * is saved, the dialog waits until the screen resumes.
     *
     * @param tag  dialog tag
     * @param dialog Dialog to show
     */
    private void showDialog(final String tag, final DialogFragment dialog) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.isStateSaved()) {
            pendingDialog = dialog;
            pendingDialogTag = tag;
            return;
        }
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (fragment != null && !TextUtils.equals(fragment.getTag(), tag)) {
                transaction.remove(f);
            }
        }
        // A dialog is shown only when no fragment with the same tag exists. Repeated callbacks
        // therefore do not stack copies of the same dialog.
        if (fragment == null) {
            dialog.show(transaction, tag);
        } else {
            AppLogger.warn(TAG, tag + " already exits explain dialog fragment");
            transaction.commit();
        }
    }

    @Override
    public boolean shouldShowProgress() {
        return showProgress;
    }

    @Override
    public void onLoginSucceed() {
        AppLogger.enter(TAG, "onLoginSucceed");
        hideLoading();
        // When the caller asked for this flag, as ClubLoginActivity does, a successful login just
        // closes the screen. Card state is not inspected.
        if (showExplainOrCompleteDialog) {
            finish();
            return;
        }

        CardStateStore cardStateStore = UserSession.getInstance().getCardStateStore();
        // Order matters here. The explain dialog wins over the already-set check, and the complete
        // dialog is shown only when neither applies.
        if (cardStateStore.shouldShowExplain()) {
            showExplainDialog();
        } else if (cardStateStore.isCardAlreadySet()) {
            UserSession.getInstance().updateDisplayState(getApplicationContext(), false);
            finish();
        } else {
            // Wait for the permission status before showing the complete dialog
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        countDownLatch.await();
                    } catch (InterruptedException e) {
                        // If the wait is interrupted, the complete dialog is still shown, using
                        // whatever permissionGranted holds at that point (false unless set).
                        AppLogger.exception(TAG, "await error", e);
                    }
                    // The dialog is shown on the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showCompleteDialog();
                        }
                    });
                }
            }).start();
        }
        AppLogger.exit(TAG, "onLoginSucceed");
    }

    /**
     * Show explain dialog.
     */
    private void showExplainDialog() {
        showDialog("TAG_EXPLAIN_DIALOG", ExplainDialog.newInstance(registerCardOnly));
    }

    @Override
    public void onUnsupportedUserLogin() {
        AppLogger.enter(TAG, ".onUnSupportedUserLogin");
        hideLoading();
        showDialog("TAG_UNSUPPORTED_USER_INVALID_DIALOG", UnsupportedUserDialog.newInstance(this));
        AppLogger.exit(TAG, ".onUnSupportedUserLogin");
    }

    @Override
    public void onRequestAnotherLogin(final ApiResultCode apiResultCode) {
        AppLogger.enter(TAG, ".onRequestAnotherLogin");
        // A null code or an unlisted code is only logged. The screen stays open with no dialog.
        if (apiResultCode != null) {
            switch (apiResultCode) {
                // Both business premium codes lead to the premium explain dialog. ERR_NO_MEMBER
                // leads to the non-member one.
                case ERR_BUSINESS_PREMIUM:
                case API_RESULT_OK_BUSINESS_PREMIUM:
                    startLoginActivity(true, registerCardOnly);
                    break;

                case ERR_NO_MEMBER:
                    startLoginActivity(false, registerCardOnly);
                    break;

                default:
                    AppLogger.error(TAG, "onRequestAnotherLogin: invalid code:" + apiResultCode);
                    break;
            }
        } else {
            AppLogger.error(TAG, ".onRequestAnotherLogin: apiResultCode is null.");
        }
        AppLogger.exit(TAG, ".onRequestAnotherLogin");

    }

    @Override
    public void onLoginFailed(ApiResult apiResult) {
        hideLoading();
        showDialog("TAG_POINT_INFO_ERROR_DIALOG", PointInfoErrorDialog.newInstance(this, apiResult, messageType));
    }

    @Override
    public void onTempCardInvalid() {
        showDialog("TAG_TEMP_CARD_INVALID_DIALOG", TempCardInvalidDialog.newInstance(this));
    }
}
