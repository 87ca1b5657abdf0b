/*
 * Stores UserNotification rows in the notificationhistory table through one lazily created
 * GeopopDatabaseHelper shared by every call. insert writes each field and packs ruleId and
 * actionId into the category column. query is the single read path, mapping rows back to new
 * objects in descending _id order; getAll, findById and getNotification differ only in the WHERE
 * clause they pass.
 */
package com.zalrotix.geopop.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalrotix.geopop.sdk.model.UserNotification;

import java.util.ArrayList;

/**
 * Reads and writes the notification history table. The rule and action ids are kept in its
 * "category" column as "ruleId,actionId".
 */
public final class NotificationDao {

    private static final String TABLE = "notificationhistory";

    /**
     * Created on first use by helper(Context) and then reused, so all calls share one database.
     */
    private static GeopopDatabaseHelper helper;

    private NotificationDao() {
    }

    /**
     * Synchronized so concurrent first calls build only one helper; it keeps the application
     * context rather than the caller's.
     */
    private static synchronized GeopopDatabaseHelper helper(Context context) {
        if (helper == null) {
            helper = new GeopopDatabaseHelper(context.getApplicationContext());
        }
        return helper;
    }

    /** @return All notifications, newest first. */
    public static ArrayList<UserNotification> getAll(Context context) {
        return query(context, null, null);
    }

    /** @return The notification of that row id, or null. */
    public static UserNotification findById(Context context, long id) {
        ArrayList<UserNotification> list = query(context, "_id = ?", new String[]{String.valueOf(id)});
        // _id is the primary key, so the list holds at most one row; an unknown id yields null.
        return list.isEmpty() ? null : list.get(0);
    }

    /** Same as {@link #findById(Context, long)}. */
    public static UserNotification getNotification(Context context, long id) {
        return findById(context, id);
    }

    /** Stores a notification and sets its row id. */
    public static long insert(Context context, UserNotification n) {
        ContentValues v = new ContentValues();
        v.put("notification_id", n.notificationId);
        v.put("type", n.type);
        v.put("icon", n.icon);
        v.put("message", n.message);
        v.put("title", n.title);
        v.put("content_type", n.contentType);
        v.put("content", n.content);
        v.put("url", n.url);
        // Rule 12 with action 3 is stored as "12,3".
        v.put("category", n.ruleId + "," + n.actionId);
        v.put("read", n.read ? 1 : 0);
        v.put("send_time", n.sendTime);
        v.put("createdat", n.created);
        SQLiteDatabase db = helper(context).getWritableDatabase();
        // The new row id, or -1 when SQLite's insert fails, is written back into the passed object
        // as well as returned.
        n.id = db.insert(TABLE, null, v);
        return n.id;
    }

    /** Marks a notification read. */
    public static void markRead(Context context, long id) {
        ContentValues v = new ContentValues();
        v.put("read", 1);
        helper(context).getWritableDatabase()
                .update(TABLE, v, "_id = ?", new String[]{String.valueOf(id)});
    }

    private static ArrayList<UserNotification> query(Context context, String where, String[] args) {
        ArrayList<UserNotification> list = new ArrayList<>();
        SQLiteDatabase db = helper(context).getReadableDatabase();
        // A null column list selects every column; _id DESC puts the most recently inserted rows
        // first, and the try closes the cursor while the database stays open in the shared helper.
        try (Cursor c = db.query(TABLE, null, where, args, null, null, "_id DESC")) {
            while (c.moveToNext()) {
                UserNotification n = new UserNotification();
                n.id = c.getLong(c.getColumnIndexOrThrow("_id"));
                n.notificationId = c.getLong(c.getColumnIndexOrThrow("notification_id"));
                n.type = c.getString(c.getColumnIndexOrThrow("type"));
                n.icon = c.getString(c.getColumnIndexOrThrow("icon"));
                n.message = c.getString(c.getColumnIndexOrThrow("message"));
                n.title = c.getString(c.getColumnIndexOrThrow("title"));
                n.contentType = c.getString(c.getColumnIndexOrThrow("content_type"));
                n.content = c.getString(c.getColumnIndexOrThrow("content"));
                n.url = c.getString(c.getColumnIndexOrThrow("url"));
                // A null category becomes the text "null", which fails parsing and leaves both ids
                // 0; "12" alone gives ruleId 12 and actionId 0.
                String[] ids = String.valueOf(c.getString(c.getColumnIndexOrThrow("category"))).split(",");
                try {
                    n.ruleId = Long.parseLong(ids[0]);
                    n.actionId = ids.length > 1 ? Long.parseLong(ids[1]) : 0;
                } catch (NumberFormatException ignore) {
                }
                n.read = c.getInt(c.getColumnIndexOrThrow("read")) != 0;
                n.sendTime = c.getLong(c.getColumnIndexOrThrow("send_time"));
                n.created = c.getLong(c.getColumnIndexOrThrow("createdat"));
                list.add(n);
            }
        }
        return list;
    }
}
