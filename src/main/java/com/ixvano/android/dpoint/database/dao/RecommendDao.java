package com.ixvano.android.dpoint.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.ixvano.android.dpoint.json.model.UserRecommendContent;
import com.ixvano.android.dpoint.json.model.UserRecommendItem;

import java.util.List;

/**
 * User recommend items, kept as the {@code user_recommend} kind of the
 * {@code target_recommend_item} table: one row per content, its JSON being the viewing history
 * sent for that content.
 */
public class RecommendDao {

    /** Kind of the user recommend items. */
    public static final String KIND_USER_RECOMMEND = "user_recommend";

    private static final String TABLE = "target_recommend_item";
    private static final Gson GSON = new Gson();

    /**
     * Replaces the stored user recommend items.
     *
     * @return true
     */
    public Boolean save(final SQLiteDatabase db, final List<UserRecommendItem> items) {
        db.delete(TABLE, "kind = ?", new String[]{KIND_USER_RECOMMEND});
        int order = 0;
        for (final UserRecommendItem item : items) {
            if (item == null || item.getUserRecommendContentList() == null) {
                continue;
            }
            for (final UserRecommendContent content : item.getUserRecommendContentList()) {
                if (content == null) {
                    continue;
                }
                final ContentValues values = new ContentValues();
                values.put("kind", KIND_USER_RECOMMEND);
                values.put("frame_id", item.getFrameId());
                values.put("group_id", String.valueOf(item.getGroupId()));
                values.put("contents_id", content.getCId());
                values.put("json", GSON.toJson(content));
                values.put("view_order", order++);
                db.insert(TABLE, null, values);
            }
        }
        return true;
    }

    /**
     * @return the viewing history (content JSON) of a content of a frame, or null when not stored
     */
    public String queryHistory(final SQLiteDatabase db, final String cid, final String frameId) {
        try (Cursor c = db.query(TABLE, new String[]{"json"}, "kind = ? AND contents_id = ? AND frame_id = ?",
                new String[]{KIND_USER_RECOMMEND, String.valueOf(cid), String.valueOf(frameId)}, null, null, null, "1")) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
