package com.ixvano.android.dpoint.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.ixvano.android.dpoint.json.model.TargetRecommendContent;
import com.ixvano.android.dpoint.json.model.TargetRecommendItem;

import java.util.ArrayList;
import java.util.List;

import model.CampaignListImpressionSource;

/**
 * Campaign items of the target recommend downloads, kept as the {@code campaign} kind of the
 * {@code target_recommend_item} table (see {@link AccumulateItemDao}).
 */
public class CampaignItemDao {

    /** Kind of the campaign items. */
    public static final String KIND_CAMPAIGN = "campaign";

    private static final Gson GSON = new Gson();

    /** Stores the campaign items, replacing the stored ones. @return whether the stored rows changed */
    public boolean saveAll(final SQLiteDatabase db, final List<TargetRecommendItem> items) {
        return AccumulateItemDao.saveKind(db, KIND_CAMPAIGN, items);
    }

    /** Same as {@link #saveAll}. */
    public boolean insertItems(final SQLiteDatabase db, final List<TargetRecommendItem> items) {
        return saveAll(db, items);
    }

    /**
     * @return the stored campaign items of a frame, in recommend order
     */
    public List<CampaignListImpressionSource> findByFrameId(final SQLiteDatabase db, final String frameId) {
        final List<CampaignListImpressionSource> list = new ArrayList<>();
        try (Cursor c = db.query("target_recommend_item", new String[]{"frame_id", "contents_id", "json"},
                "kind = ? AND frame_id = ?", new String[]{KIND_CAMPAIGN, frameId}, null, null, "view_order")) {
            while (c.moveToNext()) {
                final TargetRecommendContent content = GSON.fromJson(c.getString(2), TargetRecommendContent.class);
                list.add(new CampaignListImpressionSource(c.getString(0), c.getString(1), content.getPageURL1()));
            }
        }
        return list;
    }
}
