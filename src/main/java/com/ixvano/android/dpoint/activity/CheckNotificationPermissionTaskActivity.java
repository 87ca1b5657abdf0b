/*
 * Asks for the notification-posting permission on API 33 and later, then records the outcome and
 * closes. onCreate sends the request with code 1000. onRequestPermissionsResult turns the answer
 * into "Allow" or "Not_Allow", saves it as a custom dimension under NOTIFICATION_STATUS and
 * finishes.
 */
package com.ixvano.android.dpoint.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.enumerate.CustomDimensionKey;
import com.ixvano.android.dpoint.enumerate.PreferenceKey;

import com.ixvano.android.dpoint.analytics.AnalyticsScreen;

import java.util.HashMap;

import app.util.AppLogger;

/**
 * 端末のプッシュ通知権限ダイアログ表示Activity
 */
public class CheckNotificationPermissionTaskActivity extends RenewalBaseActivity {

    private static final String tag = CheckNotificationPermissionTaskActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppLogger.d(tag, ".onCreate:");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_notification_permission_task);
        Intent intent = getIntent();
        // With no intent, finishAffinity finishes the whole task, not only this activity.
        if (intent == null) {
            finishAffinity();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Request code 1000 must match the check in onRequestPermissionsResult, or the outcome
            // is not saved.
            ActivityCompat.requestPermissions(this,
                new String[] { Manifest.permission.POST_NOTIFICATIONS },
                1000);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1000) {
            final String isNotificationPermissionGrantedStatus
                = isNotificationPermissionGranted(permissions, grantResults)
                ? "Allow"
                : "Not_Allow";
            // The map holds one entry: the NOTIFICATION_SETTING_STATUS dimension index mapped to
            // the status string.
            DocomoApplication.getInstance().saveCustomDimensions(PreferenceKey.NOTIFICATION_STATUS, new HashMap<Integer, String>() {{
                put(CustomDimensionKey.NOTIFICATION_SETTING_STATUS.getIndex(), isNotificationPermissionGrantedStatus);
            }});
        }
        // This runs for every request code, so the activity closes after any permission result.
        finish();

    }

    @Override
    public boolean isPreventTrackingDefault() {
        return true;
    }

    @Override
    public AnalyticsScreen getScreenId() {
        return null;
    }

    /**
     * Returns false only if a POST_NOTIFICATIONS entry has a non-granted result. Other permissions
     * are ignored, and empty arrays give true. grantResults is read by the same index as
     * permissions, so both arrays must have the same length.
     */
    private boolean isNotificationPermissionGranted(String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length; i++) {
            if (TextUtils.equals(permissions[i], Manifest.permission.POST_NOTIFICATIONS)) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }
}
