package com.ixvano.android.dpoint.db.table;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.zalrotix.geopop.sdk.model.UserNotification;

import app.util.AppLogger;

/**
 * The app's table of received local (geo) push notifications, {@value #TABLE_LOCAL_PUSH}; it is
 * created with the first notification.
 */
public class LocalPushTable {

    private static final String TAG = "dpoint " + LocalPushTable.class.getSimpleName();

    /** Table of the local push notifications. */
    public static final String TABLE_LOCAL_PUSH = "local_push";

    private static final String CREATE_LOCAL_PUSH = "CREATE TABLE IF NOT EXISTS " + TABLE_LOCAL_PUSH + " ("
            + "notification_id INTEGER PRIMARY KEY, type TEXT, title TEXT, message TEXT, icon TEXT, "
            + "content_type TEXT, content TEXT, url TEXT, rule_id INTEGER, action_id INTEGER, "
            + "send_time INTEGER, created INTEGER, read_flg INTEGER NOT NULL DEFAULT 0)";

    /**
     * Stores a local push notification; one that is stored already is replaced.
     *
     * @param db               writable database
     * @param userNotification the notification
     * @return true when it was stored
     */
    public boolean insertLocalPush(final SQLiteDatabase db, final UserNotification userNotification) {
        try {
            db.execSQL(CREATE_LOCAL_PUSH);
            final ContentValues values = new ContentValues();
            values.put("notification_id", userNotification.getNotificationId());
            values.put("type", userNotification.getType());
            values.put("title", userNotification.getTitle());
            values.put("message", userNotification.getMessage());
            values.put("icon", userNotification.getIcon());
            values.put("content_type", userNotification.getContentType());
            values.put("content", userNotification.getContent());
            values.put("url", userNotification.getUrl());
            values.put("rule_id", userNotification.getRuleId());
            values.put("action_id", userNotification.getActionId());
            values.put("send_time", userNotification.getSendTime());
            values.put("created", userNotification.getCreated());
            values.put("read_flg", userNotification.isRead() ? 1 : 0);
            return db.insertWithOnConflict(TABLE_LOCAL_PUSH, null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
        } catch (SQLiteException e) {
            AppLogger.w(TAG, "insertLocalPush failed: " + e);
            return false;
        }
    }
}
