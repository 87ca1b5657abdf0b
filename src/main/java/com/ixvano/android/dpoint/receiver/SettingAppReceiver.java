/*
 * Applies agreement broadcasts. The EULA action resets the agreement state in PermissionStore and
 * records EULA agreement if the extra says so. The push action resets the same state and, only on
 * agreement, writes the push flag, sets the push permission analytics dimension and records push
 * agreement.
 */
package com.ixvano.android.dpoint.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.data.PermissionStore;
import com.ixvano.android.dpoint.enumerate.CustomDimensionKey;
import com.ixvano.android.dpoint.database.DatabaseExecutor;
import com.ixvano.android.dpoint.database.dao.SettingDao;
import com.ixvano.android.dpointsdk.localinterface.CustomDimensionData;

public class SettingAppReceiver extends BroadcastReceiver {

    private static final String LOG_TAG = SettingAppReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        PermissionStore appSettings = new PermissionStore(context);

        // Intents without an action are ignored; the store has already been created by this point.
        if (intent == null || intent.getAction() == null) {
            return;
        }

        if (TextUtils.equals("com.ixvano.android.dpoint.action.EULA_AGREEMENT", intent.getAction())) {

            boolean isAgreed = intent.getBooleanExtra("eula_agreement", false);
            // The reset comes first, so a false or missing extra leaves the agreement state reset
            // rather than unchanged.
            appSettings.resetAgreementState();
            if (isAgreed) {
                appSettings.markEulaAgreed();
            }
            return;
        }

        if (TextUtils.equals("com.ixvano.android.dpoint.action.PUSH_AGREEMENT", intent.getAction())) {

            // This is the same reset as the EULA path; a declined push agreement returns after it,
            // leaving push_flg and the dimension untouched.
            appSettings.resetAgreementState();

            boolean isAgreed = intent.getBooleanExtra("push_agreement", false);
            if (!isAgreed) {
                return;
            }

            handlePushAgreement(context, appSettings);
        }
    }

    /**
     * The flag write runs in a database transaction before the analytics dimension and the stored
     * agreement are updated.
     */
    private void handlePushAgreement(@NonNull Context context, PermissionStore appSettings) {

        DatabaseExecutor.runTransaction(context, new DatabaseExecutor.DatabaseCallback<Void>() {
            @Override
            public Void process(SQLiteDatabase db) {
                new SettingDao().write(db, "push_flg", "1");
                return null;
            }
        });

        DocomoApplication.getInstance().setCustomDimension(
            new CustomDimensionData(
                CustomDimensionKey.PUSH_PERMISSION.getKey(),
                "On"
            )
        );

        appSettings.markPushAgreed();
    }
}
