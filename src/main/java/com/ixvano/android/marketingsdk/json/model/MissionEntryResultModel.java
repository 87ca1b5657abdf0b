/*
 * Serializable result of the mission entry or deletion API, carrying a result string and a result
 * date-time, both of which can also be set after deserialization.
 */
package com.ixvano.android.marketingsdk.json.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * ミッションエントリー・削除APIレスポンス情報.
 *
 */
public class MissionEntryResultModel implements Serializable {

    /**
     * エントリー処理結果.
     */
    @SerializedName(value = "entryResult")
    private String entryResult;

    /**
     * エントリー処理結果日時
     */
    private String entryDateTime;

    /**
     * エントリー処理結果を取得する.
     *
     * @return エントリー処理結果
     */
    public String getEntryResult() {
        return entryResult;
    }

    /**
     * エントリー処理結果日時を取得する.
     *
     * @return エントリー処理結果日時
     */
    public String getEntryDateTime() {
        // entryDateTime has no SerializedName, so Gson matches it by its field name, which is the
        // same as the key entryDateTime.
        return entryDateTime;
    }

    /**
     * エントリー処理結果を設定する.
     *
     * @param result エントリー処理結果
     */
    public void setEntryResult(final String result) {
        entryResult = result;
    }

    /**
     * エントリー処理結果日時を設定する.
     *
     * @param date エントリー処理結果日時
     */
    public void setEntryDateTime(final String date) {
        entryDateTime = date;
    }
}
