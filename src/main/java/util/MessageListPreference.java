package util;

import android.content.Context;

/**
 * Preference that records whether the message list data was updated by a download (target
 * recommend message frames), so the message list is reloaded.
 */
public final class MessageListPreference {

    /** Preference file. */
    public static final String PREFS = "message_list";
    /** Key of the updated flag. */
    public static final String KEY_UPDATED = "message_list_updated";

    private MessageListPreference() {
    }

    /**
     * Stores the updated flag.
     *
     * @param context any context
     * @param updated true when new message list data was saved
     */
    public static void setUpdated(final Context context, final boolean updated) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_UPDATED, updated).apply();
    }
}
