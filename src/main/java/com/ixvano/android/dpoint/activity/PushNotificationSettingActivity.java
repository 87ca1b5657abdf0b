package com.ixvano.android.dpoint.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import app.util.AppLogger;

/**
 * プッシュ通知設定画面. From Android 13 the app's notifications are turned on and off through the
 * notification permission, so the settings screen's push row opens the system's notification
 * settings of the app; the settings screen reads the result when it resumes.
 */
public class PushNotificationSettingActivity extends Activity {

    private static final String TAG = "dpoint PushNotificationSettingActivity";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppLogger.w(TAG, "no notification settings screen: " + e);
        }
        finish();
    }
}
