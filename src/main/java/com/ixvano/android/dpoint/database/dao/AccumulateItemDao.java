package com.ixvano.android.dpoint.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.ixvano.android.dpoint.json.model.TargetRecommendContent;
import com.ixvano.android.dpoint.json.model.TargetRecommendItem;
import com.ixvano.android.dpoint.json.model.sub.TargetRecommendCampaignData;

import java.util.ArrayList;
import java.util.List;

import coupon.CouponTabData;

/**
 * Items of the target recommend downloads (table {@code target_recommend_item}): one row per
 * content of an item, under the kind of download that stored it. A save replaces the rows of its
 * kind. The content is kept as JSON; it is also the {@code params} sent with the user control
 * history of that content.
 */
public class AccumulateItemDao {

    /** Kind of the new-stage (first-arrival) coupons. */
    public static final String KIND_NEW_STAGE = "new_stage";
    /** Kind of the store appeal items. */
    public static final String KIND_STORE_APPEAL = "store_appeal";
    /** Kind of the best-deal accumulate items. */
    public static final String KIND_ACCUMULATE = "accumulate";
    /** Kind of the home parent-block items. */
    public static final String KIND_PARENT_BLOCK_HOME = "parent_block_home";
    /** Kind of the app launch modal items. */
    public static final String KIND_APP_LAUNCH_MODAL = "app_launch_modal";
    /** Kind prefix of the shortcut items; the frame group follows ("shortcut_b108"). */
    public static final String KIND_SHORTCUT = "shortcut_";
    /** Kind of the home big banner items. */
    public static final String KIND_BIG_BANNER = "big_banner";
    /** Kind of the other target recommend items. */
    public static final String KIND_TARGET_RECOMMEND = "target_recommend";
    /** Kind of the message list items. */
    public static final String KIND_MESSAGE_LIST = "message_list";
    /** Kind of the home's infinity-scroll contents (the cards below the parent blocks). */
    public static final String KIND_INFINITY_SCROLL = "infinity_scroll";

    private static final String TABLE = "target_recommend_item";
    private static final Gson GSON = new Gson();

    /** Stores the best-deal accumulate items. @return whether the stored rows changed */
    public boolean insertItems(final SQLiteDatabase db, final List<TargetRecommendItem> items) {
        return saveKind(db, KIND_ACCUMULATE, items);
    }

    /** Stores the new-stage coupon items. @return whether the stored rows changed */
    public boolean saveNewStageItems(final SQLiteDatabase db, final List<TargetRecommendItem> items) {
        return saveKind(db, KIND_NEW_STAGE, items);
    }

    /** Stores the store appeal items. @return whether the stored rows changed */
    public boolean saveStoreAppealItems(final SQLiteDatabase db, final List<TargetRecommendItem> items) {
        return saveKind(db, KIND_STORE_APPEAL, items);
    }

    /** Stores the home parent-block items. @return whether the stored rows changed */
    public boolean saveContentBlockParentBlockHomeItems(final SQLiteDatabase db, final List<TargetRecommendItem> items) {
        return saveKind(db, KIND_PARENT_BLOCK_HOME, items);
    }

    /** Stores the app launch modal items. @return whether the stored rows changed */
    public boolean saveAppLaunchModalItems(final SQLiteDatabase db, final List<TargetRecommendItem> items) {
        return saveKind(db, KIND_APP_LAUNCH_MODAL, items);
    }

    /** Stores the shortcut items of one frame group ("b108", "b116"). @return whether the stored rows changed */
    public boolean saveShortcutItems(final SQLiteDatabase db, final List<TargetRecommendItem> items, final String group) {
        return saveKind(db, KIND_SHORTCUT + group, items);
    }

    /** Stores the home big banner items. @return whether the stored rows changed */
    public boolean saveBigBannerItems(final SQLiteDatabase db, final List<TargetRecommendItem> items) {
        return saveKind(db, KIND_BIG_BANNER, items);
    }

    /** Stores the other target recommend items. @return whether the stored rows changed */
    public boolean saveTargetRecommendItems(final SQLiteDatabase db, final List<TargetRecommendItem> items) {
        return saveKind(db, KIND_TARGET_RECOMMEND, items);
    }

    /** Stores the message list items. @return whether the stored rows changed */
    public boolean saveMessageListItems(final SQLiteDatabase db, final List<TargetRecommendItem> items) {
        return saveKind(db, KIND_MESSAGE_LIST, items);
    }

    /**
     * Removes every stored item.
     *
     * @return true
     */
    public boolean deleteAll(final SQLiteDatabase db) {
        db.delete(TABLE, null, null);
        return true;
    }

    /**
     * @return the new-stage coupons in recommend order
     */
    public List<CouponTabData> getCouponTabData(final SQLiteDatabase db) {
        final List<CouponTabData> list = new ArrayList<>();
        try (Cursor c = db.query(TABLE, new String[]{"json"}, "kind = ?", new String[]{KIND_NEW_STAGE},
                null, null, "view_order")) {
            while (c.moveToNext()) {
                final TargetRecommendContent content = GSON.fromJson(c.getString(0), TargetRecommendContent.class);
                final Long end = content.getEndDate();
                list.add(new CouponTabData(content.getTitle(), end != null && end >= 0 ? String.valueOf(end) : "",
                        content.getPageURL1(), content.getPageURL2(), content.getCId(), content.getServiceId()));
            }
        }
        return list;
    }

    /**
     * @param group the frame group ("b108", "b116")
     * @return the stored shortcut contents of the group in recommend order
     */
    public List<TargetRecommendContent> getShortcutContents(final SQLiteDatabase db, final String group) {
        final List<TargetRecommendContent> list = new ArrayList<>();
        try (Cursor c = db.query(TABLE, new String[]{"json"}, "kind = ?", new String[]{KIND_SHORTCUT + group},
                null, null, "view_order")) {
            while (c.moveToNext()) {
                list.add(GSON.fromJson(c.getString(0), TargetRecommendContent.class));
            }
        }
        return list;
    }

    /**
     * Builds the params of a user control history entry for a campaign content.
     *
     * @param userAction        action of the user
     * @param userActionContent what the action was on
     * @param data              the campaign content
     * @return URL-encoded params, or null when there is no content
     */
    public String buildResponseParam(final String userAction, final String userActionContent,
                                     final TargetRecommendCampaignData data) {
        if (data == null) {
            return null;
        }
        return new android.net.Uri.Builder()
                .appendQueryParameter("userAction", userAction != null ? userAction : "")
                .appendQueryParameter("userActionContent", userActionContent != null ? userActionContent : "")
                .appendQueryParameter("cid", data.getCId() != null ? data.getCId() : "")
                .appendQueryParameter("groupId", data.getGroupId() != null ? data.getGroupId() : "")
                .appendQueryParameter("measureId", data.getMeasureId() != null ? data.getMeasureId() : "")
                .appendQueryParameter("mediaId", data.getMediaId() != null ? data.getMediaId() : "")
                .appendQueryParameter("serviceId", data.getServiceId() != null ? data.getServiceId() : "")
                .appendQueryParameter("recommendMethodId", String.valueOf(data.getRecommendMethodId()))
                .appendQueryParameter("recommendOrder", String.valueOf(data.getRecommendOrder()))
                .build().getEncodedQuery();
    }

    /**
     * @return the contents (JSON) of the target recommend frames, in recommend order
     */
    public List<String> getTargetRecommendContents(final SQLiteDatabase db) {
        return rows(db, KIND_TARGET_RECOMMEND);
    }

    /**
     * @return the params (content JSON) of a content of a frame, or null when not stored
     */
    public String findByFrameAndContents(final SQLiteDatabase db, final String frameId, final String contentsId) {
        return first(db, "json", "frame_id = ? AND contents_id = ?", new String[]{frameId, contentsId});
    }

    /**
     * @return the recommend response id of a frame, or null when not stored
     */
    public String findByFrame(final SQLiteDatabase db, final String frameId) {
        return first(db, "recommend_response_id", "frame_id = ?", new String[]{frameId});
    }

    private static String first(final SQLiteDatabase db, final String column, final String where, final String[] args) {
        try (Cursor c = db.query(TABLE, new String[]{column}, where, args, null, null, "view_order", "1")) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /**
     * Replaces the stored items of one kind.
     *
     * @return whether the stored rows of the kind changed
     */
    static boolean saveKind(final SQLiteDatabase db, final String kind, final List<TargetRecommendItem> items) {
        final List<String> before = rows(db, kind);
        db.delete(TABLE, "kind = ?", new String[]{kind});
        int order = 0;
        for (final TargetRecommendItem item : items) {
            if (item == null || item.getTargetRecommendContentList() == null) {
                continue;
            }
            for (final TargetRecommendContent content : item.getTargetRecommendContentList()) {
                if (content == null) {
                    continue;
                }
                final ContentValues values = new ContentValues();
                values.put("kind", kind);
                values.put("frame_id", item.getFrameId());
                values.put("group_id", item.getGroupId());
                values.put("recommend_response_id", item.getRecommendResponseId());
                values.put("contents_id", content.getCId());
                values.put("json", GSON.toJson(content));
                values.put("view_order", order++);
                db.insert(TABLE, null, values);
            }
        }
        return !before.equals(rows(db, kind));
    }

    private static List<String> rows(final SQLiteDatabase db, final String kind) {
        final List<String> rows = new ArrayList<>();
        try (Cursor c = db.query(TABLE, new String[]{"json"}, "kind = ?", new String[]{kind}, null, null, "view_order")) {
            while (c.moveToNext()) {
                rows.add(c.getString(0));
            }
        }
        return rows;
    }
}
