/*
 * Contract for opening a point-club screen by page id, page class, target stage and analytics
 * dimensions, and for building intents for the web view and the cloud update service;
 * canOpenInternalWebView answers for each link.
 */
package com.ixvano.android.dpointsdk.localinterface;

import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * dポイントクラブアプリの画面遷移等を行うためのインターフェース
 *
 */
public interface DpointLauncherInterface {

    /**
     * ページIDを指定して、dポイントの特定画面を表示する
     *
     * @param pageId       画面ID
     * @param pageClass    画面種別
     * @param targetStage  対象ステージ
     * @param customDimens カスタムディメンション
     */
    void showDpointSpecificScreen(final String pageId, final String pageClass,
                                  final String targetStage, final List<CustomDimensionData> customDimens);

    Intent getWebViewIntent(final Context context, final boolean isTest, final String url);

    Intent getCloudUpdateServiceIntent(final Context context);

    boolean canOpenInternalWebView(final String link);
}
