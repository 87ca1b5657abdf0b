/*
 * Watches the process lifecycle and, each time the process starts, compares the system
 * notification permission with the status last stored by CouponNewArrivalStore. Only when they
 * differ does it save a custom dimension, start PushRegistrationService and then store the new
 * status.
 */
package com.ixvano.android.dpoint.application;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.ixvano.android.dpoint.enumerate.CustomDimensionKey;
import com.ixvano.android.dpoint.enumerate.PreferenceKey;
import com.ixvano.android.dpoint.enumerate.ServiceTrigger;
import com.ixvano.android.dpoint.service.PushRegistrationService;

import java.util.HashMap;

import com.ixvano.android.dpoint.data.CouponNewArrivalStore;

/**
 * プロセスの状態を監視する
 */
public class DPointProcessLifecycleObserver implements DefaultLifecycleObserver {

    /**
     * Each time this callback runs, it re-checks the notification setting
     * (the process comes to the foreground).
     */
    @Override
    public void onStart(LifecycleOwner owner) {
        updateNotificationStatus();
    }

    /**
     * 通知ステータスが変化しているならカスタムディメンションの送信とプッシュ登録サービスの起動を行う
     */
    private void updateNotificationStatus() {
        Context context = DocomoApplication.getInstance().getApplicationContext();

        if (context == null) {
            return;
        }

        CouponNewArrivalStore couponNewArrivalStore = new CouponNewArrivalStore(context);

        String notificationStatus = couponNewArrivalStore.getNotificationStatus();

        // Because nothing is stored on this path, later starts also do nothing until a status has
        // been stored.
        if (notificationStatus == null) {
            // 保存されたステータスがないなら何もしない
            return;
        }

        // Stored values use "1" for enabled and "0" for disabled. For example, stored "1" with
        // notifications now off gives "0", which differs and triggers the update with Not_Allow.
        String newStatus = (NotificationManagerCompat.from(context).areNotificationsEnabled()) ? "1" : "0";

        // 変化があるならカスタムディメンションの送信とプッシュ登録サービスの起動を行う
        if (!newStatus.equals(notificationStatus)) {
            final String currentStatus = newStatus;
            DocomoApplication.getInstance().saveCustomDimensions(PreferenceKey.NOTIFICATION_STATUS, new HashMap<Integer, String>() {{
                put(CustomDimensionKey.NOTIFICATION_SETTING_STATUS.getIndex(), TextUtils.equals(currentStatus, "1") ? "Allow" : "Not_Allow");
            }});

            // The new status is stored only after the service is started, so if any earlier step
            // throws, the old value stays and the next start retries.
            Intent intent = new Intent(context, PushRegistrationService.class);
            ServiceTrigger.APP_START_AND_FOREGROUND_TRIGGER.applyTo(intent);
            context.startService(intent);

            // 処理が終わったら新しいステータスを保存
            couponNewArrivalStore.setNotificationStatus(newStatus);
        }
    }

}
