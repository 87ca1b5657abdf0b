/*
 * Stores a location-triggered notification from the geo SDK and builds the system notification
 * that opens the app for it. The SDK calls send, which checks the input, saves a row through
 * DatabaseExecutor, raises the new-notification flag and, only while the app is in the foreground,
 * also opens an in-app dialog and starts the cloud backup service. getNotification then builds the
 * notification. Its tap intent carries an AnnouncementData made from the same UserNotification,
 * and a fixed local-push URI so MainActivity can tell where the launch came from.
 */
package com.ixvano.android.dpoint.GeoInfo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.zalrotix.geopop.sdk.callback.NotificationCallback;
import com.zalrotix.geopop.sdk.model.UserNotification;
import com.ixvano.android.dpoint.MainActivity;
import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.activity.CommonPushDialogActivity;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.backup.CloudBackupService;
import com.ixvano.android.dpoint.data.AnnouncementData;
import com.ixvano.android.dpoint.database.DatabaseExecutor;
import com.ixvano.android.dpoint.db.table.LocalPushTable;
import com.ixvano.android.dpoint.enumerate.DisplayType;
import com.ixvano.android.dpoint.enumerate.PushSource;
import app.util.AppLogger;
import com.ixvano.android.dpoint.notification.NotificationChannelHelper;
import com.ixvano.android.dpoint.preference.PushPreferences;

/**
 * ポイアイン Local Notificationの処理を行うクラス.
 */
public class GeoInfoLocalPushNotification implements NotificationCallback {

    /**
     * Schemeに追加する文字列を定数化.
     */
    public static final String LOCAL_PUSH_SCHEME = "local.push.dpoint.start";

    /**
     * Authorityに追加する文字列を定数化.
     */
    public static final String LOCAL_PUSH_AUTHORITY = "local_push";

    /**
     * ログタグ.
     */
    private static final String TAG = GeoInfoLocalPushNotification.class.getSimpleName() + ".";

    /**
     * アプリ内で使用するタグ.
     */
    private static final String APP_TAG = "dpoint";

    /**
     * Returns null for a null context or notification, and for a created or send time of zero or
     * less. In those cases nothing is stored and no flag is set. Otherwise the row is inserted and
     * the new-notification flag set first, so the dialog and the system notification both follow
     * an existing record. The notification is built even when the app is in the foreground, so the
     * dialog and the notification both appear.
     */
    @Override
    public Notification send(Context context, final UserNotification userNotification) {
        if (context == null || userNotification == null) {
            AppLogger.warn(APP_TAG, TAG + "send: invalid parameter");
            return null;
        }

        // 作成日時・送信日時が有効かチェックする
        if (userNotification.getCreated() <= 0 || userNotification.getSendTime() <= 0) {
            // An invalid timestamp is dropped silently, with no log line, unlike the
            // null-parameter case above.
            return null;
        }

        insertLocalPushInfo(context, userNotification);

        PushPreferences.setHasNewNotification(context, true);

        // The cast assumes the application context is a DocomoApplication; any other Application
        // class would throw ClassCastException here.
        if (((DocomoApplication) context.getApplicationContext()).isForeground()) {
            showPopup(context, userNotification);
            Intent serviceIntent = new Intent(context, CloudBackupService.class);
            context.startService(serviceIntent);
        }

        return getNotification(context, userNotification);
    }

    /**
     * ノーティフィケーション取得
     * @param context コンテキスト
     * @param userNotification ユーザ対象通知
     * @return ノーティフィケーション
     */
    private Notification getNotification(Context context, UserNotification userNotification) {

        // The tap intent is built before the PendingIntent that wraps it. Its extras hold the
        // converted announcement, not the raw UserNotification.
        Intent intent = createAppLaunchIntentForLocalPush(context, userNotification);

        // The request code folds a long id into an int: ids up to Integer.MAX_VALUE are cast as
        // they are, and larger ones have Integer.MAX_VALUE subtracted first. For example,
        // 2147483650 becomes 3. The data URI is the same for every local push, so the request code
        // is what keeps one notification's PendingIntent, and its extras, from being reused for
        // another. FLAG_ONE_SHOT lets the intent fire once, and FLAG_IMMUTABLE stops the sender
        // from changing it.
        PendingIntent pIntent = PendingIntent.getActivity(context,
                userNotification.getNotificationId() > Integer.MAX_VALUE ? (int) (userNotification.getNotificationId() - Integer.MAX_VALUE) : (int) userNotification.getNotificationId(),
                intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without a NotificationManager no notification is returned, even though the record was
        // already stored by send.
        if (notificationManager == null) {
            return null;
        }

        // 通知チャンネル設定
        final NotificationChannelHelper channelHelper = new NotificationChannelHelper();
        // The channel must exist before the builder refers to its id. On API 26 and above, a
        // notification posted on a channel that was never created is not shown.
        channelHelper.createChannel(notificationManager, context);

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, channelHelper.getChannelId())
                        .setSmallIcon(R.drawable.notification)
                        .setContentTitle(userNotification.getTitle())
                        .setContentText(userNotification.getMessage())
                        .setAutoCancel(true)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setContentIntent(pIntent);

        return builder.build();
    }

    /**
     * ローカルプッシュDB登録
     * @param context コンテキスト
     * @param userNotification ユーザ対象通知
     */
    private void insertLocalPushInfo(final Context context, final UserNotification userNotification) {
        // The callback's Boolean result is only logged. A failed insert does not stop send from
        // setting the flag or building the notification.
        DatabaseExecutor.execute(context, new DatabaseExecutor.DatabaseCallback<Boolean>() {
            @Override
            public Boolean process(SQLiteDatabase db) {
                // お知らせ情報のインサートを実行
                boolean result = false;
                LocalPushTable localPushTable = new LocalPushTable();

                // DBレコードを追加
                result = localPushTable.insertLocalPush(db, userNotification);
                AppLogger.trace(APP_TAG, TAG + "DB RESULT :: " + result);
                return result;
            }

        });
    }

    /**
     * 通知ダイアログを起動する.
     * @param context コンテキスト
     * @param userNotification 通知
     */
    private void showPopup(Context context, UserNotification userNotification) {
        Intent intent = new Intent(context, CommonPushDialogActivity.class);
        // Push type 1 tells CommonPushDialogActivity that the extra holds a geo-fencing
        // UserNotification. putExtra accepts it only because it is Parcelable or Serializable.
        intent.putExtra(CommonPushDialogActivity.extraKeyPushType, 1);
        intent.putExtra(CommonPushDialogActivity.extraKeyAplFencingNotification, userNotification);
        // FLAG_ACTIVITY_NEW_TASK is required because send may get a non-Activity context.
        // CLEAR_TOP reuses an existing dialog instance instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * ローカルプッシュからアプリを起動するIntentを生成する.
     * @param context コンテキスト
     * @param userNotification ユーザ対象通知
     * @return アプリ起動用Intent
     */
    public Intent createAppLaunchIntentForLocalPush(Context context, UserNotification userNotification) {
        Intent i = new Intent(context, MainActivity.class);

        AnnouncementData data = convertUserNotificationToAnnouncementData(context, userNotification);
        i.putExtra("AnnouncementContentsID", data);

        Uri.Builder builder = new Uri.Builder();
        builder.scheme(LOCAL_PUSH_SCHEME);
        builder.authority(LOCAL_PUSH_AUTHORITY);
        Uri uri = builder.build();
        i.setData(uri);

        return i;
    }

    /**
     * UserNotificationをAnnouncementDataにコンバートする.
     * @param context Application Context
     * @param userNotification ユーザ対象通知
     * @return コンバートしたAnnouncementData
     */
    private AnnouncementData convertUserNotificationToAnnouncementData(Context context, UserNotification userNotification) {
        AnnouncementData data = new AnnouncementData();
        // The announcement id comes from the rule id, not the notification id, so two
        // notifications from the same rule share one announcement id.
        data.setId(Long.toString(userNotification.getRuleId()));
        data.setTitle(userNotification.getTitle());
        data.setSendTime(userNotification.getSendTime());
        data.setIcon(userNotification.getIcon());
        data.setContent(userNotification.getContent());
        data.setContentType(userNotification.getContentType());
        data.setUrl(userNotification.getUrl());
        // The display type is always WEBVIEW and the source always GEO_LOCAL_PUSH, whatever the
        // incoming content type is.
        data.setDisplayType(DisplayType.WEBVIEW.getCode());
        data.setButtonText(context.getString(R.string.button_show_detail));
        data.setPushSource(PushSource.GEO_LOCAL_PUSH.getCode());

        return data;
    }

    /**
     * Q対応確認.
     * @param context コンテキスト
     * @return true:Q対応アプリ
     */
    boolean isPopupAndroidQorhigher(Context context) {
        // Reads the boolean meta-data POPINFO_USES_POPUP_ANDROID_Q_OR_HIGHER from this app's
        // manifest and falls back to false when the key is absent. The NameNotFoundException path
        // is logged and also returns false.
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = info.metaData;

            return data.getBoolean("POPINFO_USES_POPUP_ANDROID_Q_OR_HIGHER", false);
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.trace(APP_TAG, TAG + "PackageManager.NameNotFoundException :: " + e);
        }
        return false;
    }

}
