package com.ixvano.android.dpoint.json.model;

/**
 * 表示対象コンテンツリストの JSON ファイルに対応した JSON データモデルクラスです。
 */
public class ContentJsonModel extends CommonContentJsonModel {

    /**
     * JSON ファイル名を取得します。
     * 
     * @return JSON ファイル名
     */
    @Override
    public String getJsonName() {
        // Fixed file name for this model; keep it paired with the ContentList table name returned
        // below.
        return "content.json";
    }

    /**
     * ContentList テーブルの更新日時で使用する DB 名を取得します。
     * 
     * @return テーブル名
     */
    @Override
    public String getLastModifiedTableName() {
        return "ContentList";
    }
}
