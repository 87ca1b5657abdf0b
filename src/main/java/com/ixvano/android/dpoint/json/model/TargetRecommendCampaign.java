/*
 * Flattens a map of string keys to lists of TargetRecommendItem into one list of
 * TargetRecommendCampaignData, with one entry per content of each item. convertObject builds the
 * list, stores it and returns this instance, so getTargetRecommendCampaignDataList stays null
 * until convertObject or the setter has run.
 */
package com.ixvano.android.dpoint.json.model;

import com.ixvano.android.dpoint.json.model.sub.TargetRecommendCampaignData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * キャンペーン／クーポン情報クラス
 */
public class TargetRecommendCampaign implements Serializable {

    /** キャンペーン／クーポン情報のリスト */
    private List<TargetRecommendCampaignData> mTargetRecommendCampaignDataList;

    /**
     * JSONデータ形式のターゲットレコメンド情報を、キャンペーン／クーポン情報に変換する
     *
     * @param targetRecommendInfos JSONデータ形式のターゲットレコメンド情報
     * @return 変換後のTargetRecommendCampaign
     */
    public TargetRecommendCampaign convertObject(Map<String, List<TargetRecommendItem>> targetRecommendInfos) {
        List<TargetRecommendCampaignData> targetRecommendCampaignDataList = new ArrayList<>();
        // The result order follows the map's key iteration order, so a HashMap gives no fixed
        // order while a LinkedHashMap keeps insertion order.
        Set<String> keys = targetRecommendInfos.keySet();
        List<TargetRecommendItem> items;
        List<TargetRecommendContent> contents;

        for (String key : keys) {
            items = targetRecommendInfos.get(key);

            // Null item lists and null content lists are skipped, so an empty map or all-null
            // values yield an empty list, not null.
            if (items == null) {
                continue;
            }

            for (TargetRecommendItem item : items) {
                contents = item.getTargetRecommendContentList();

                if (contents == null) {
                    continue;
                }

                for (TargetRecommendContent content : contents) {
                    // Each entry gets the content, its parent item and the map key, so an item
                    // with three contents under key "a" adds three entries that all carry "a".
                    targetRecommendCampaignDataList.add(new TargetRecommendCampaignData().convertObject(content, item, key));
                }
            }
        }

        // Replaces any list stored by an earlier call instead of appending to it.
        setTargetRecommendCampaignDataList(targetRecommendCampaignDataList);

        return this;
    }

    /**
     * キャンペーン／クーポン情報取得
     *
     * @return キャンペーン／クーポン情報のリスト
     */
    public List<TargetRecommendCampaignData> getTargetRecommendCampaignDataList() {
        return mTargetRecommendCampaignDataList;
    }

    /**
     * キャンペーン／クーポン情報設定
     *
     * @param targetRecommendCampaignDataList キャンペーン／クーポン情報のリスト
     */
    public void setTargetRecommendCampaignDataList(List<TargetRecommendCampaignData> targetRecommendCampaignDataList) {
        mTargetRecommendCampaignDataList = targetRecommendCampaignDataList;
    }
}
