/*
 * Gson-mapped description of one list section: the JSON keys fill the view order, content type,
 * display type and source JSON name, and the caller attaches the parsed list afterwards through
 * setQueryResult. The setters let callers adjust order, display type and source name after
 * parsing. requireOverrideGATitle reads only the stored source name, so it must be called after
 * that name has been parsed or set.
 */
package com.ixvano.android.dpoint.json.model.sub;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AccumulateDetailInfo {
    /**
     * Gson builds this class through its implicit no-arg constructor, so initializers run: a
     * missing key leaves 0 here and null in the String fields below.
     */
    @SerializedName("view_order")
    private int mListViewOrder = 0;
    @SerializedName("content_type")
    private String mListContentType = null;
    @SerializedName("display_type")
    private String mListDisplayType = null;
    @SerializedName("use_json_name")
    private String mListUseJsonName = null;

    /*****************************************************************************
     * 取得したjsonを使って変換したオブジェクトを格納する変数
     ****************************************************************************/
    @Nullable
    private List<?> mQueryResult;

    @Nullable
    public String getListContentType() {
        return mListContentType;
    }

    @Nullable
    public String getListDisplayType() {
        return mListDisplayType;
    }

    @Nullable
    public String getListUseJsonName() {
        return mListUseJsonName;
    }

    @Nullable
    public List<?> getQueryResult() { return mQueryResult; }

    public int getListViewOrder() {
        return mListViewOrder;
    }

    public void setListDisplayType(final String listDisplayType) { mListDisplayType = listDisplayType; }

    public void setListUseJsonName(final String listUseJsonName) { mListUseJsonName = listUseJsonName; }

    public void setListViewOrder(final int listViewOrder) { mListViewOrder = listViewOrder; }

    /**
     * Stores the given list reference as it is, including null, and nothing checks it against
     * mListContentType; readers of getQueryResult must cast the elements themselves.
     */
    public void setQueryResult(@Nullable final List<?> queryResult) { mQueryResult = queryResult; }

    /**
     * GA送信のためのタイトルを上書きする条件
     * @return true : 上書きの必要あり<br/>false : 上書きの必要なし
     */
    public boolean requireOverrideGATitle() {
        // TextUtils.equals handles null, so an unset name returns false; the match is exact and
        // case-sensitive, so "Content.json" also returns false.
        return TextUtils.equals(mListUseJsonName, "content.json");
    }

}
