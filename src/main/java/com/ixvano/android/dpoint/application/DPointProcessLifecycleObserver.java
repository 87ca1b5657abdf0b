package com.ixvano.android.dpoint.application;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.lifecycle.c_2;

import com.ixvano.android.dpoint.enumerate.CustomDimensionKey;
import com.ixvano.android.dpoint.enumerate.PreferenceKey;
import com.ixvano.android.dpoint.enumerate.ServiceTrigger;
import com.ixvano.android.dpoint.service.PushRegistrationService;

import java.util.HashMap;

import preference.CouponNewArrivalStore;

/**
 * プロセスの状態を監視する
 */
public class DPointProcessLifecycleObserver implements androidx.lifecycle.d_2 {

    @Override
    public void h(androidx.lifecycle.n_2 owner) {
        c_2.b(this, owner);
    }

    /**
     * Each time this callback runs, it delegates to c_2.d first and then re-checks the
     * notification setting.
     */
    @Override
    public void a(androidx.lifecycle.n_2 owner) {

        c_2.d(this, owner);

        updateNotificationStatus();
    }

    /**
     * 通知ステータスが変化しているならカスタムディメンションの送信とプッシュ登録サービスの起動を行う
     */
    private void updateNotificationStatus() {
        // Without a context the stored status cannot be read, so the check is skipped.
        Context context = DocomoApplication.getInstance().getApplicationContext();

        if (context == null) {
            return;
        }

        CouponNewArrivalStore couponNewArrivalStore = new CouponNewArrivalStore(context);

        String notificationStatus = couponNewArrivalStore.getNotificationStatus();

        if (notificationStatus == null) {
            // 保存されたステータスがないなら何もしない
            return;
        }

        // Encoded as "1" or "0" to match the stored format it is compared against.
        String newStatus = (androidx.core.app.n_2.b(context).a()) ? "1" : "0";

        // 変化があるならカスタムディメンションの送信とプッシュ登録サービスの起動を行う
        if (!newStatus.equals(notificationStatus)) {
            final String currentStatus = newStatus;
            DocomoApplication.getInstance().updateStatus(PreferenceKey.NOTIFICATION_STATUS, new HashMap<Integer, String>() {{
                // "1" is reported as "Allow" and anything else as "Not_Allow".
                put(CustomDimensionKey.NOTIFICATION_SETTING_STATUS.getIndex(), TextUtils.equals(currentStatus, "1") ? "Allow" : "Not_Allow");
            }});

            // The new status is saved only after the update and the service start. If either
            // throws, the old value stays and the change is detected again next time.
            Intent intent = new Intent(context, PushRegistrationService.class);
            ServiceTrigger.APP_START_AND_FOREGROUND_TRIGGER.applyTo(intent);
            context.startService(intent);

            // 処理が終わったら新しいステータスを保存
            couponNewArrivalStore.setNotificationStatus(newStatus);
        }
    }

    @Override
    public void c(androidx.lifecycle.n_2 owner) {
        c_2.a(this, owner);
    }

    @Override
    public void g(androidx.lifecycle.n_2 owner) {
        c_2.f(this, owner);
    }

    @Override
    public void e(androidx.lifecycle.n_2 owner) {
        c_2.c(this, owner);
    }

    @Override
    public void i(androidx.lifecycle.n_2 owner) {
        c_2.e(this, owner);
    }
}
