/*
 * Static entry point to the push SDK. Each method is a single forward to an SDK-internal class,
 * and only the two version methods return values defined here. init takes the Application, while
 * the other calls take any Context.
 */
package jp.quavalor.popinfo.sdk;

import android.app.Application;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

import jp.quavalor.popinfo.sdk.b.b_2;
import jp.quavalor.popinfo.sdk.common.k;
import jp.quavalor.popinfo.sdk.data.PopinfoEventItem;
import jp.quavalor.popinfo.sdk.fcm.a_2;
import jp.quavalor.popinfo.sdk.manager.g_2;
import jp.quavalor.popinfo.sdk.manager.h_2;

public final class Popinfo {
    /**
     * Private constructor, so the class is used only through its static methods.
     */
    private Popinfo() {
    }

    /**
     * 初期化
     * @param application Application
     */
    public static void init(Application application) {
        h_2.a(application);
        g_2.a(application);
    }

    /**
     * 開始
     *
     * @param context Context
     */
    public static void start(Context context) {
        h_2.a(context);
    }

    public static String getPopinfoId(Context context) {
        return k.i(context);
    }

    /**
     * トークン取得
     *
     * @param context Context
     */
    public static String getToken(Context context) {
        return k.l(context);
    }

    /**
     * トークンのセット
     *
     * @param context Context
     */
    public static void setToken(Context context, String popinfo_id) {
        // PopInfoTokenSettingTask passes the Firebase instance ID token as popinfo_id.
        h_2.a(context, popinfo_id);
    }

    public static void fcmMessageHandler(Context context, RemoteMessage remoteMessage) {
        a_2.a(context, remoteMessage);
    }

    public static void registerReceiver(Context context, PopinfoLocalBroadcastReceiver receiver) {
        jp.quavalor.popinfo.sdk.broadcast.a_2.a().a(context, receiver);

    }

    public static void unregisterReceiver(Context context) {
        jp.quavalor.popinfo.sdk.broadcast.a_2.a().a(context);
    }

    public static boolean trackEvent(final Context context, final String keyword, final List<PopinfoEventItem> itemsList) {
        // Returns the boolean from the SDK call unchanged.
        return b_2.a(context, keyword, itemsList);
    }

    public static String getVersionName() {
        // Built from three integer literals in dotted form. getVersionCode is a separate literal,
        // so changing one of them leaves the other as it is.
        return String.format("%d.%d.%d", 6, 0, 0);
    }

    public static int getVersionCode() {
        return 600;
    }

    /**
     * ユーザーID取得
     *
     * @param context Context
     * @return string ID
     */
    public static String getUserId(Context context) {
        return h_2.o(context);
    }
}
