/* Stand-in for the popinfo push SDK core (outside code, its server is not reachable here): only the members the app and the geo-push SDK call. */
package jp.quavalor.popinfo.sdk.fcm;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import jp.quavalor.popinfo.sdk.PopinfoUtils;

/** Handles a popinfo FCM message: stores it and hands it to the callback. */
public final class a_2 {
    private a_2() {
    }

    public static void a(Context context, RemoteMessage message) {
        Map<String, String> data = message.getData();
        PopinfoUtils.insertMessage(context, data.get("title"), data.get("content"), data.get("url"),
                data.get("content_type"), data.get("icon"));
        Intent intent = new Intent();
        for (Map.Entry<String, String> e : data.entrySet()) {
            intent.putExtra(e.getKey(), e.getValue());
        }
        try {
            String name = jp.quavalor.popinfo.sdk.common.PopinfoConfig.getString(context, "popinfo_class_callback");
            if (name != null) {
                Object cb = Class.forName(name).getDeclaredConstructor().newInstance();
                cb.getClass().getMethod("onReceivedPushMessage", Context.class, Intent.class).invoke(cb, context, intent);
            }
        } catch (Exception e) {
            jp.quavalor.popinfo.sdk.common.PLog.e(e);
        }
    }
}
