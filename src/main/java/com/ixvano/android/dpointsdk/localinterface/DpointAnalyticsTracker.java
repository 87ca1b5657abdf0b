package com.ixvano.android.dpointsdk.localinterface;

import com.ixvano.android.dpointsdk.AnalyticsTracker;

import java.util.HashMap;
import java.util.List;

/**
 * dポイントクラブアプリの画面のトラッキングを行うためのインターフェース
 *
 */
public interface DpointAnalyticsTracker extends AnalyticsTracker {

    /**
     * 画面トラッキング（通常画面）
     *
     * @param screenName GAトラッキングの画面名
     * @param screenNum  GAトラッキングの画面番号
     */
    void sendScreenTracking(final String screenName, final String screenNum);

    /**
     * 画面トラッキング（詳細画面以上）
     *
     * @param screenName GAトラッキングの画面名
     * @param contentId  コンテンツID
     * @param num        GAトラッキングの画面番号
     */
    void sendScreenTrackingWithContentId(final String screenName, final String contentId, final String num);

    /**
     * イベントトラッキング
     *
     * @param screenName    画面名
     * @param screenNum     vol数
     * @param eventCategory イベントカテゴリ
     * @param dimensionData カスタムディメンション
     */
    void sendEventTracking(String screenName, String screenNum, String eventCategory,
                           List<CustomDimensionData> dimensionData);


    /**
     * for GA Tracking
     */
    void sendEventGATracking(String screenCategory, String title, String actionType);

    /**
     * イベントトラッキング（カスタムディメンション付き）
     *
     * @param screenCategory GAイベントの画面カテゴリ名
     * @param title          GAイベントのイベント名
     * @param actionType     GAイベントのアクションタイプ
     */
    void sendEventGATrackingWithCustomDimension(String screenCategory, String title, String actionType, List<CustomDimensionData> customDimens);

    /**
     * インディレクショントラッキング
     *
     * @param screenName    画面名
     * @param screenNum     vol数
     * @param eventCategory イベントカテゴリ
     * @param linkUrl       リンクURL
     */
    void sendIndirectTransitionTracking(String screenName, String screenNum, String linkUrl, String eventCategory, List<CustomDimensionData> dimensionData);

    /**
     * インディレクショントラッキング(リンクURLの入らない場合)
     *
     * @param screenName    画面名
     * @param screenNum     vol数
     * @param eventCategory イベントカテゴリ
     */
    void sendIndirectTransitionTracking(String screenName, String screenNum, String eventCategory, List<CustomDimensionData> dimensionData);


    /**
     * 進行中画面のトラッキング
     *
     * @param screenName         GAトラッキングの画面名
     * @param progressLabelValue ラベル値
     */
    void sendEventImpression(final String screenName, final String progressLabelValue);

    /**
     * カスタムディメンションの変更
     *
     * @param customDimensionData カスタムディメンションデータ
     */
    void onChangeSessionCustomDimension(final CustomDimensionData customDimensionData);

    /**
     * 他カードの会員ステータスをユーザープロパティとして送信
     */
    void sendOtherCardMemberStatusUserProperty(final HashMap<Integer, String> detail);
}
