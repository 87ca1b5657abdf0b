/*
 * Maps the accumulate content list JSON. The "common" key holds the shared block, and
 * "acc_content_list" holds entries that each wrap one AccumulateContentInfo under "acc". Callers
 * walk getAccumulateContents and then call getAccumulateContentInfo on each entry.
 */
package com.ixvano.android.dpoint.json.model;

import com.ixvano.android.dpoint.json.model.sub.AccumulateContentInfo;
import com.ixvano.android.dpoint.json.model.sub.Common;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 貯める サービス表示対象コンテンツリストの JSON ファイルに対応した JSON データモデルクラスです。
 */
public class AccumulateContentJsonModel {
    /**
     * 貯めるサービス 表示対象コンテンツリスト共通情報
     */
    @SerializedName("common")
    private Common mCommon;

    /**
     * 貯めるサービス表示対象コンテンツ登録情報リスト
     */
    @SerializedName("acc_content_list")
    private List<AccumulateContentList> mAccumulateContents;

    public List<AccumulateContentList> getAccumulateContents() {
        return mAccumulateContents;
    }

    public Common getCommon() {
        return mCommon;
    }

    /**
     * Both fields start null, so if the JSON lacks either key, the matching getter returns null
     * rather than an empty list.
     */
    public AccumulateContentJsonModel() {
        mCommon = null;
        mAccumulateContents = null;
    }

    public class AccumulateContentList {
        @SerializedName("acc")
        private AccumulateContentInfo mAccumulateContentInfo;

        public AccumulateContentInfo getAccumulateContentInfo() {
            return mAccumulateContentInfo;
        }
    }
}
