/*
 * Maps the pickup campaign list JSON. The "common" key holds the shared block, and
 * "pickup_campaign_list" holds entries that each wrap one PickupCampaign under "pickup_campaign".
 * Each campaign carries an ID, a PublishedPeriod and a view order exactly as read from the JSON.
 * Readers go from the list to each wrapper to its campaign through the getters; nothing here
 * filters, sorts or checks the period.
 */
package com.ixvano.android.dpoint.json.model;

import com.ixvano.android.dpoint.json.model.sub.Common;
import com.ixvano.android.dpoint.json.model.sub.PublishedPeriod;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 注目のキャンペーン情報一覧の JSON ファイルに対応した JSON データモデルクラスです。 
 */
public class PickupCampaignJsonModel {
    /**
     * JSON 共通情報
     */
    @SerializedName("common")
    private Common mCommon;

    /**
     * PickupCampaign リスト
     */
    @SerializedName("pickup_campaign_list")
    private List<PickupCampaignList> mPickupCampaignList = new ArrayList<>();
    
    public Common getCommon() {
        return mCommon;
    }

    /**
     * The list starts as an empty ArrayList, so a missing "pickup_campaign_list" key yields an
     * empty list, while an explicit JSON null yields null.
     */
    public List<PickupCampaignList> getPickupCampaignList() {
        return mPickupCampaignList;
    }

    public class PickupCampaign {
        /**
         * 注目のキャンペーンID
         */
        @SerializedName("campaign_id")
        private String mCampaignId;

        /**
         * 注目のキャンペーン 公開期間
         */
        @SerializedName("published_period")
        private PublishedPeriod mPublishedPeriod;

        /**
         * 注目のキャンペーン 表示順序
         */
        @SerializedName("view_order")
        private Integer mViewOrder;

        public String getCampaignId() {
            return mCampaignId;
        }

        public PublishedPeriod getPublishedPeriod() {
            return mPublishedPeriod;
        }

        /**
         * The getter returns Integer, so a missing "view_order" comes back as null, and
         * auto-unboxing it to int throws NullPointerException.
         */
        public Integer getViewOrder() {
            return mViewOrder;
        }
    }

    public class PickupCampaignList {
        /**
         * PickupCampaign アイテム
         */
        @SerializedName("pickup_campaign")
        private PickupCampaign mPickupCampaign;

        public PickupCampaign getPickupCampaign() {
            return mPickupCampaign;
        }
    }
}
