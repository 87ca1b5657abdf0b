/*
 * Shows a single alert dialog with no window animation. The title and message come either as
 * strings under "EXTRA_KEY_TITLE" and "EXTRA_KEY_MESSAGE" or as resource ids with error-title
 * defaults. The dialog is dismissed in onPause and shown again in onResume. A flag tells a
 * dismissal caused by pausing apart from one the user made. Only a user dismissal finishes the
 * activity, with no exit animation.
 */
package com.ixvano.android.dpoint.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.dialog.AlertDialogFragment;

import com.ixvano.android.dpoint.listener.DialogCallback;

/**
 * アニメーションなしでダイアログを表示するActivity.
 */

public class NoAnimationDialogActivity extends DocomoBaseActivity {

    /**
     * Built once in onCreate, then shown in every onResume and dismissed in every onPause, so it
     * reappears each time the activity returns.
     */
    private AlertDialogFragment dialogFragment;

    /**
     * Set just before onPause dismisses the dialog and cleared in onResume, so onDismiss can
     * ignore that dismissal.
     */
    private boolean dismissingOnPause;

    private final String appName = "dpoint";
    private final String simpleClassName = NoAnimationDialogActivity.class.getSimpleName();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        final Intent intent = getIntent();
        // A string title extra selects the text-based dialog; without it, titles and messages are
        // read as resource ids.
        if (intent.hasExtra("EXTRA_KEY_TITLE")) {
            final int dialogId = getIntent().getIntExtra("EXTRA_KEY_DIALOG_MESSAGE_ID", -1);
            dialogFragment = AlertDialogFragment.newInstance(
                    getIntent().getStringExtra("EXTRA_KEY_TITLE"),
                    getIntent().getStringExtra("EXTRA_KEY_MESSAGE"),
                    R.string.button_ok,
                    -1,
                    -1,
                    dialogId,
                    true,
                    false
            );
        } else {
            // Missing ids fall back to string_error_title; a missing dialog id becomes -1.
            final int errorTitle = getIntent().getIntExtra("EXTRA_KEY_TITLE_ID", R.string.string_error_title);
            final int errorMessage = getIntent().getIntExtra("EXTRA_KEY_MESSAGE_ID", R.string.string_error_title);
            final int dialogId = getIntent().getIntExtra("EXTRA_KEY_DIALOG_MESSAGE_ID", -1);
            // In this branch the title extra is absent, so the last argument is always true.
            dialogFragment = AlertDialogFragment.newInstance(
                    null,
                    new Bundle(),
                    errorTitle,
                    errorMessage,
                    R.string.button_ok,
                    -1,
                    -1,
                    dialogId,
                    true,
                    !getIntent().hasExtra("EXTRA_KEY_TITLE")
            );
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (dialogFragment != null) {
            // The flag is raised before dismissing, because the dismissal triggers onDismiss,
            // which would otherwise finish the activity.
            dismissingOnPause = true;
            dialogFragment.dismissAllowingStateLoss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the dialog is shown again, so a later user dismissal finishes
        // the activity.
        dismissingOnPause = false;
        if (dialogFragment != null) {
            // The same fragment instance is shown again on each resume.
            dialogFragment.show(getSupportFragmentManager(), "TAG_PUSH_NOTIFY_DIALOG");
        }
    }

    @Override
    public DialogCallback getDialogCallback(final int id, @Nullable final String tag) {
        return new DialogCallback() {
            @Override
            public void onPositiveButtonClick(final DialogInterface dialog) {
                dialog.dismiss();
            }

            @Override
            public void onNeutralButtonClick() {
                // 処理なし
            }

            @Override
            public void onNegativeButtonClick(final DialogInterface dialog) {
                // 処理なし
            }

            @Override
            public void onDismiss() {
                // Pause-driven dismissals return early; user dismissals finish the activity and
                // turn off the exit transition.
                if (dismissingOnPause) {
                    return;
                }
                finish();
                overridePendingTransition(0, 0); // アニメーションを無効にする
            }
        };
    }
}
