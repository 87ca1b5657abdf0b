/*
 * Reacts to card-information update broadcasts. It reads the card status from the intent and, when
 * the status is CHANGED_TO_REGISTERED and the SDK context is not preparing to show the card, opens
 * ChangedToRegisteredDialogActivity. It then stores the status and schedules a backup on every
 * non-null intent. Unlike CardInfoChangeEventReceiver, it does not compare against the previous
 * status first.
 */
package com.ixvano.android.dpoint.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.ixvano.android.dpoint.activity.ChangedToRegisteredDialogActivity;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.data.CardStateStore;
import app.util.AppLogger;
import com.ixvano.android.dpoint.scheduler.CloudBackupTrigger;
import com.ixvano.android.dpointsdk.SdkContextInterface;
import com.ixvano.android.dpointsdk.SdkContextInterface.CardStatus;
import com.ixvano.android.dpointsdk.service.ActionBroadcaster;

/**
 * カード情報変更通知受信Receiver.
 */
public class CardInfoUpdateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        AppLogger.info("dpoint " + CardInfoUpdateReceiver.class.getSimpleName(), " card info update service");
        // A null intent ends processing, so neither the store nor the backup schedule is touched.
        if (null == intent) {
            return;
        }

        // A missing extra falls back to the default card status.
        CardStatus cardStatus = CardStatus.fromValue(intent.getIntExtra(ActionBroadcaster.EXTRA_CARD_STATUS, CardStatus.getDefault().getValue()));
        if (cardStatus == CardStatus.CHANGED_TO_REGISTERED) {
            SdkContextInterface sdkContext = DocomoApplication.getInstance().getSdkContext();
            // A null SDK context skips the dialog, but the status is still stored and the backup
            // is still scheduled.
            if (sdkContext != null && !sdkContext.getPreparingShowingCard()) {
                // 登録済みに変わった場合のダイアログ表示
                showChangedToRegisteredDialog(context);
            }
        }
        // The status is stored whatever its value, including the one that just opened the dialog.
        CardStateStore.getInstance().setCardStatus(cardStatus);
        // バックアップをスケジュールする
        CloudBackupTrigger.scheduleBackup(context);
    }

    /**
     * 登録済み変更ダイアログを表示する.
     *
     * @param context コンテキスト
     */
    private void showChangedToRegisteredDialog(@Nullable final Context context) {
        // Without a context no activity can be started, so the dialog is silently skipped.
        if (null == context) {
            return;
        }
        Intent intent = new Intent(context, ChangedToRegisteredDialogActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a non-activity context such
        // as a receiver. FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing
        // instance, so that instance is reused.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
