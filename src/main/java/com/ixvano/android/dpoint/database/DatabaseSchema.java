package com.ixvano.android.dpoint.database;

/**
 * Tables of the app database, one {@code CREATE TABLE IF NOT EXISTS} statement each, grouped by
 * the DAO that owns them. {@link DatabaseHelper} runs them all.
 */
final class DatabaseSchema {

    private DatabaseSchema() {
    }

    /** Coupon favorites: favorite flag, point-back entry status and pending favorite resend. */
    static final String[] COUPON_FAVORITE = {
            "CREATE TABLE IF NOT EXISTS coupon_favorite ("
                    + "coupon_id TEXT PRIMARY KEY, favorite_flg INTEGER NOT NULL DEFAULT 0, "
                    + "entry_status INTEGER, resend_status INTEGER NOT NULL DEFAULT 0)",
            "CREATE TABLE IF NOT EXISTS store_favorite ("
                    + "store_id TEXT PRIMARY KEY, favorite_flg INTEGER NOT NULL DEFAULT 0, "
                    + "resend_status INTEGER NOT NULL DEFAULT 0)",
    };

    /** Point-back coupon details and new coupon names, filled from the coupon download. */
    static final String[] COUPON = {
            "CREATE TABLE IF NOT EXISTS point_back_coupon ("
                    + "coupon_id TEXT PRIMARY KEY, point_back_entry_kind INTEGER, point_back_judge_kind INTEGER)",
            "CREATE TABLE IF NOT EXISTS coupon_name ("
                    + "coupon_id TEXT PRIMARY KEY, coupon_name TEXT, coupon_name_new TEXT)",
    };

    /** Shortcut ids whose "new" badge has been seen. */
    static final String[] RECOMMEND_SHORTCUT = {
            "CREATE TABLE IF NOT EXISTS recommend_shortcut (shortcut_id TEXT PRIMARY KEY)",
    };

    /** Missions accepted by the user and their achievement state. */
    static final String[] MISSION = {
            "CREATE TABLE IF NOT EXISTS mission ("
                    + "mission_id TEXT PRIMARY KEY, group_id TEXT, mission_status INTEGER NOT NULL DEFAULT 0, "
                    + "accepted_time INTEGER)",
    };

    /** Best deals: seen deal ids per tab, and best-deal links by landing screen. */
    static final String[] BEST_DEAL = {
            "CREATE TABLE IF NOT EXISTS best_deal ("
                    + "screen_id TEXT NOT NULL, category_id TEXT NOT NULL, deal_id TEXT NOT NULL, saved_time INTEGER, "
                    + "PRIMARY KEY (screen_id, category_id, deal_id))",
            "CREATE TABLE IF NOT EXISTS best_deal_item (landing_page TEXT, link_url TEXT)",
    };

    /** Downloaded JSON lists (whole model per list) and the time each was stored. */
    static final String[] DOWNLOAD = {
            "CREATE TABLE IF NOT EXISTS download_json (name TEXT PRIMARY KEY, json TEXT, stored_time INTEGER)",
            "CREATE TABLE IF NOT EXISTS last_modified (table_name TEXT PRIMARY KEY, modified_time INTEGER)",
            "CREATE TABLE IF NOT EXISTS store ("
                    + "store_id TEXT PRIMARY KEY, store_name TEXT, display_tab_types TEXT)",
    };

    /** Items of the target recommend downloads, one row per content. */
    static final String[] TARGET_RECOMMEND = {
            "CREATE TABLE IF NOT EXISTS target_recommend_item ("
                    + "kind TEXT NOT NULL, frame_id TEXT, group_id TEXT, recommend_response_id TEXT, "
                    + "contents_id TEXT, json TEXT, view_order INTEGER)",
    };

    /** Key-value settings, service permissions, pinning resends and achieved missions. */
    static final String[] LOCAL = {
            "CREATE TABLE IF NOT EXISTS setting (key TEXT PRIMARY KEY, value TEXT)",
            "CREATE TABLE IF NOT EXISTS permission_data (permission_type INTEGER PRIMARY KEY, permission_flg INTEGER)",
            "CREATE TABLE IF NOT EXISTS pinning_data ("
                    + "store_id TEXT PRIMARY KEY, pinning_status INTEGER NOT NULL DEFAULT 0, "
                    + "resend_flg INTEGER NOT NULL DEFAULT 0)",
            "CREATE TABLE IF NOT EXISTS achieved_mission (mission_id TEXT PRIMARY KEY)",
            "CREATE TABLE IF NOT EXISTS point_popup_displayed ("
                    + "contents_id TEXT NOT NULL, usage_type TEXT NOT NULL, displayed_time INTEGER, "
                    + "PRIMARY KEY (contents_id, usage_type))",
    };

    /** Every group, in creation order. */
    static final String[][] ALL = {
            COUPON_FAVORITE, COUPON, RECOMMEND_SHORTCUT, MISSION, BEST_DEAL, DOWNLOAD, TARGET_RECOMMEND, LOCAL,
    };
}
