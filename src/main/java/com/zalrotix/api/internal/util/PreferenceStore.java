package com.zalrotix.api.internal.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named private preferences file holding string values.
 */
public class PreferenceStore {

    private final SharedPreferences preferences;

    /**
     * Opens the preferences file of the given name.
     *
     * @param context The context.
     * @param name The file name.
     */
    public PreferenceStore(Context context, String name) {
        preferences = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Returns the stored value, or null.
     *
     * @param key The key.
     * @return The value.
     */
    public String getString(String key) {
        return preferences.getString(key, null);
    }

    /**
     * Starts an edit of this file.
     *
     * @return The editor.
     */
    public Editor edit() {
        return new Editor(preferences.edit());
    }

    /**
     * Collects changes and applies them together.
     */
    public static class Editor {
        private final SharedPreferences.Editor editor;

        Editor(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        /**
         * Sets a value; null removes the key.
         *
         * @param key The key.
         * @param value The value.
         * @return This editor.
         */
        public Editor putString(String key, String value) {
            if (value == null) {
                editor.remove(key);
            } else {
                editor.putString(key, value);
            }
            return this;
        }

        /**
         * Writes the changes in the background.
         */
        public void apply() {
            editor.apply();
        }
    }
}
