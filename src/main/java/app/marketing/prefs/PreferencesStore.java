/*
 * Base for the preference stores. It keeps the application context and a file name, opens that
 * private SharedPreferences lazily on the first getPrefs call and caches it. Subclass writes go
 * through an asynchronous apply, while clearAll commits synchronously.
 */
package app.marketing.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesStore {

    private final Context appContext;
    private SharedPreferences prefs;
    private final String prefsName;

    public PreferencesStore(Context context, String prefName) {
        prefs = null;
        this.appContext = context.getApplicationContext();
        this.prefsName = prefName;
    }

    public void clearAll() {
        edit().clear().commit();
    }

    public SharedPreferences.Editor edit() {
        return getPrefs().edit();
    }

    public SharedPreferences getPrefs() {
        // Because opening is lazy, constructing a store does not touch the file.
        if (prefs == null) {
            prefs = appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public void applyEditor(SharedPreferences.Editor editor) {
        editor.apply();
    }

}
