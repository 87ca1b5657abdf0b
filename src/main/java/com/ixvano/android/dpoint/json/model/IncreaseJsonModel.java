package com.ixvano.android.dpoint.json.model;

/**
 * 増やす サービス表示対象コンテンツリストの JSON ファイルに対応した JSON データモデルクラスです。
 */
public class IncreaseJsonModel extends CommonContentJsonModel {

    /**
     * JSON ファイル名を取得します。
     * 
     * @return JSON ファイル名
     */
    @Override
    public String getJsonName() {
        return "increase.json";
    }

    /**
     * IncreaseList テーブルの更新日時で使用する DB 名を取得します。
     * 
     * @return テーブル名
     */
    @Override
    public String getLastModifiedTableName() {
        return "IncreaseList";
    }
}
