/*
 * Shows one alert dialog built from resource IDs passed as intent extras, and finishes itself once
 * the user closes it. onCreate builds the dialog fragment once. onPause dismisses it and onResume
 * shows the same instance again. The dismissingOnPause flag lets the dialog callback tell a
 * dismissal caused by the lifecycle from one made by the user, so only the user's dismissal ends
 * the activity.
 */
package com.ixvano.android.dpoint.activity;

import android.content.DialogInterface;
import android.os.Bundle;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.dialog.AlertDialogFragment;

import com.ixvano.android.dpoint.listener.DialogCallback;

/**
 * 通常のダイアログの用のActivity.<br>
 */
public class DialogActivity extends DocomoBaseActivity {
    private final String logTag = "dpoint";
    private final String className = DialogActivity.class.getSimpleName();

    private AlertDialogFragment dialogFragment;

    private boolean dismissingOnPause;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);

        // パラメータ設定
        final int intentTitleId = getIntent().getIntExtra("EXTRA_KEY_TITLE_ID", R.string.string_error_title);
        final int intentMessageId = getIntent().getIntExtra("EXTRA_KEY_MESSAGE_ID", R.string.string_error_title);
        final int intentDialogMessageId = getIntent().getIntExtra("EXTRA_KEY_DIALOG_MESSAGE_ID", -1);

        // ダイアログの生成.
        dialogFragment = AlertDialogFragment.newInstance(null, new Bundle(), intentTitleId, intentMessageId,
                R.string.button_ok, -1, -1, intentDialogMessageId, true, getIntent().getBooleanExtra("EXTRA_KEY_ERROR", false));
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (dialogFragment != null) {
            // The dialog is dismissed on every pause and shown again on every resume, using this
            // same fragment instance. Allowing state loss avoids an exception if the state has
            // already been saved.
            dismissingOnPause = true;
            dialogFragment.dismissAllowingStateLoss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before the dialog is shown again, so that a later dismissal by the user is no
        // longer mistaken for the pause-time one.
        dismissingOnPause = false;
        if (dialogFragment != null) {
            dialogFragment.show(getSupportFragmentManager(), "TAG_NORMAL_DIALOG");
        }
    }

    @Override
    public DialogCallback getDialogCallback(final int fragmentId, final String tag) {
        return new DialogCallback() {
            @Override
            public void onCancel() {
                // 何もしない.
            }

            @Override
            public void onNegativeClick(DialogInterface dialog) {
                // 何もしない.
            }

            @Override
            public void onPositiveClick(DialogInterface dialog) {
                // OK only dismisses the dialog; finishing the activity is handled in onDismiss.
                dialog.dismiss();
            }

            @Override
            public void onDismiss() {
                // A dismissal started by onPause must not finish the activity. Otherwise leaving
                // the screen briefly, for example by switching apps, would close it instead of
                // showing the dialog again on resume.
                if (dismissingOnPause) {
                    return;
                }
                // 自アクティビティ破棄
                finish();
                // 画面アニメーションの無効化
                overridePendingTransition(0, 0);
            }
        };
    }
}
