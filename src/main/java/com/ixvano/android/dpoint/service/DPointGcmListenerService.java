/*
 * Handles incoming push messages: it reads the title, body, type, URL and "dt" fields, drops the
 * message if body, type or "dt" is empty, then posts a system notification whose tap fires a push
 * Intent. When the app is in the foreground it also opens CommonPushDialogActivity with the same
 * data. onMessageReceived drives the flow in the order buildPendingIntent, showNotification,
 * showPushDialog.
 */
package com.ixvano.android.dpoint.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import androidx.core.app.NotificationCompat;
import android.text.TextUtils;

import com.google.android.gms.gcm.GcmListenerService;
import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.activity.CommonPushDialogActivity;
import com.ixvano.android.dpoint.application.DocomoApplication;
import push.DeepLinkType;
import push.PushIntents;
import com.ixvano.android.dpoint.notification.NotificationChannelHelper;
import app.util.AppLogger;

import java.util.concurrent.TimeUnit;

/**
 * GCMのメッセージを受信するサービス.
 */
public class DPointGcmListenerService extends GcmListenerService {

    private static String TAG = DPointGcmListenerService.class.getSimpleName();

    /**
     * プッシュ通知タップ時のPendingIntentを作成
     *
     * @param url プッシュ通知のURL
     * @param locale プッシュ通知のタイプ
     * @param title プッシュ通知タイトル
     * @return プッシュ通知タップ時に発行するPendingIntent
     */
    private PendingIntent buildPendingIntent(String url, String locale, String title) {

        // CLEAR_TOP is added so opening the push reuses an existing instance of the target
        // activity and clears those above it instead of stacking a new copy.
        Intent intent = PushIntents.INSTANCE.buildPushIntent(url, locale, title, this, false, null);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The request code is the seconds since boot, for example 125,400 ms gives 125, so pushes
        // in different seconds get separate PendingIntents; FLAG_ONE_SHOT lets each be fired once
        // and FLAG_IMMUTABLE keeps its Intent from being changed.
        return PendingIntent.getActivity(this,
                (int) TimeUnit.MILLISECONDS.toSeconds(SystemClock.elapsedRealtime()),
                intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * 通知バーにPushを表示する。
     * @param title プッシュのタイトル
     * @param message プッシュ内容
     * @param pendingIntent 通知タップ時に発行されるPendingIntent
     */
    private void showNotification(String title, String message, PendingIntent pendingIntent) {

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Without a NotificationManager no notification is posted, but onMessageReceived still
        // goes on to the foreground dialog check.
        if (null == notificationManager) {
            return;
        }

        // The helper's channel is created before its ID is handed to the builder, as notifications
        // on Android 8 and later need an existing channel.
        NotificationChannelHelper channelHelper = new NotificationChannelHelper();
        channelHelper.createChannel(notificationManager, this);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Uses the default notification sound, and auto-cancel removes the notification once it is
        // tapped.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelHelper.getChannelId())
                .setSmallIcon(R.drawable.notification)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);


        // The notification ID is also seconds since boot, so two pushes within the same second
        // share an ID and the later replaces the earlier; for example 125,100 ms and 125,900 ms
        // both give 125.
        notificationManager.notify((int) TimeUnit.MILLISECONDS.toSeconds(SystemClock.elapsedRealtime()),
                notificationBuilder.build());
    }

    /**
     * Pushダイアログ表示.
     *
     * @param title Pushタイトル
     * @param message Push詳細文
     * @param pushUrl Push時のURL
     * @param locale Pushのタイプ
     */
    private void showPushDialog(final String title, String message, String pushUrl, String locale) {

        Intent dialogIntent = new Intent(this, CommonPushDialogActivity.class);
        // NEW_TASK is required to start an activity from a service context; the push type extra is
        // fixed at 0 and the URL goes under the literal key "KEY_PUSH_URL_STRING".
        dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        dialogIntent.putExtra(CommonPushDialogActivity.extraKeyPushTitle, title);
        dialogIntent.putExtra(CommonPushDialogActivity.extraKeyPushMessage, message);
        dialogIntent.putExtra(CommonPushDialogActivity.extraKeyPushType, 0);
        dialogIntent.putExtra("KEY_PUSH_URL_STRING", pushUrl);
        dialogIntent.putExtra(CommonPushDialogActivity.extraKeyNormalPushType, locale);
        startActivity(dialogIntent);
    }

    /**
     * プッシュ通知受信時に呼ばれる.
     *
     * @param from 送り元
     * @param rawData 付帯情報
     */
    @Override
    public void onMessageReceived(String from, Bundle rawData) {
        AppLogger.traceStart("dpoint", "DPointGcmListenerService.onMessageReceived:");

        String title = rawData.getString("title");
        String message = rawData.getString("value");
        // A missing "type" becomes an empty string and so fails the check below; a missing "url"
        // falls back to the TOP deep link value, while "title" has no default and is not checked.
        String locale = rawData.getString("type", "");
        String url = rawData.getString("url", DeepLinkType.TOP.getValue());
        String dt = rawData.getString("dt");

        // Body, type and "dt" are required; any one null or empty logs all four fields and drops
        // the message with no notification.
        if (TextUtils.isEmpty(message) || TextUtils.isEmpty(locale) || TextUtils.isEmpty(dt)) {
            String msg = "value(" + message + ") type( " + locale + ") url(" + url
                    + ") dt(" + dt + ")";
            AppLogger.debug("dpoint", "DPointGcmListenerService.onMessageReceived NopData:" + msg);

            return;
        }
        AppLogger.debug("dpoint", "DPointGcmListenerService.onMessageReceived:From: " + from);

        String msg = "value: " + message + "\ntype: " + locale +
                "\nurl: " + url + "\ndt: " + dt;

        AppLogger.debug("dpoint", "DPointGcmListenerService.onMessageReceived:Message: " + msg);

        PendingIntent pendingIntent = buildPendingIntent(url, locale, title);
        showNotification(title, message, pendingIntent);

        // The notification is posted for every valid message; the dialog is shown only in addition
        // to it, while the app is in the foreground.
        if (DocomoApplication.getInstance().isForeground()) {
            AppLogger.debug("dpoint", "DPointGcmListenerService.onMessageReceived: Display Push Dialog.");
            showPushDialog(title, message, url, locale);
        }

        AppLogger.traceEnd("dpoint", "DPointGcmListenerService.onMessageReceived:");
    }
}
