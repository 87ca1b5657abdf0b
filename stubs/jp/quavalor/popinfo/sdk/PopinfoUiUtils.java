/* Stand-in for the popinfo push SDK core (outside code, its server is not reachable here): only the members the app and the geo-push SDK call. */
package jp.quavalor.popinfo.sdk;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import jp.quavalor.popinfo.sdk.common.PLog;
import jp.quavalor.popinfo.sdk.common.PopinfoConfig;

/** Screen helpers. */
public final class PopinfoUiUtils {
    /** Id of the SDK's notifications. */
    public static final int NOTIFICATION_ID = 9000;

    private PopinfoUiUtils() {
    }

    public static void clearNotification(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel(NOTIFICATION_ID);
        }
    }

    public static void goToMainActivity(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent != null) {
            activity.startActivity(intent);
        }
        activity.finish();
    }

    /** Opens the settings screen named by config "popinfo_class_settings". */
    public static void showPopinfoSettings(Activity activity) {
        start(activity, "popinfo_class_settings", null);
    }

    /** Opens the message screen named by config "popinfo_class_messageview" on the message. */
    public static void showMessageView(Activity activity, long id) {
        start(activity, "popinfo_class_messageview", id);
    }

    private static void start(Activity activity, String config, Long id) {
        String name = PopinfoConfig.getString(activity, config);
        if (name == null) {
            PLog.d(config + " is not configured");
            return;
        }
        Intent intent = new Intent().setClassName(activity, name);
        if (id != null) {
            intent.putExtra("id", id.longValue());
        }
        activity.startActivity(intent);
    }
}
