package com.ixvano.android.dpoint.database.dao;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.zalrotix.api.pushlib.PushNotification;
import com.ixvano.android.dpoint.data.AnnouncementData;
import com.ixvano.android.dpoint.db.table.LocalPushTable;
import com.ixvano.android.dpoint.enumerate.DisplayType;
import com.ixvano.android.dpoint.enumerate.PushSource;

import java.util.ArrayList;
import java.util.List;

import app.util.AppLogger;

/**
 * The received geo (local) pushes the app keeps in {@link LocalPushTable#TABLE_LOCAL_PUSH}, read as
 * announcements. A push announcement's id is the push's rule id (see GeoInfoLocalPushNotification).
 * The table is created with the first push, so before that every lookup finds nothing.
 */
public final class PushNotificationDao {

    private static final String TAG = "dpoint " + PushNotificationDao.class.getSimpleName();

    private static final String COLUMNS = "notification_id, title, message, icon, content_type, content, url, "
            + "rule_id, send_time, read_flg";

    private PushNotificationDao() {
    }

    /**
     * @param db        readable database
     * @param contentsId id of a push announcement (the rule id as decimal text)
     * @return the stored push as the push library's notification, or null when none is stored
     */
    public static PushNotification findById(final SQLiteDatabase db, final String contentsId) {
        try (Cursor c = db.rawQuery("SELECT " + COLUMNS + " FROM " + LocalPushTable.TABLE_LOCAL_PUSH
                + " WHERE rule_id = ? ORDER BY send_time DESC LIMIT 1", new String[] {contentsId})) {
            if (!c.moveToFirst()) {
                return null;
            }
            final Intent intent = new Intent();
            intent.putExtra("message_id", c.getLong(0));
            intent.putExtra("title", c.getString(1));
            intent.putExtra("popup_title", c.getString(2) != null ? c.getString(2) : c.getString(1));
            intent.putExtra("icon_url", c.getString(3));
            intent.putExtra("content_type", c.getString(4));
            intent.putExtra("content", c.getString(5));
            intent.putExtra("url", c.getString(6));
            intent.putExtra("google.sent_time", c.getLong(8));
            return PushNotification.createNotification(intent);
        } catch (SQLiteException e) {
            AppLogger.d(TAG, "findById: no local pushes stored: " + e);
            return null;
        }
    }

    /**
     * Marks the push announcement as read.
     *
     * @param db        writable database
     * @param contentsId id of a push announcement (the rule id as decimal text)
     * @return true when a stored push was updated
     */
    public static boolean markAsRead(final SQLiteDatabase db, final String contentsId) {
        final ContentValues values = new ContentValues();
        values.put("read_flg", 1);
        try {
            return db.update(LocalPushTable.TABLE_LOCAL_PUSH, values, "rule_id = ?", new String[] {contentsId}) > 0;
        } catch (SQLiteException e) {
            AppLogger.d(TAG, "markAsRead: no local pushes stored: " + e);
            return false;
        }
    }

    /**
     * @param db         readable database
     * @param buttonText text of each push's link button
     * @return the stored pushes as announcements (newest first), built as GeoInfoLocalPushNotification
     *         builds them, with their read state; empty when none are stored
     */
    public static List<AnnouncementData> loadAnnouncements(final SQLiteDatabase db, final String buttonText) {
        final List<AnnouncementData> list = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT " + COLUMNS + " FROM " + LocalPushTable.TABLE_LOCAL_PUSH
                + " ORDER BY send_time DESC", null)) {
            while (c.moveToNext()) {
                final AnnouncementData data = new AnnouncementData();
                data.setId(Long.toString(c.getLong(7)));
                data.setTitle(c.getString(1));
                data.setSendTime(c.getLong(8));
                data.setIcon(c.getString(3));
                data.setContent(c.getString(5));
                data.setContentType(c.getString(4));
                data.setUrl(c.getString(6));
                data.setDisplayType(DisplayType.WEBVIEW.getCode());
                data.setButtonText(buttonText);
                data.setPushSource(PushSource.GEO_LOCAL_PUSH.getCode());
                data.setRead(c.getInt(9) != 0);
                list.add(data);
            }
        } catch (SQLiteException e) {
            AppLogger.d(TAG, "loadAnnouncements: no local pushes stored: " + e);
        }
        return list;
    }
}
