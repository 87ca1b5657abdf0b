/* Stand-in for the popinfo push SDK core (outside code, its server is not reachable here): only the members the app and the geo-push SDK call. */
package jp.quavalor.popinfo.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

import jp.quavalor.popinfo.sdk.data.PopinfoMessage;

/** The received messages (a local database) and the segments. */
public final class PopinfoUtils {
    private PopinfoUtils() {
    }

    private static SQLiteOpenHelper helper;

    private static synchronized SQLiteDatabase db(Context context) {
        if (helper != null) {
            return helper.getWritableDatabase();
        }
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "popinfo_messages.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, sent INTEGER, icon TEXT,"
                        + " read INTEGER DEFAULT 0, title TEXT, content TEXT, url TEXT, shop TEXT, content_type TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return helper.getWritableDatabase();
    }

    /** Stores a received message. */
    public static long insertMessage(Context context, String title, String content, String url,
            String contentType, String icon) {
        ContentValues values = new ContentValues();
        values.put("sent", System.currentTimeMillis());
        values.put("title", title);
        values.put("content", content);
        values.put("url", url);
        values.put("content_type", contentType);
        values.put("icon", icon);
        return db(context).insert("messages", null, values);
    }

    /** @return The messages, newest first (columns _id, sent, icon, read, title, content, url, shop, content_type). */
    public static Cursor getPopinfoMessageCursor(Context context) {
        return db(context).query("messages", null, null, null, null, null, "sent DESC");
    }

    /** @return The message, marked read; null when there is none. */
    public static PopinfoMessage getMessage(Context context, long id) {
        SQLiteDatabase db = db(context);
        try (Cursor c = db.query("messages", null, "_id = ?", new String[]{String.valueOf(id)}, null, null, null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            PopinfoMessage m = new PopinfoMessage();
            m.id = id;
            m.title = c.getString(c.getColumnIndexOrThrow("title"));
            m.sentTime = String.valueOf(c.getLong(c.getColumnIndexOrThrow("sent")));
            m.icon = c.getString(c.getColumnIndexOrThrow("icon"));
            m.content = c.getString(c.getColumnIndexOrThrow("content"));
            m.contentType = c.getString(c.getColumnIndexOrThrow("content_type"));
            m.url = c.getString(c.getColumnIndexOrThrow("url"));
            m.read = true;
            ContentValues values = new ContentValues();
            values.put("read", 1);
            db.update("messages", values, "_id = ?", new String[]{String.valueOf(id)});
            return m;
        }
    }

    /** @return The user's segments (key/value maps), kept in the SDK's preferences. */
    public static ArrayList<HashMap<String, String>> getSegments(Context context) {
        ArrayList<HashMap<String, String>> segments = new ArrayList<>();
        for (java.util.Map.Entry<String, ?> e : context.getApplicationContext()
                .getSharedPreferences("popinfo_segments", Context.MODE_PRIVATE).getAll().entrySet()) {
            HashMap<String, String> segment = new HashMap<>();
            segment.put("key", e.getKey());
            segment.put("value", String.valueOf(e.getValue()));
            segments.add(segment);
        }
        return segments;
    }
}
