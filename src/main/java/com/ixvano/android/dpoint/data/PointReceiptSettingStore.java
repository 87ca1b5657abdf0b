package com.ixvano.android.dpoint.data;

import android.content.Context;

import com.ixvano.android.marketingsdk.json.model.MissionStampCardsAcceptModel;

/**
 * Setting store of the point receipt setting screen: whether the setting is enabled for the member
 * and whether it changed since the screen last loaded it (shared preferences {@value #PREFS}),
 * and the last stamp cards received, kept in memory for the screen.
 */
public final class PointReceiptSettingStore {

    /** Preference file of the store. */
    public static final String PREFS = "point_receipt_setting_store";

    private static final String KEY_ENABLED = "enabled";
    private static final String KEY_UPDATED = "updated";

    private static final PointReceiptSettingStore INSTANCE = new PointReceiptSettingStore();

    private MissionStampCardsAcceptModel stampCards;

    private PointReceiptSettingStore() {
    }

    /**
     * @return the one store of the process
     */
    public static PointReceiptSettingStore getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the stamp cards last received.
     */
    public synchronized void save(final MissionStampCardsAcceptModel stampCards) {
        this.stampCards = stampCards;
    }

    /**
     * @return the stamp cards last received, or null
     */
    public synchronized MissionStampCardsAcceptModel getStampCards() {
        return stampCards;
    }

    /**
     * Sets whether the setting is enabled for the member.
     */
    public static void setEnabled(final Context context, final boolean enabled) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_ENABLED, enabled).apply();
    }

    /**
     * @return whether the setting is enabled for the member
     */
    public static boolean isEnabled(final Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_ENABLED, false);
    }

    /**
     * Sets whether the setting changed since the screen last loaded it.
     */
    public static void setUpdated(final Context context, final boolean updated) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_UPDATED, updated).apply();
    }

    /** Same as {@link #setUpdated}. */
    public static void updateFlag(final Context context, final boolean updated) {
        setUpdated(context, updated);
    }

    /**
     * @return whether the setting changed since the screen last loaded it
     */
    public static boolean isUpdated(final Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_UPDATED, false);
    }
}
