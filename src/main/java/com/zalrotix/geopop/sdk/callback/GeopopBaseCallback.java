package com.zalrotix.geopop.sdk.callback;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;

import com.zalrotix.geopop.sdk.util.ResourceHelper;
import com.zalrotix.geopop.sdk.util.UidProvider;
import com.zalrotix.geopop.sdk.service.GeopopIntentService;

import java.util.ArrayList;
import java.util.List;

import jp.quavalor.popinfo.sdk.Popinfo;
import jp.quavalor.popinfo.sdk.callback.PopinfoBaseCallback;
import jp.quavalor.popinfo.sdk.data.PopinfoEventItem;

/**
 * Default callback; most overrides pass straight through to PopinfoBaseCallback.
 */
public class GeopopBaseCallback extends PopinfoBaseCallback {

    @Override
    public void onGotPopinfoId(Context context, String popingfoId) {
        // The cache clear and the segment-rule request below run even when context is null. Only
        // the tracking event depends on context.
        ResourceHelper.clearCache(context);
        if (context != null) {
            ArrayList<PopinfoEventItem> list = new ArrayList<>();
            // pass the Zalrotix UID to Popinfo once the popinfo ID is known
            list.add(new PopinfoEventItem("zalrotixUid", UidProvider.getUid()));
            // The event name and the "zalrotixUid" key are what link the Zalrotix UID to this popinfo
            // ID.
            Popinfo.trackEvent(context, "zalrotix.popinfoId.register", list);
        }
        // Requested every time a popinfo ID arrives, whereas Geopop.start requests it only when no
        // UID is stored.
        GeopopIntentService.updateSegmentRule(context);
    }

    @Override
    public void onTokenRegistered(Context context, String s) {
    }

    /**
     * When the beacon event.
     * called when the beacon detected event.
     *
     * @param context context
     */
    @Override
    public void onFindIBeaconDeviceIn(Context context, String uuid, int major, int minor, int range) {

    }

    /**
     * 通知バーの制御
     *
     * @param message  通知メッセージ
     * @param pushMsg  プッシュメッセージ
     * @param bitmap   アイコン
     * @param intent   通知アイテムのタップアクション
     */
    @Override
    public Notification onNotificaitonAppeared(Context content, String message, String pushMsg, Bitmap bitmap,
                                               PendingIntent intent) {
        // Passes through unchanged, so the notification is the one PopinfoBaseCallback builds.
        return super.onNotificaitonAppeared(content, message, pushMsg, bitmap, intent);
    }

    /**
     * (In-App) popup control
     *
     * @param context context
     * @param pushMsg message
     * @return Processing completion
     */
    @Override
    public boolean onPopupViewAppeared(final Context context, final String pushMsg) {
        return super.onPopupViewAppeared(context, pushMsg);
    }

    @Override
    public boolean onInfoTapAction(final Context context, long informationSetting, final String message, final Intent intent) {
        return super.onInfoTapAction(context, informationSetting, message, intent);
    }

    /**
     * event send processing
     *
     * @param context context
     * @return List of events to send
     */
    @Override
    public List<PopinfoEventItem> onPrepareSendingEvents(final Context context) {
        // Adds no events of its own; the list is whatever PopinfoBaseCallback returns.
        return super.onPrepareSendingEvents(context);
    }

    @Override
    public void onOptInEnded(Context context, boolean isOptin, boolean isTermUpdated) {
        // do nothing
    }

    @Override
    public void onOptInStarted(Context context) {
        // do nothing
    }

    @Override
    public Class<?> updatePopupActivity(Context context) {
        return super.updatePopupActivity(context);
    }

    @Override
    public Class<?> updateMessageActivity(Context context) {
        return super.updateMessageActivity(context);
    }

    @Override
    public void onUpdateLocation(Context context, Location location) {
        // do nothing
    }

    @Override
    public void onReceivedPushMessage(Context context, Intent intent){
    }

}
