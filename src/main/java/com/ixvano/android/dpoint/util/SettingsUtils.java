package com.ixvano.android.dpoint.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ixvano.android.dpoint.data.CustomShortcutItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The user's custom shortcut setting, kept in the shared preferences {@value #PREFS}: the order
 * of the shortcuts, the ones hidden, and whether the setting changed since the home last read it.
 */
public final class SettingsUtils {

    /** Preference file of the setting. */
    public static final String PREFS = "custom_shortcut_settings";
    private static final String KEY_ORDER = "custom_shortcut_order";
    private static final String KEY_HIDDEN = "custom_shortcut_hidden";
    private static final String KEY_UPDATED = "custom_shortcut_updated";
    private static final String SEPARATOR = ",";

    private SettingsUtils() {
    }

    private static SharedPreferences prefs(final Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * @param context any context
     * @param updated whether the setting changed since the home last read it
     */
    public static void setCustomShortcutUpdated(@NonNull final Context context, final boolean updated) {
        prefs(context).edit().putBoolean(KEY_UPDATED, updated).apply();
    }

    /**
     * Stores the order of the shortcuts and the ones hidden.
     *
     * @param context   any context
     * @param shortcuts the shortcuts in the user's order
     */
    public static void saveCustomShortcuts(@NonNull final Context context, @NonNull final List<CustomShortcutItem> shortcuts) {
        final List<String> order = new ArrayList<>();
        final List<String> hidden = new ArrayList<>();
        for (final CustomShortcutItem shortcut : shortcuts) {
            order.add(shortcut.getId());
            if (!shortcut.isShown()) {
                hidden.add(shortcut.getId());
            }
        }
        prefs(context).edit().putString(KEY_ORDER, TextUtils.join(SEPARATOR, order))
                .putString(KEY_HIDDEN, TextUtils.join(SEPARATOR, hidden)).apply();
    }

    /**
     * @param context any context
     * @return the shortcut ids in the user's order (empty before the first save)
     */
    @NonNull
    public static List<String> getCustomShortcutOrder(@NonNull final Context context) {
        return split(prefs(context).getString(KEY_ORDER, ""));
    }

    /**
     * @param context any context
     * @return the ids of the shortcuts the user hides
     */
    @NonNull
    public static Set<String> getHiddenCustomShortcuts(@NonNull final Context context) {
        return new HashSet<>(split(prefs(context).getString(KEY_HIDDEN, "")));
    }

    private static List<String> split(final String joined) {
        return TextUtils.isEmpty(joined) ? Collections.<String>emptyList()
                : new ArrayList<>(Arrays.asList(joined.split(SEPARATOR)));
    }
}
