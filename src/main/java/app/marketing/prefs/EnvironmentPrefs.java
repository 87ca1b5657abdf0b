/*
 * Persists the selected environment as its enum constant name in its own preferences file and
 * reads it back, falling back to a fixed default constant when nothing is stored;
 * isEnvironmentUnset tells a stored value apart from that fallback.
 */
package app.marketing.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvano.android.marketingsdk.enumerate.EnvironmentType;

import java.util.Locale;

public class EnvironmentPrefs extends PreferencesStore {
    public EnvironmentPrefs(Context context) {
        super(context, "marketingsdk_environment_data");
    }

    public EnvironmentType getEnvironment() {
        return EnvironmentType.valueOf(getPrefs().getString("current_environment", getDefaultEnvironment().name()));
    }

    public EnvironmentType getDefaultEnvironment() {
        // Locale.ROOT fixes how the i characters are uppercased, so the result matches the
        // constant name PROVISION whatever the device locale is.
        return EnvironmentType.valueOf("provision".toUpperCase(Locale.ROOT));
    }

    public boolean isEnvironmentUnset() {
        return !getPrefs().contains("current_environment");
    }

    public void setEnvironment(EnvironmentType environment) {
        SharedPreferences.Editor editor = edit();
        editor.putString("current_environment", environment.name());
        applyEditor(editor);
    }
}
