package com.ixvano.android.dpoint.json.model.sub;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 貯めるサービスの JSON ファイルに対応した JSON データモデルクラスです。
 */
public class AccumulateContentInfo {

    /**
     * 貯めるサービス 表示順序
     */
    @SerializedName("view_order")
    private int mViewOrder = 0;

    /**
     * 貯めるサービス タイトル
     */
    @SerializedName("title")
    private String mTitle = null;

    /**
     * 貯めるサービス 表示対象コンテンツ登録情報詳細リスト
     */
    @SerializedName("list")
    private List<AccumulateListContents> mAccumulateDetailInfoList = null;

    /**
     * クエリ結果 (JSON の項目ではありません)
     */
    private List<AccumulateDetailInfo> mQueryResult = null;
    
    /**
     * 表示順序を取得します。
     * 
     * @return 表示順序
     */
    public int getViewOrder() {
        // An int, so a missing view_order reads as 0 and cannot be told apart from an explicit 0.
        return mViewOrder;
    }

    /**
     * 貯めるサービスタイトルを取得します。
     * 
     * @return 貯めるサービスタイトル
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * 表示対象コンテンツ登録情報詳細リストを取得します。
     * 
     * @return 表示対象コンテンツ登録情報詳細リスト
     */
    public List<AccumulateListContents> getAccumulateDetailInfoList() {
        // Each wrapper holds one content entry; the list is null until list is filled.
        return mAccumulateDetailInfoList;
    }

    /**
     * クエリ結果を取得します。
     * 
     * @return クエリ結果
     */
    public List<AccumulateDetailInfo> getQueryResult() {
        // Not read from JSON; only setQueryResult fills it. Returns the stored reference, so
        // caller changes show here.
        return mQueryResult;
    }

    /**
     * 表示順序を設定します。
     * 
     * @param viewOrder 表示順序
     */
    public void setViewOrder(int viewOrder) {
        mViewOrder = viewOrder;
    }

    /**
     * 貯めるサービスタイトルを設定します。
     * 
     * @param title 貯めるサービスタイトル
     */
    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * クエリ結果を設定します。
     * 
     * @param queryResult クエリ結果
     */
    public void setQueryResult(List<AccumulateDetailInfo> queryResult) {
        // Stores the given reference as is; passing null clears the result.
        mQueryResult = queryResult;
    }

    /**
     * 貯めるサービス の表示対象コンテンツ登録情報詳細リストの JSON ファイルに対応した JSON データモデルクラスです。
     */
    public class AccumulateListContents {

        /**
         * 貯めるサービス 表示対象コンテンツ登録情報詳細
         */
        @SerializedName("content")
        private AccumulateDetailInfo mAccumulateDetailInfo = null;

        /**
         * 貯めるサービス の表示対象コンテンツ登録情報詳細を取得します。
         * 
         * @return 貯めるサービス の表示対象コンテンツ登録情報詳細
         */
        public AccumulateDetailInfo getAccumulateDetailInfo() {
            // Null unless set from the content key.
            return mAccumulateDetailInfo;
        }

        public AccumulateListContents() {
            super();
            mAccumulateDetailInfo = null;
        }
    }
}
