package app.mission;

import android.content.Context;
import android.provider.Settings;

/**
 * Gives the device's Android ID sent with reward requests.
 */
public final class UserIdProvider {

    private UserIdProvider() {
    }

    /**
     * @return the Android ID, or "" without a context
     */
    public static String getAndroidId(Context context) {
        if (context == null) {
            return "";
        }
        final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }
}
