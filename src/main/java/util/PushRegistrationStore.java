package util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.ixvano.android.dpoint.enumerate.PushServer;

/**
 * The app IDs the push servers assigned at registration, one per server (shared preferences
 * {@value #PREFS}).
 */
public final class PushRegistrationStore {

    /** Preferences file. */
    public static final String PREFS = "push_registration";
    private static final String KEY_APP_ID = "app_id_";

    private PushRegistrationStore() {
    }

    /**
     * @param context any context
     * @param server  the push server
     * @param appId   the app ID it assigned
     * @return true when it was saved
     */
    public static boolean saveAppId(final Context context, final PushServer server, final String appId) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_APP_ID + server.name(), appId).commit();
    }

    /**
     * @param context any context
     * @param server  the push server
     * @return the app ID it assigned, "" when none
     */
    public static String getAppId(final Context context, final PushServer server) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_APP_ID + server.name(), "");
    }

    /**
     * Parses the URL a push delivers (its link).
     *
     * @param url the delivered URL
     * @return the URL, or null when it is empty or has no scheme
     */
    public static Uri parseUrl(final String url) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(url.trim())) {
            return null;
        }
        final Uri uri = Uri.parse(url.trim());
        return TextUtils.isEmpty(uri.getScheme()) ? null : uri;
    }
}
