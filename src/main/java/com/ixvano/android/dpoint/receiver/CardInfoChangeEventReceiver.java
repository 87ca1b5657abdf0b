/*
 * Records a changed card status from a broadcast and makes sure a cloud backup runs. It reads the
 * status extra, compares it with the value held in CardStateStore, and only when the two differ
 * stores the new value and schedules a backup. After that, and whatever the status, it tries to
 * start CloudBackupService directly. If that start throws IllegalStateException, it schedules the
 * backup instead.
 */
package com.ixvano.android.dpoint.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixvano.android.dpoint.backup.CloudBackupService;
import com.ixvano.android.dpoint.data.CardStateStore;
import app.util.AppLogger;
import com.ixvano.android.dpoint.scheduler.CloudBackupTrigger;
import com.ixvano.android.dpointsdk.SdkContextInterface.CardStatus;
import com.ixvano.android.dpointsdk.service.ActionBroadcaster;

/**
 * カード情報変更通知受信Receiver.
 */
public class CardInfoChangeEventReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        AppLogger.info("dpoint " + CardInfoChangeEventReceiver.class.getSimpleName(), " card info change event launch backup service");
        // A null intent skips the status comparison, but the backup service below is still started or scheduled
        // for every broadcast.
        if (null != intent) {
            // 前回のカード状態を取得
            CardStateStore cardStateStore = CardStateStore.getInstance();

            // If the extra is missing, the status falls back to CardStatus.getDefault(), so such a
            // broadcast is compared as the default status.
            CardStatus card = CardStatus.fromValue(intent.getIntExtra(ActionBroadcaster.EXTRA_CARD_STATUS, CardStatus.getDefault().getValue()));
            CardStatus previousCard = cardStateStore.getCardStatus();

            // カード状態が同じ場合はバックアップしない
            if (!previousCard.equals(card)) {
                // The new status is stored so that the next broadcast is compared against it;
                // repeating the same status later will not schedule again.
                cardStateStore.setCardStatus(card);
                // バックアップをスケジュールする
                CloudBackupTrigger.scheduleBackup(context);
            }
        }
        // クラウドバックアップ実行サービスを起動
        try {
            // This direct start happens even when the status was unchanged or the intent was null.
            context.startService(new Intent(context, CloudBackupService.class));
        } catch (IllegalStateException e) {
            // バックグラウンドからサービスを起動できない場合はスケジュールする
            CloudBackupTrigger.scheduleBackup(context);
        }
    }
}
