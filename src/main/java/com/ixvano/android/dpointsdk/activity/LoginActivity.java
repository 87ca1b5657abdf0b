/*
 * Shows one of three dialog fragments picked from intent extras, and passes later messages on to
 * the login dialog. On a fresh start, an intent that carries the message extra finishes the
 * activity at once. Otherwise the dialog, URL, close and error types and two flags are read from
 * the extras, each with a fallback default, and the matching dialog is shown under one fixed tag.
 * After recreation nothing new is shown, because the fragment manager restores the earlier dialog.
 * onNewIntent hands a non-empty message to each LoginDialogFragment that is present, and
 * destroying the activity clears the user session.
 */
package com.ixvano.android.dpointsdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.ixvano.android.dpointsdk.R;

import dialog.LoginDialogFragment;
import dialog.NoMemberExplainDialogFragment;
import dialog.PremiumMemberExplainDialogFragment;

import constant.CloseType;
import constant.DialogType;
import constant.ErrorMessageType;
import identification.IdentificationUrlType;

import app.util.AppLogger;

import session.UserSession;

public class LoginActivity extends BaseActivity {
  private static final String TAG = LoginActivity.class.getSimpleName();
  private static final String DIALOG_TAG = TAG + "_001";
  public static final String EXTRA_DIALOG_TYPE = TAG + "_002";
  public static final String EXTRA_LOGIN_URL_TYPE = TAG + "_003";
  public static final String EXTRA_CLOSE_TYPE = TAG + "_004";
  public static final String EXTRA_ERROR_MESSAGE_TYPE = TAG + "_005";
  public static final String EXTRA_MESSAGE = TAG + "_006";
  public static final String EXTRA_NO_DISPLAY_CARD = TAG + "_007";
  public static final String EXTRA_SHOW_EXPLAIN_DIALOG = TAG + "_008";

  /** {@inheritDoc} */
  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    AppLogger.d(TAG, "onCreate");
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_login_sdk);
    // On recreation the fragment manager restores the dialog shown before, so showing another one
    // here would stack a second copy under the same tag.
    if (savedInstanceState != null) {
      AppLogger.i(TAG, "fragment dialog will resume");
      return;
    }
    // getMessageExtra returns "" rather than null when the extra exists but holds no string, so
    // any message extra, even an empty one, finishes a freshly created instance.
    final String message = getMessageExtra(getIntent());
    if (message != null) {
      finish();
      return;
    }

    DialogType dialogType = DialogType.getDefault();
    IdentificationUrlType urlType = IdentificationUrlType.getDefault();
    CloseType closeType = CloseType.getDefault();
    ErrorMessageType errorType = ErrorMessageType.getDefault();
    boolean noDisplayCard = false;
    boolean showExplainOrCompleteDialog = false;
    // Types travel as int extras and are turned back into enums by fromValue; a missing extra
    // keeps the type's default value.
    if (getIntent() != null) {
      dialogType = DialogType.fromValue(getIntent().getIntExtra(EXTRA_DIALOG_TYPE, DialogType.getDefault().getValue()));
      urlType = IdentificationUrlType.fromValue(getIntent().getIntExtra(EXTRA_LOGIN_URL_TYPE, IdentificationUrlType.getDefault().getValue()));
      closeType = CloseType.fromValue(getIntent().getIntExtra(EXTRA_CLOSE_TYPE, CloseType.getDefault().getValue()));
      errorType = ErrorMessageType.fromValue(getIntent().getIntExtra(EXTRA_ERROR_MESSAGE_TYPE, ErrorMessageType.getDefault().getValue()));
      noDisplayCard = getIntent().getBooleanExtra(EXTRA_NO_DISPLAY_CARD, false);
      showExplainOrCompleteDialog = getIntent().getBooleanExtra(EXTRA_SHOW_EXPLAIN_DIALOG, false);
    }
    AppLogger.i(TAG, "onCreate param dialogType:" + dialogType + " loginUrlType:" + urlType + " closeType:" + closeType + " errorMessageType:" + errorType
        + " noDisplayCard : " + noDisplayCard + " showExplainOrCompleteDialog : " + showExplainOrCompleteDialog);

    final DialogFragment dialog;
    switch (dialogType) {
      case BUSINESS_PREMIUM_MEMBER_EXPLAIN:
        // The two flags reach the explain dialog only when noDisplayCard is true; otherwise the
        // one-argument factory is used and showExplainOrCompleteDialog plays no part.
        if (noDisplayCard) {
          dialog = PremiumMemberExplainDialogFragment.newInstance(getApplicationContext(), true, showExplainOrCompleteDialog);
        } else {
          dialog = PremiumMemberExplainDialogFragment.newInstance(getApplicationContext());
        }
        break;
      case NO_MEMBER_EXPLAIN:
        if (noDisplayCard) {
          dialog = NoMemberExplainDialogFragment.newInstance(getApplicationContext(), true, showExplainOrCompleteDialog);
        } else {
          dialog = NoMemberExplainDialogFragment.newInstance(getApplicationContext());
        }
        break;
      // Every type other than the two explain types, the default included, opens the login dialog,
      // which is the only one given urlType, closeType and errorType.
      default:
        dialog = LoginDialogFragment.newInstance(urlType, closeType, errorType, noDisplayCard, showExplainOrCompleteDialog);
        break;
    }

    dialog.show(getSupportFragmentManager(), DIALOG_TAG);
  }

  /**
   * Returns null when there is no intent or no message extra, and "" when the extra is present
   * with a null value. onCreate finishes on any non-null result, while onNewIntent acts only on
   * non-empty text.
   */
  private String getMessageExtra(final Intent intent) {
    if (intent == null) {
      return null;
    }
    if (!intent.hasExtra(EXTRA_MESSAGE)) {
      return null;
    }
    final String message = intent.getStringExtra(EXTRA_MESSAGE);
    return message == null ? "" : message;
  }

  /** {@inheritDoc} */
  @Override
  protected void onDestroy() {
    // The session is cleared every time the activity is destroyed; the null check covers
    // getInstance returning no session.
    if (UserSession.getInstance() != null) {
      UserSession.getInstance().clear();
    }
    super.onDestroy();
  }

  /** {@inheritDoc} */
  @Override
  protected void onNewIntent(final Intent intent) {
    super.onNewIntent(intent);
    final String message = getMessageExtra(intent);
    if (!TextUtils.isEmpty(message)) {
      // The message goes to every LoginDialogTFragment among the current fragments, and fragments
      // of other types are skipped.
      for (final Fragment fragment : getSupportFragmentManager().getFragments()) {
        if (fragment instanceof LoginDialogFragment) {
          AppLogger.d(TAG, "re launch LoginDialogFragment with " + message);
          final LoginDialogFragment loginDialogFragment = (LoginDialogFragment) fragment;
          loginDialogFragment.relaunchWith(message);
        }
      }
    }
  }
}
