/*
 * Checks the stored login result when it starts and acts on the outcome: it finishes with a
 * success broadcast, reports a failure by toast or error dialog, or asks again through the receipt
 * permission dialog or the club login fragment. onCreate starts LoginResultTask on the thread pool
 * and sets isLoginResultPending. The task's onPostExecute reaches the activity through a weak
 * reference, clears the flag and dispatches the result. The flag and loginMode are saved with the
 * instance state so a recreated activity can start the check again. The success, cancel, abort,
 * skip, unsupported-user and failure callbacks each send a LOGIN_SUCCEED or LOGIN_FAILED broadcast
 * through ActionBroadcaster.
 */
package com.ixvano.android.dpointsdk.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import listener.LoginResultListener;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.service.ActionBroadcaster;
import com.ixvano.android.dpointsdk.tasks.AccessInfoBaseTask;

import dialog.ErrorDialog;
import dialog.MemberDialog;
import dialog.NonMemberDialog;
import dialog.ReceiptPermissionDialogFragment;
import dialog.UnsupportedUserDialog;

import constant.ApiResultCode;
import constant.ClubLoginMode;
import constant.ErrorMessageType;
import identification.LoginSource;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;

import fragment.ClubLoginFragment;
import fragment.LoginFragmentFactory;
import fragment.LoginFragmentHandler;

import com.ixvano.android.dpointsdk.analytics.Analytics;

import app.util.AppLogger;

import result.ApiResult;

/**
 * レシート用ログインActivity
 */
public class ReceiptLoginActivity extends BaseLoginActivity
    implements LoginResultListener {

  private static final String TAG = ReceiptLoginActivity.class.getSimpleName();
  private static final String FRAGMENT_TAG_PERMISSION = TAG + "_F_01";
  private static final String FRAGMENT_TAG_ERROR = TAG + "_F_02";

  public static final String EXTRA_LOGIN_MODE = TAG + "_B_01";

  private static final String STATE_LOGIN_RESULT_PENDING = TAG + "_S_01";

  /**
   * When auth is incomplete, RECEIPT_SETTING_LOGIN selects the club login fragment; any other
   * value, null included, selects the permission dialog.
   */
  private LoginSource loginMode = null;

  /**
   * True from the start of the task until onPostExecute reaches a live activity. It is saved with
   * the instance state so that a recreated instance reruns the check only while no result has
   * arrived.
   */
  private boolean isLoginResultPending = false;

  /** {@inheritDoc} */
  @Override
  public void onLoginSucceed() {
    AppLogger.i(TAG, "onLoginSucceed");
    hideLoading();

    sendBroadcast("com.ixvano.android.dpointsdk.action.LOGIN_SUCCEED");
    finish();
    // Zero animation resources after finish suppress the exit transition.
    overridePendingTransition(0, 0);
  }

  /** {@inheritDoc} */
  @Override
  public void onLoginModeChanged(final ClubLoginMode loginMode) {
    super.onLoginModeChanged(loginMode);
    // Every mode change shows the permission dialog again, after the base class has handled the
    // change.
    showLoginDialog();
  }

  /** {@inheritDoc} */
  @Override
  public void onLoginCancelled() {
    notifyLoginFailed();
  }

  /** {@inheritDoc} */
  @Override
  public void onLoginAborted() {
    notifyLoginFailed();
  }

  /** {@inheritDoc} */
  @Override
  public void onLoginSkipped() {
    notifyLoginFailed();
  }

  /** {@inheritDoc} */
  @Override
  public void onUnsupportedUser() {
    AppLogger.v(TAG, ".onUnSupportedUserLogin");
    notifyLoginFailed();
    // The failure broadcast goes out before the unsupported-user dialog. showDialogOnce keeps an
    // existing dialog with this tag instead of adding another one.
    showDialogOnce("TAG_UNSUPPORTED_USER_INVALID_DIALOG",
        UnsupportedUserDialog.newInstance(this));
  }

  /** {@inheritDoc} */
  @Override
  public void onApiError(final ApiResultCode resultCode) {
    super.onApiError(resultCode);
    hideLoading();
  }

  /** {@inheritDoc} */
  @Override
  public void onLoginFailed(final ApiResult apiResult) {
    notifyLoginFailed();

    final ErrorMessageType requestType = ErrorMessageType.CLUB_LOGIN_ERROR_TYPE;
    final int dialogId = apiResult.getDialogId(this, requestType);
    final int messageId = apiResult.getMessageId(this, requestType);
    AppLogger.i(TAG, "onLoginFailed: messageId:" + messageId + " dialogId:" + dialogId);

    // When ApiResult gives an error message id, the failure appears as a toast and the activity
    // finishes. Otherwise an error dialog built from messageId and dialogId is shown and the
    // activity stays open.
    final Integer errorMessageId = apiResult.getErrorMessageId(this);
    if (errorMessageId != null) {
      showToast(getString(errorMessageId), getString(dialogId));
      finish();
    } else {
      showErrorDialog(messageId, dialogId);
    }
  }

  /** {@inheritDoc} */
  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    AppLogger.v(TAG, "onCreate:" + savedInstanceState);
    super.onCreate(savedInstanceState);
    // A restored instance starts another LoginResultTask only if the earlier one gave no result.
    if (savedInstanceState != null) {
      loginMode = (LoginSource) savedInstanceState.getSerializable(EXTRA_LOGIN_MODE);
      if (savedInstanceState.getBoolean(STATE_LOGIN_RESULT_PENDING)) {
        isLoginResultPending = true;
        new LoginResultTask(this, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
      }
      return;
    }

    // checkLaunchIntent comes from the base class; a non-null result finishes the activity before
    // any task starts.
    if (checkLaunchIntent(getIntent()) != null) {
      finish();
      return;
    }
    if (getIntent() != null) {
      loginMode = (LoginSource) getIntent().getSerializableExtra(EXTRA_LOGIN_MODE);
    }

    isLoginResultPending = true;
    new LoginResultTask(this, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    overridePendingTransition(0, 0);
    AppLogger.end(TAG, "onCreate:");
  }

  /** {@inheritDoc} */
  @Override
  LoginFragmentHandler createLoginFragment(final ClubLoginMode loginMode) {
    // Returns a normal-mode fragment whatever mode is passed in.
    return LoginFragmentFactory.newInstance(ClubLoginMode.DPOINT_CLUB_LOGIN_MODE_NORMAL);
  }

  /** {@inheritDoc} */
  @Override
  public void onWebViewIdentificationSucceed(final LoginSource loginSource) {
    AppLogger.i(TAG, "onWebViewIdentificationSucceed:" + loginSource);
    super.switchLoginMode(ClubLoginMode.DPOINT_CLUB_LOGIN_MODE_WITH_OTHER_ACCOUNT);
  }

  /** {@inheritDoc} */
  @Override
  void showMemberDialog(final boolean isSuccess) {
    // Both the member and the non-member dialog use FRAGMENT_TAG_ERROR, the same tag the error
    // dialog uses.
    final FragmentTransaction transaction = prepareDialogTransaction();

    if (isSuccess) {
      MemberDialog.newInstance(this).show(transaction, FRAGMENT_TAG_ERROR);
    } else {
      NonMemberDialog.newInstance(this).show(transaction, FRAGMENT_TAG_ERROR);
    }
  }

  /** {@inheritDoc} */
  @Override
  protected void onSaveInstanceState(final Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putSerializable(EXTRA_LOGIN_MODE, loginMode);
    outState.putBoolean(STATE_LOGIN_RESULT_PENDING, isLoginResultPending);
  }

  private void notifyLoginFailed() {
    hideLoading();
    sendBroadcast("com.ixvano.android.dpointsdk.action.LOGIN_FAILED");
  }

  private void sendBroadcast(final String action) {
    final ActionBroadcaster broadcaster = new ActionBroadcaster(action);
    broadcaster.send();
  }


  /**
   * If a fragment with this tag already exists, every other fragment is removed and that one is
   * kept. If none exists, nothing is removed and the new dialog is shown, which commits the
   * transaction.
   */
  private void showDialogOnce(final String tag, final DialogFragment dialogFragment) {
    final FragmentManager manager = getSupportFragmentManager();
    final Fragment _f = manager.findFragmentByTag(tag);
    final FragmentTransaction trans = manager.beginTransaction();
    for (final Fragment fragment : getSupportFragmentManager().getFragments()) {
      if (_f != null && !TextUtils.equals(fragment.getTag(), tag)) {
        trans.remove(fragment);
      }
    }
    if (_f == null) {
      dialogFragment.show(trans, tag);
    } else {
      AppLogger.d(TAG, tag + " already exits explain dialog fragment");
      trans.commit();
    }
  }

  /**
   * ログイン失敗時ダイアログ表示
   * @param messageId … 表示メッセージID
   * @param dialogId … ダイアログタイトルID
   */
  private void showErrorDialog(@StringRes final int messageId, @StringRes final int dialogId) {
    final FragmentTransaction transaction = prepareDialogTransaction();
    final ErrorDialog dialog = ErrorDialog.newInstance(this, messageId, dialogId);
    dialog.show(transaction, FRAGMENT_TAG_ERROR);
  }

  /**
   * ログインダイアログ表示
   */
  private void showLoginDialog() {
    final FragmentTransaction transaction = prepareDialogTransaction();
    final ReceiptPermissionDialogFragment dialogFragment =
        ReceiptPermissionDialogFragment.newInstance(LoginSource.RECEIPT_PERMISSION_LOGIN);
    dialogFragment.show(transaction, FRAGMENT_TAG_PERMISSION);
  }

  /**
   * ログイン画面表示
   */
  private void showClubLoginFragment() {
    final FragmentTransaction trans = prepareDialogTransaction();
    final ClubLoginFragment fragment = ClubLoginFragment.newInstance();
    // Unlike the dialogs, this fragment is placed into the activity_club_login container.
    trans.add(R.id.activity_club_login, fragment);
    trans.commit();
  }

  private void showToast(final String message, final String dialogId) {
    // The dialog title string is sent as the analytics label for the toast event.
    Analytics.sendEvent("Notification", "View", dialogId);
    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
  }

  /**
   * Being static, the task holds only a weak reference, so a pending task does not keep a
   * destroyed activity in memory.
   */
  private static class LoginResultTask extends AccessInfoBaseTask {
    private final WeakReference<ReceiptLoginActivity> activityRef;

    protected LoginResultTask(final Context context, final ReceiptLoginActivity activity) {
      super(context);
      activityRef = new WeakReference<>(activity);
    }

    @Override
    protected void onPostExecute(final Void aVoid) {
      super.onPostExecute(aVoid);

      final ReceiptLoginActivity activity;
      if (activityRef != null) {
        activity = activityRef.get();
      } else {
        activity = null;
      }

      if (activity == null) {
        AppLogger.w(TAG, "ReceiptLoginActivity was removed");
        return;
      }
      // A finishing or destroyed activity returns early and leaves isLoginResultPending as it was.
      if (activity.isFinishing() || activity.isDestroyed()) {
        return;
      }
      activity.isLoginResultPending = false;

      // A non-200 HTTP status, or one of the three listed API errors, reports failure only when
      // getErrorMessage returns a result; otherwise nothing is shown and no broadcast is sent.
      if (mHttpResultCode != HttpURLConnection.HTTP_OK) {
        if (getErrorMessage() != null) {
          activity.onLoginFailed(getErrorMessage());
        }
        return;
      }

      if (mApiResultCode == ApiResultCode.ERR_UN_PERMITTED_SITE ||
          mApiResultCode == ApiResultCode.ERR_PARAMETER || mApiResultCode == ApiResultCode.ERR_OTHER) {
        if (getErrorMessage() != null) {
          activity.onLoginFailed(getErrorMessage());
        }
        return;
      }

      // Incomplete auth shows a login UI chosen by loginMode, and completed auth goes straight to
      // onLoginSucceed.
      if (!mIsAuthCompleted) {
        if (LoginSource.RECEIPT_SETTING_LOGIN.equals(activity.loginMode)) {
          activity.showClubLoginFragment();
        } else {
          activity.showLoginDialog();
        }
      } else {
        activity.onLoginSucceed();
      }
    }
  }
}
