package com.ixvano.android.dpoint.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvano.android.dpoint.enumerate.StageType;

import util.JsonParser;

/**
 * App settings kept in the shared preferences {@value #PREFS}: mission ids of the member, the
 * member's stage, the near-stores modal counters, receipt matching switches and the receipt
 * polling timing.
 */
public class AppSettings {

    /** Preference file of the settings. */
    public static final String PREFS = "app_settings";

    /** Key of the mission data id. */
    public static final String KEY_DATA_ID = "data_id";
    /** Key of the mission group id. */
    public static final String KEY_GROUP_ID = "group_id";
    /** Key of the mission user id. */
    public static final String KEY_USER_ID = "user_id";
    /** Key of the member's stage (a {@link StageType} name). */
    public static final String KEY_STAGE = "stage";
    /** Key of the point lottery receipt matching switch. */
    public static final String KEY_POINT_LOTTERY_RECEIPT_MATCHING = "point_lottery_receipt_matching";
    /** Key of the shopping stamp receipt matching switch. */
    public static final String KEY_SHOPPING_STAMP_RECEIPT_MATCHING = "shopping_stamp_receipt_matching";
    /** Key of the wait before the first receipt poll. */
    public static final String KEY_RECEIPT_POLLING_INITIAL_WAIT = "receipt_polling_initial_wait";
    /** Key of the wait between receipt polls. */
    public static final String KEY_RECEIPT_POLLING_RETRY_WAIT = "receipt_polling_retry_wait";
    /** Key of the number of receipt poll retries. */
    public static final String KEY_RECEIPT_POLLING_RETRY_COUNT = "receipt_polling_retry_count";
    /** Key of the display order of the stamp cards (a JSON of the home/list and receipt orders). */
    public static final String KEY_STAMP_SORT_ORDER = "stamp_sort_order";
    /** Key of the beginner mission notes (JSON of {@link BeginnerMissionNotes}). */
    public static final String KEY_BEGINNER_MISSION_NOTES = "beginner_mission_notes";
    /** Key of the mission switch (the mission screens are offered while it is on). */
    public static final String KEY_MISSION_AVAILABLE = "mission_available";
    /** Key of the large-text mode (text views scale their font up while it is on). */
    public static final String KEY_FONT_SIZE_INCREASE = "font_size_increase";

    private static final String KEY_BEGINNER_MODAL_SHOWN = "beginner_start_up_modal_shown";
    private static final String KEY_NEAR_STORES_COUNT = "near_stores_display_count";
    private static final String KEY_LOCATION_MODAL_TIME = "location_modal_shown_time";
    private static final String KEY_LOG_SEND_INTERVAL = "geo_log_send_interval";
    private static final String KEY_POINT_RECEIPT_SETTING_ENABLED = "point_receipt_setting_enabled";
    private static final String KEY_SHORTCUT_TYPE = "shortcut_type";
    private static final String KEY_SEGMENT = "segment";
    private static final String KEY_SYDADOR_AD_AVAILABILITY = "sydador_ad_availability";

    private static final long DEFAULT_INITIAL_WAIT_MILLIS = 3000L;
    private static final long DEFAULT_RETRY_WAIT_MILLIS = 5000L;
    private static final int DEFAULT_RETRY_COUNT = 3;
    private static final int DEFAULT_LOG_SEND_INTERVAL_MILLIS = 60 * 60 * 1000;

    private final SharedPreferences prefs;
    /** The device's font scale when the settings were read. */
    private final float fontScale;

    /**
     * @param context any context
     */
    public AppSettings(final Context context) {
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        this.fontScale = context.getResources().getConfiguration().fontScale;
    }

    /**
     * @return whether the app's own (Sydador) ad banners are shown; off unless set
     */
    public boolean getSydadorAdAvailability() {
        return prefs.getBoolean(KEY_SYDADOR_AD_AVAILABILITY, false);
    }

    /** @return true when the device's text size is enlarged (font scale above 1) */
    public boolean isLargeTextEnabled() {
        return fontScale > 1.0f;
    }

    /** @return the mission data id, "" when none is stored */
    public String getDataId() {
        return prefs.getString(KEY_DATA_ID, "");
    }

    /** @return the mission group id, "" when none is stored */
    public String getGroupId() {
        return prefs.getString(KEY_GROUP_ID, "");
    }

    /** Same as {@link #getGroupId()}. */
    public String getGid() {
        return getGroupId();
    }

    /** @return the mission user id, "" when none is stored */
    public String getUserId() {
        return prefs.getString(KEY_USER_ID, "");
    }

    /** @return the beginner mission notes, null when none are stored or the JSON is broken */
    public BeginnerMissionNotes getBeginnerMissionNotes() {
        final String json = prefs.getString(KEY_BEGINNER_MISSION_NOTES, null);
        return json == null ? null : JsonParser.fromJson(json, BeginnerMissionNotes.class);
    }

    /** @return whether the beginner mission start-up modal has been shown */
    public boolean isBeginnerStartUpModalShown() {
        return prefs.getBoolean(KEY_BEGINNER_MODAL_SHOWN, false);
    }

    /** Records that the beginner mission start-up modal has been shown. */
    public void markBeginnerStartUpModalShown() {
        prefs.edit().putBoolean(KEY_BEGINNER_MODAL_SHOWN, true).apply();
    }

    /** @return the member's stage, REGULAR when none or an unknown one is stored */
    public StageType getStage() {
        final String name = prefs.getString(KEY_STAGE, null);
        if (name != null) {
            for (final StageType type : StageType.values()) {
                if (type.name().equals(name)) {
                    return type;
                }
            }
        }
        return StageType.REGULAR;
    }

    /** @return how often the near-stores view has been shown since the location modal */
    public int getNearStoresDisplayCount() {
        return prefs.getInt(KEY_NEAR_STORES_COUNT, 0);
    }

    /** Stores how often the near-stores view has been shown since the location modal. */
    public void setNearStoresDisplayCount(final int count) {
        prefs.edit().putInt(KEY_NEAR_STORES_COUNT, count).apply();
    }

    /** @return whether the location modal has ever been shown */
    public boolean hasShownLocationModal() {
        return prefs.contains(KEY_LOCATION_MODAL_TIME);
    }

    /** @return epoch milliseconds the location modal was last shown, 0 when never */
    public long getLocationModalShownTime() {
        return prefs.getLong(KEY_LOCATION_MODAL_TIME, 0L);
    }

    /** Stores when the location modal was shown. */
    public void setLocationModalShownTime(final long time) {
        prefs.edit().putLong(KEY_LOCATION_MODAL_TIME, time).apply();
    }

    /** @return whether receipts are matched against point lottery missions (on unless switched off) */
    public boolean isPointLotteryReceiptMatchingEnabled() {
        return prefs.getBoolean(KEY_POINT_LOTTERY_RECEIPT_MATCHING, true);
    }

    /** @return whether the app offers the missions (on unless switched off) */
    public boolean isMissionAvailable() {
        return prefs.getBoolean(KEY_MISSION_AVAILABLE, true);
    }

    /** @return whether the large-text mode is on (off unless switched on) */
    public boolean isFontSizeIncreaseEnabled() {
        return prefs.getBoolean(KEY_FONT_SIZE_INCREASE, false);
    }

    /** @return whether receipts are matched against shopping stamp missions (on unless switched off) */
    public boolean isShoppingStampReceiptMatchingEnabled() {
        return prefs.getBoolean(KEY_SHOPPING_STAMP_RECEIPT_MATCHING, true);
    }

    /** @return the receipt polling timing, defaults 3 s, 5 s and 3 retries */
    public ReceiptPollingConfig getReceiptPollingConfig() {
        return new ReceiptPollingConfig(
                prefs.getLong(KEY_RECEIPT_POLLING_INITIAL_WAIT, DEFAULT_INITIAL_WAIT_MILLIS),
                prefs.getLong(KEY_RECEIPT_POLLING_RETRY_WAIT, DEFAULT_RETRY_WAIT_MILLIS),
                prefs.getInt(KEY_RECEIPT_POLLING_RETRY_COUNT, DEFAULT_RETRY_COUNT));
    }

    /**
     * @return the interval in milliseconds at which the geofencing logs are sent
     */
    public int getSendInterval() {
        return prefs.getInt(KEY_LOG_SEND_INTERVAL, DEFAULT_LOG_SEND_INTERVAL_MILLIS);
    }

    /**
     * @return whether the app offers the point receipt setting (default true)
     */
    public boolean isPointReceiptSettingEnabled() {
        return prefs.getBoolean(KEY_POINT_RECEIPT_SETTING_ENABLED, true);
    }

    /**
     * @return the home shortcut layout: 0 the normal shortcut, 1 the two-line shortcut (frame b116)
     */
    public int getShortcutType() {
        return prefs.getInt(KEY_SHORTCUT_TYPE, 0);
    }

    /**
     * @return the display order of the stamp cards as stored (JSON), or null when none is stored
     */
    public String getStampSortOrderJson() {
        return prefs.getString(KEY_STAMP_SORT_ORDER, null);
    }

    /** @return the user's segment id (it picks segment-specific tab names), null when none is stored */
    public String getSegment() {
        return prefs.getString(KEY_SEGMENT, null);
    }
}
