/*
 * Receives callbacks from the geo/Popinfo SDK for remote pushes, opt-in, beacon and location
 * events, and mostly hands them on to the base class. Its own changes are these: it logs the
 * Popinfo id and token when a resource flag allows it, and builds remote-push notifications with
 * the app name as the title. It reports the end of opt-in through a local broadcast and allows the
 * SDK popup only while the app is in the foreground. It also gives the SDK one event per call that
 * carries the d POINT club member number, or a blank string when no one is logged in.
 */
package com.ixvano.android.dpoint.GeoInfo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.media.RingtoneManager;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalrotix.geopop.sdk.callback.GeopopBaseCallback;
import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.application.DocomoApplication;
import app.util.AppLogger;
import com.ixvano.android.dpoint.notification.NotificationChannelHelper;

import java.util.ArrayList;
import java.util.List;

import jp.quavalor.popinfo.sdk.data.PopinfoEventItem;

/**
 * ポイアイン Remote Notificationの処理を行うクラス.
 */

public class GeoInfoRemoteCallback extends GeopopBaseCallback {

    /**
     * Schemeに追加する文字列を定数化.
     */
    public static final String REMOTE_PUSH_SCHEME = "remote.push.dpoint.start";

    /**
     * Authorityに追加する文字列を定数化.
     */
    public static final String REMOTE_PUSH_AUTHORITY = "remote_push";

    /**
     * ログタグ.
     */
    private static final String TAG = GeoInfoRemoteCallback.class.getSimpleName() + ".";

    /**
     * アプリ内で使用するタグ.
     */
    private static final String APP_TAG = "dpoint";

    /**
     * 送信イベントのキー(dポイントクラブ会員番号).
     */
    private static final String LOG_VALUE = "dpoint_member_id";

    /**
     * iBeaconデバイス検出時のオーバーライドメソッド.
     */
    @Override
    public void onFindIBeaconDeviceIn(Context context, String uuid, int major, int minor, int rssi) {
        // Overrides that only call super keep the base-class behaviour, so the SDK's default
        // handling still runs.
        super.onFindIBeaconDeviceIn(context, uuid, major, minor, rssi);
    }

    /**
     * PopinfoIDを取得するためのオーバーライドメソッド.
     */
    @Override
    public void onGotPopinfoId(Context context, String popinfoId) {
        super.onGotPopinfoId(context, popinfoId);
        // 出力設定が有効な場合のみPopinfoIDをログ出力する
        if (context.getResources().getBoolean(R.bool.enalbe_output_popinfo_id)) {
            AppLogger.info(APP_TAG, TAG + "onGotPopinfoId popinfoId:" + popinfoId);
        }
    }

    /**
     * 通知表示時に使用するノーティフィケーションを返すオーバーライドメソッド.
     */
    @Override
    public Notification onNotificaitonAppeared(Context context, String title, String message, Bitmap bitmap, PendingIntent pendingIntent) {
        // The SDK's title and bitmap are ignored. Only the message text and the SDK-built
        // PendingIntent are used, so tapping follows the SDK's own routing.
        return getNotification(context, message, pendingIntent);
    }

    /**
     * オプトイン終了をブロードキャストで通知する.
     */
    @Override
    public void onOptInEnded(Context context, boolean pushEnabled, boolean locationEnabled) {
        super.onOptInEnded(context, pushEnabled, locationEnabled);
        // Listeners registered with LocalBroadcastManager for this action receive only the push
        // flag under "key.push.enable"; locationEnabled is not forwarded.
        Intent intent = new Intent("com.ixvano.android.dpoint.action.actionResistPopinfoEnd");
        intent.putExtra("key.push.enable", pushEnabled);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * オプトイン開始時のCallbackであるが利用しない. 利用しない場合も
     * スーパークラスのメソッドを呼び出すこと
     */
    @Override
    public void onOptInStarted(Context context) {
        super.onOptInStarted(context);
    }

    /**
     * ポップアップを表示する場合はtrue、表示しない場合はfalseを返す.
     */
    @Override
    public boolean onPopupViewAppeared(Context context, String message) {
        DocomoApplication application = DocomoApplication.getInstance();
        // Popups are shown only while the app is in the foreground, the same check the local-push
        // flow makes before its dialog.
        return application.isForeground();
    }

    /**
     * ここに送付したいイベント処理をListに格納して引き渡す. 送る場合はListに格納し、送らない場合は空のListを渡して下さい
     * @return PopinfoEventItem リスト
     */
    @Override
    public List<PopinfoEventItem> onPrepareSendingEvents(Context context) {
        List<PopinfoEventItem> eventList = new ArrayList<>();
        // The blank default means a logged-out user still sends the event, with an empty value,
        // and never an empty list.
        String strDpoint = ""; //ログインしていない場合はブランク

        // ログインしている場合はdポイントクラブ会員番号を設定する
        DocomoApplication application = DocomoApplication.getInstance();
        if (application.isLoggedIn()) {
            strDpoint = application.getSdkContext().getDpointClubNumber();
        }

        // dポイントクラブ会員番号をセット
        PopinfoEventItem item = new PopinfoEventItem(LOG_VALUE, strDpoint);
        eventList.add(item);
        return eventList;
    }

    /**
     * Remote Push受信時のオーバーライドメソッド.
     */
    @Override
    public void onReceivedPushMessage(Context context, Intent intent) {
        super.onReceivedPushMessage(context, intent);
    }

    /**
     * トークン登録時のオーバーライドメソッド.
     */
    @Override
    public void onTokenRegistered(Context context, String token) {
        super.onTokenRegistered(context, token);
        // Gated by the same resource flag as the Popinfo id log above.
        if (context.getResources().getBoolean(R.bool.enalbe_output_popinfo_id)) {
            AppLogger.info(APP_TAG, TAG + "onTokenRegistered  popinfoId:" + token);
        }

    }

    /**
     * 位置情報が更新されたことを通知するためのオーバーライドメソッド.
     */
    @Override
    public void onUpdateLocation(Context context, Location location) {
        super.onUpdateLocation(context, location);
    }

    /**
     * メッセージ表示のアクティビティクラスを返すためのオーバーライドメソッド.
     */
    @Override
    public Class<?> updateMessageActivity(Context context) {
        return super.updateMessageActivity(context);
    }

    /**
     * ポップアップ通知のアクティビティクラスを返すためのオーバーライドメソッド.
     */
    @Override
    public Class<?> updatePopupActivity(Context context) {
        return super.updatePopupActivity(context);
    }

    /**
     * ノーティフィケーション取得
     * @param context コンテキスト
     * @param text テキスト
     * @param pendingIntent インテント
     * @return ノーティフィケーション
     */
    private Notification getNotification(Context context, String text, PendingIntent pendingIntent) {
        // A null manager returns null. The SDK then gets no notification to show.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return null;
        }

        // 通知チャンネル設定
        final NotificationChannelHelper channelHelper = new NotificationChannelHelper();
        channelHelper.createChannel(notificationManager, context);

        // The title is always the app name from R.string.app_info_name, not the push title, and
        // the push message becomes the content text.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelHelper.getChannelId())
                .setSmallIcon(R.drawable.notification)
                .setContentTitle(context.getString(R.string.app_info_name))
                .setContentText(text)
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingIntent);
        return builder.build();
    }

}
