/*
 * Waits for the permission-status result broadcast that PermissionStatusSetRequestService sends. A
 * broadcast asking for progress shows the loading view when the intent allows it. Any other
 * broadcast ends the task: it optionally re-enables the receipt and permission settings,
 * unregisters the receiver, opens login unless the intent is for card registration only, and
 * finishes. The receiver is registered in onCreate and unregistered again in onDestroy.
 */
package com.ixvano.android.dpoint.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.ixvano.android.dpoint.dialog.ProgressDialogFragment;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.service.PermissionStatusSetRequestService;

import com.ixvano.android.dpoint.receiver.PermissionResultListener;

import com.ixvano.android.dpoint.analytics.AnalyticsScreen;

import com.ixvano.android.dpoint.data.PermissionSettingStore;
import com.ixvano.android.dpoint.data.PointReceiptSettingStore;

import session.UserSession;

public class OpenReceiptPermissionTaskActivity extends RenewalProgressActivity {

    /**
     * Receives on the application's local broadcast channel; actions other than the service's
     * result action are ignored.
     */
    private final PermissionResultListener permissionStatusReceiver = new PermissionResultListener() {
        @Override
        public void onReceiveNotify(Intent intent) {
            if (PermissionStatusSetRequestService.RESULT_INTENT_ACTION.equals(intent.getAction())) {
                // A progress broadcast with progress allowed shows loading and keeps the receiver
                // registered for the final result; with progress disallowed, the same broadcast
                // goes down the finishing path.
                if (intent.getBooleanExtra("intent_key_permission_status_set_api_show_progress", false)
                        && shouldShowProgress()) {
                    showLoading();
                } else {
                    if (shouldUpdateShoppingStamp()) {
                        PointReceiptSettingStore.setEnabled(OpenReceiptPermissionTaskActivity.this, true);
                        PermissionSettingStore.setEnabled(OpenReceiptPermissionTaskActivity.this, true);
                    }
                    // Unregistered before navigating and finishing, so no further results reach
                    // this activity.
                    DocomoApplication.getInstance().unregisterLocalReceiver(permissionStatusReceiver);
                    launchCardRegistration();
                    completeAndFinish();
                }
            }
        }
    };

    private void completeAndFinish() {
        hideLoading();
        finish();
    }

    private void launchCardRegistration() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // Login is shown unless the intent carries is_card_register_only_key set to true.
        if (!intent.getBooleanExtra("is_card_register_only_key", false) && UserSession.getInstance() != null) {
            UserSession.getInstance().showLogin(this, false);
        }
    }

    private boolean shouldShowProgress() {
        Intent intent = getIntent();
        if (intent == null) {
            return true;
        }
        // Progress is allowed by default, both when the intent is missing and when the extra is
        // absent.
        return intent.getBooleanExtra("is_show_progress_bar_key", true);
    }

    private boolean shouldUpdateShoppingStamp() {
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }
        return intent.getBooleanExtra("is_update_shopping_stamp_key", false);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_stamp_task);
        initLoadingView();
        blockTouchWhileLoading();
        // Registered before the progress dialog is shown, so a result is handled from this point
        // onward.
        DocomoApplication.getInstance().registerLocalReceiver(permissionStatusReceiver, new IntentFilter(PermissionStatusSetRequestService.RESULT_INTENT_ACTION));
        ProgressDialogFragment.newInstance().show(getSupportFragmentManager(), ProgressDialogFragment.class.getSimpleName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters in onDestroy as well as in the receiver's finishing path.
        DocomoApplication.getInstance().unregisterLocalReceiver(permissionStatusReceiver);
    }

    @Override
    public AnalyticsScreen getScreenId() {
        return null;
    }
}
