package storage;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The RP cookies set in the WebView ({"domain", "cookie"} entries), kept so that a logout can
 * expire them.
 */
public final class CookieStore {
    private static final String PREFS = "dac_rp_cookie";
    private static final String KEY_COOKIES = "cookies";
    private static CookieStore instance;

    private final SharedPreferences prefs;

    private CookieStore(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized CookieStore getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new CookieStore(context.getApplicationContext());
        }
        return instance;
    }

    /** Replaces the saved cookies. */
    public void saveCookies(@NonNull JSONArray cookies) {
        prefs.edit().putString(KEY_COOKIES, cookies.toString()).apply();
    }

    /** Returns the saved cookies, or null when none are saved. */
    @Nullable
    public JSONArray loadCookies() throws JSONException {
        String saved = prefs.getString(KEY_COOKIES, null);
        return saved == null ? null : new JSONArray(saved);
    }

    public void clear() {
        prefs.edit().remove(KEY_COOKIES).apply();
    }
}
