/*
 * Holds a loading screen while TargetRecommendCampaignDownloadService runs, then opens
 * CampaignListActivity with this screen's extras and closes itself. The service's completion is
 * detected by a local broadcast whose receiver is registered before the service is started and
 * removed in onDestroy.
 */
package com.ixvano.android.dpoint.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.analytics.AnalyticsScreen;
import com.ixvano.android.dpoint.service.TargetRecommendCampaignDownloadService;

/**
 * 対象推奨キャンペーンダウンロードクラス.
 */
public class TargetRecommendCampaignInfoDownloadActivity extends RenewalProgressActivity {

    /**
     * キャンペーンダウンロードサービス終了通知が来た場合の処理.
     */
    private final BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Any broadcast on the service's result action triggers the switch to the campaign
            // list, whatever the intent's contents.
            openCampaignList();
        }
    };

    /**
     * キャンペーン一覧を表示する.
     */
    private void openCampaignList() {
        Intent intent = new Intent(this, CampaignListActivity.class);
        // Forwards all extras of the intent that started this screen, so the campaign list
        // receives the same parameters.
        intent.putExtras(getIntent());
        startActivity(intent);
        hideLoading();
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_target_recommend_campaign_info_download);
        initLoadingView();
        // プログレス表示
        showLoading();
        // サービス終了を受け取るレシーバを設定
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // The receiver is registered before startService, so a completion broadcast sent right
        // away cannot be missed.
        localBroadcastManager.registerReceiver(resultReceiver,
                new IntentFilter(TargetRecommendCampaignDownloadService.RESULT_INTENT_ACTION));
        // サービスを開始する
        startService(new Intent(this, TargetRecommendCampaignDownloadService.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.unregisterReceiver(resultReceiver);
    }
    @Nullable
    @Override
    public AnalyticsScreen getScreenId() {
        // Returns null, so this loading screen has no screen id.
        return null;
    }
}
