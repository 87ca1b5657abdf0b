/*
 * Opens a mission given by the "mission_id" extra: it shows loading, fetches the latest mission
 * status, and builds the mission list for that id. The first resulting mission decides what
 * happens next. If nothing comes back, the activity closes. If the mission's condition is
 * satisfied but the user is not logged in, it closes. If the user is logged in with the receipt
 * permission flag at 0, a receipt-permission guide dialog appears, and closing that dialog closes
 * the activity. In every other case MissionDetailActivity is opened and this activity closes.
 * Closing always goes through closeOnMainThread, and finish suppresses the transition animation.
 */
package com.ixvano.android.dpoint.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.dialog.ReceiptPermissionDialog;
import com.ixvano.android.dpoint.enumerate.PermissionType;
import com.ixvano.android.dpoint.widget.recyclerview.data.MissionData;
import com.ixvano.android.dpoint.widget.recyclerview.data.MissionDataList;
import com.ixvano.android.marketingsdk.json.model.MissionAcceptModel;

import com.ixvano.android.dpoint.listener.DialogCallback;
import com.ixvano.android.dpoint.listener.DialogCallbackProvider;

import com.ixvano.android.dpoint.analytics.AnalyticsScreen;

import app.util.AppLogger;

import com.ixvano.android.dpoint.api.MissionApiClient;
import mission.MissionDataBuilder;

import java.util.List;

/**
 * ミッション詳細タスク用 Activityクラス
 */
public class MissionDetailTaskActivity extends RenewalProgressActivity implements DialogCallbackProvider {

    /** ログ用タグ. */
    private static final String TAG = "MissionDetailTaskActivity";

    /**
     * Read from the "mission_id" extra in onCreate and used in the status callback to pick this
     * mission out of the status response.
     */
    private String missionId;

    @Override
    public DialogCallback getDialogCallback(final int id, @Nullable final String tag) {
        // Only the receipt-permission guide dialog gets a callback; any other tag returns null.
        if ("TAG_RECEIPT_PERMISSION_SETTING_GUIDE_DIALOG".equals(tag)) {
            return new DialogCallback() {
                @Override
                public void onPositiveButtonClick(DialogInterface dialog) {
                    // FLAG_ACTIVITY_NEW_TASK accompanies the start of the receipt settings screen,
                    // whose intent is built from the application context rather than this
                    // activity.
                    final Intent intent = new Intent(getApplicationContext(), ReceiptSettingActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

                @Override
                public void onNeutralButtonClick() {
                    // 処理なし.
                }

                @Override
                public void onNegativeButtonClick(DialogInterface di) {
                    // 処理なし.
                }

                @Override
                public void onDismiss() {
                    // Dismissing the guide dialog, by any button or otherwise, closes this
                    // activity, so it never stays on screen behind the dialog.
                    closeOnMainThread();
                }
            };
        }
        return null;
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations removes the exit transition each time this activity
        // finishes.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppLogger.debug(TAG, ".onCreate:");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mission_detail_task);

        missionId = getIntent().getStringExtra("mission_id");
        AppLogger.debug(TAG, "scheme missionId: " + missionId);

        initLoadingView();
        // The loading view stays up until closeOnMainThread hides it, whichever branch the status
        // result takes.
        showLoading();

        fetchMissionStatus();
    }

    @Override
    public AnalyticsScreen getScreenId() {
        // No screen id is reported for this activity.
        return null;
    }

    /**
     * ミッション達成状況を最新に同期する
     */
    private void fetchMissionStatus() {
        final MissionApiClient client = new MissionApiClient(getApplicationContext());
        client.requestMissionStatus(new MissionApiClient.MissionStatusListener() {
            @Override
            public void getMissionStatusResult(MissionAcceptModel missionAcceptModel) {
                AppLogger.debug(TAG, "forceGetMissionInfoStatus");
                // The builder filters the status response down to entries for missionId; an empty
                // list means the mission was not found.
                final List missionInfoList = new MissionDataBuilder(missionAcceptModel).build(missionId, getApplicationContext());
                AppLogger.debug(TAG, "missionDataList is empty: " + missionInfoList.isEmpty());

                if (missionInfoList.isEmpty()) {
                    closeOnMainThread();
                } else {
                    final MissionDataList dataList = new MissionDataList(getApplicationContext(), missionInfoList);
                    // Only the first item is used when several match.
                    final MissionData missionData = dataList.getItems().get(0);
                    handleMissionData(missionData);
                }
            }
        });
    }

    /**
     * ミッション情報を基に処理を分岐する。
     * @param data ミッション情報
     */
    private void handleMissionData(final MissionData data) {
        // Example: condition satisfied, logged in, flag 0 shows the dialog; condition satisfied
        // but logged out closes the activity; logged in with any other flag value, or condition
        // not satisfied, opens the detail screen.
        if (data.isConditionSatisfied()) {
            if (DocomoApplication.getInstance().isLoggedIn()) {
                if (DocomoApplication.getInstance().getPermissionFlag(PermissionType.PERMISSION_DPC_RECEIPT.getValue()) == 0) {
                    ReceiptPermissionDialog dialog = (ReceiptPermissionDialog) ReceiptPermissionDialog.newInstance(
                            R.string.dialog_50008_message_mission_scheme_if_receipt_mode_off,
                            R.string.dialog_50008_id_mission_scheme_if_receipt_mode_off);
                    dialog.show(getSupportFragmentManager(), "TAG_RECEIPT_PERMISSION_SETTING_GUIDE_DIALOG");
                    return;
                }
            } else {
                closeOnMainThread();
                return;
            }
        }

        final Intent intent = new Intent(getApplicationContext(), MissionDetailActivity.class);
        intent.putExtra("intent_key_mission_data", data);
        startActivity(intent);
        closeOnMainThread();
    }

    /**
     * Posts to the main looper, so hideLoading and finish run on the UI thread whichever thread
     * calls this, including the status callback.
     */
    private void closeOnMainThread() {
        // ローディングを閉じて画面を終了する処理をメインスレッドで行う
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                finish();
            }
        });
    }
}
