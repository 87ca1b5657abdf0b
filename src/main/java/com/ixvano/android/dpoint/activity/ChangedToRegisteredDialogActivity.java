/*
 * Shows the membership-state-change notice as a dialog, built by RegisteredDialogFactory, on top
 * of this activity's dialog layout. A fresh creation and every new intent both go through
 * showDialog. showDialog removes any dialog still attached under the same tag before showing the
 * new one, so at most one copy stays on screen.
 */
package com.ixvano.android.dpoint.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ixvano.android.dpoint.R;

import com.ixvano.android.dpoint.dialog.RegisteredDialogFactory;

import com.ixvano.android.dpoint.analytics.AnalyticsScreen;

/**
 * 会員状態変更通知ダイアログ
 */
public class ChangedToRegisteredDialogActivity extends RenewalBaseActivity {

    private static final String dialogTag = ChangedToRegisteredDialogActivity.class.getSimpleName() + ".dialog.tag";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        // On recreation the fragment manager restores the dialog itself, so showing it again here
        // would add a second copy.
        if (savedInstanceState == null) {
            showDialog();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showDialog();
    }

    /**
     * 会員状態変更通知ダイアログ表示
     */
    private void showDialog() {
        DialogFragment dialogFragment = RegisteredDialogFactory.createRegisteredDialog(this);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment previousDialog = getSupportFragmentManager().findFragmentByTag(dialogTag);
        // The removal and the show share one transaction, which show commits, so the old dialog
        // leaves as the new one appears.
        if (previousDialog != null) {
            fragmentTransaction.remove(previousDialog);
        }
        dialogFragment.show(fragmentTransaction, dialogTag);
    }

    @Override
    public AnalyticsScreen getScreenId() {
        return null;
    }
}
