package com.ixvano.android.dpoint.json.model;

/**
 * 遊ぶ サービス表示対象コンテンツリストの JSON ファイルに対応した JSON データモデルクラスです。
 */
public class GameJsonModel extends CommonContentJsonModel {
    /**
     * JSON ファイル名を取得します。
     * 
     * @return JSON ファイル名
     */
    @Override
    public String getJsonName() {
        // Fixed file name for this model; keep it paired with the GameList table name returned
        // below.
        return "game.json";
    }

    /**
     * GameList テーブルの更新日時で使用する DB 名を取得します。
     * 
     * @return テーブル名
     */
    @Override
    public String getLastModifiedTableName() {
        return "GameList";
    }
}
