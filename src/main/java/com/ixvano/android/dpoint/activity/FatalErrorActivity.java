/*
 * Shows a fatal error dialog carried by the launching intent, and kills the app's process once
 * that dialog is dismissed. onResume builds the dialog from the message extras when no dialog with
 * its tag exists yet. getDialogCallback hands every dialog the same callback, whose onDismiss ends
 * the process.
 */
package com.ixvano.android.dpoint.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.dialog.AlertDialogFragment;

import com.ixvano.android.dpoint.listener.DialogCallback;
import com.ixvano.android.dpoint.listener.DialogCallbackProvider;

import app.util.AppLogger;

/**
 * 異常発生画面用Activity.<br>
 * ダイアログを閉じるとアプリのプロセスを終了させる.<br>
 */
public class FatalErrorActivity extends AppCompatActivity implements DialogCallbackProvider {

    /**
     * ログ用.
     */
    private static final String logTag = "FatalErrorActivity";

    /**
     * フェイタルエラーダイアログを表示する.
     */
    private void showFatalErrorDialog(final String intentMessage, final int intentMessageId) {
        // アラートダイアログを生成する.
        final AlertDialogFragment fragment = AlertDialogFragment.newInstance(
                getString(R.string.dialog_title_error),
                intentMessage,
                R.string.button_ok,
                -1,
                -1,
                intentMessageId,
                true,
                true);

        // ダイアログの表示.
        fragment.show(getSupportFragmentManager(), "TAG_FATAL_ERROR_DIALOG");
    }

    /**
     * This overload takes a PersistableBundle and only wraps the super call with start and end
     * logs.
     */
    @Override
    public void onCreate(final Bundle bundle, final PersistableBundle persistableBundle) {
        AppLogger.methodStart("dpoint", logTag + ".onCreate");
        super.onCreate(bundle, persistableBundle);
        AppLogger.methodEnd("dpoint", logTag + ".onCreate");
    }

    /**
     * インテントにエラーメッセージがあればダイアログを表示する.
     */
    @Override
    protected void onResume() {
        AppLogger.methodStart("dpoint", logTag + ".onResume");
        super.onResume();

        final Intent intent = getIntent() ;
        if (intent != null) {
            // The tag check stops a second dialog from being stacked on the first when the
            // activity resumes again, for example after returning from the background. A missing
            // message ID is passed as -1.
            if (intent.hasExtra("EXTRA_KEY_FATAL_ERROR_MESSAGE")
                    && getSupportFragmentManager().findFragmentByTag("TAG_FATAL_ERROR_DIALOG") == null) {
                showFatalErrorDialog(intent.getStringExtra("EXTRA_KEY_FATAL_ERROR_MESSAGE"), intent.getIntExtra("EXTRA_KEY_FATAL_ERROR_MESSAGE_ID", -1));
            }
        }
        AppLogger.methodEnd("dpoint", logTag + ".onResume");
    }

    @Override
    public DialogCallback getDialogCallback(final int fragmentId, final String tag) {

        // The fragment ID and tag are ignored, so every dialog gets this callback. Only dismissal
        // acts, whichever button closed the dialog.
        return new DialogCallback() {

            @Override
            public void onCancel() {

            }

            @Override
            public void onNegativeClick(DialogInterface dialog) {

            }

            @Override
            public void onPositiveClick(DialogInterface dialog) {

            }

            @Override
            public void onDismiss() {

                // Killing this process ends the app outright, rather than only finishing the
                // activity.
                final int pid = android.os.Process.myPid();
                android.os.Process.killProcess(pid);
            }

        };
    }

}
