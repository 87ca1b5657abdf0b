/*
 * Watches how much of this view is visible inside the receipt modal and uses that to start or stop
 * a campaign display timer in the shared ScreenRefresher singleton. setDisplayData supplies the
 * target id, key, hosting Activity, campaign data and impression info; until those are set,
 * visibility changes can stop the timer but cannot start it. The constructor registers a global
 * layout listener, so every layout pass makes the base class recompute the visible ratio from
 * reset values.
 */
package com.ixvano.android.dpoint.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import com.ixvano.android.dpoint.activity.ReceiptModalActivity;
import com.ixvano.android.dpoint.analytics.ImpressionFirebaseInfo;
import com.ixvano.android.dpoint.json.model.sub.TargetRecommendCampaignData;
import com.ixvano.android.dpointsdk.view.SdkSendTargetDisplayResultView;

import app.util.AppLogger;
import manager.ScreenRefresher;

/**
 * 領収書モーダル用キャンペーン表示結果送信タイマーチェックView
 */
public class ReceiptCampaignSendTargetDisplayResultTimerCheckView extends SdkSendTargetDisplayResultView {

    /**
     * ログタグ
     */
    private static final String logTag = ReceiptCampaignSendTargetDisplayResultTimerCheckView.class.getSimpleName() + ".";

    private String targetId;
    private String targetKey;
    private TargetRecommendCampaignData campaignData;
    private ImpressionFirebaseInfo impressionInfo;
    private Activity activity;

    public ReceiptCampaignSendTargetDisplayResultTimerCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerScrollListener();
        AppLogger.log(logTag, "TimerCheckView context attrs start");
    }

    @Override
    public void onVisibleAreaChanged(int visibleWidth, int visibleHeight) {

        // With no ScreenRefresher instance there is no timer to drive, so neither start nor stop
        // is attempted.
        if (ScreenRefresher.getInstance() == null) {
            return;
        }

        ScreenRefresher refreshManager = ScreenRefresher.getInstance();
        // 表示領域が50pxより大きい、設定済みのtargetId/targetIdKeyが空ではない、
        // 設置されたActivityが表示状態、ViewがWindow上に表示状態の場合に表示対象とする
        if (visibleWidth > 50 && visibleHeight > 50
                && !TextUtils.isEmpty(targetId) && !TextUtils.isEmpty(targetKey)
                && isShown() && isModalVisible() && impressionInfo != null) {
            // When the area is over 50px in both directions but an id or key is empty, the modal
            // is not resumed or impressionInfo is null, neither branch runs and a running timer is
            // left as is; e.g. 100x100 with the modal paused makes no call.
            refreshManager.startCampaignTimer(targetId, targetKey, campaignData, impressionInfo);
        } else if (visibleWidth <= 50 || visibleHeight <= 50 || !isShown()) {
            // 非表示状態の場合はタイマーを停止する
            // 　幅、高さが50px以下
            // 　Viewの表示状態が非表示
            refreshManager.stopTimer(targetKey);
        }
    }

    /**
     * Modalの表示状態
     */
    private boolean isModalVisible() {
        // Returns true only for a ReceiptModalActivity that reports itself resumed, so this view
        // can never start the timer from any other Activity.
        if (activity == null) {
            return false;
        }

        if (activity instanceof ReceiptModalActivity) {
            ReceiptModalActivity modal = (ReceiptModalActivity) activity;
            return modal.isResumed();
        }
        return false;
    }

    /**
     * Intentionally empty: only onVisibleAreaChanged starts or stops the timer.
     */
    @Override
    public void onVisibleAreaUpdated(int visibleWidth, int visibleHeight) {

    }

    /**
     * Always answers false, so the base class never treats this view's rect as outside the visible
     * area.
     */
    @Override
    protected boolean isOutsideVisibleRect(Rect rect) {
        return false;
    }

    /**
     * 表示データセット
     * @param targetKey key
     * @param targetId tagetID
     * @param activity アクティビティ
     * @param campaignData キャンペーンデータ
     * @param impressionInfo インプレッションパラメータ　
     */
    public void setDisplayData(String targetId, String targetKey, Activity activity, TargetRecommendCampaignData campaignData, ImpressionFirebaseInfo impressionInfo) {
        // All five values are replaced together; passing a null impressionInfo keeps the start
        // condition false until it is set again.
        this.targetId = targetId;
        this.targetKey = targetKey;
        this.activity = activity;
        this.campaignData = campaignData;
        this.impressionInfo = impressionInfo;
    }

    /**
     * 表示領域変更リスナー登録
     */
    private void registerScrollListener() {
        // Each global layout first calls resetRatios and then updateVisibleRatio(false), so the
        // visibility is recomputed from reset values after every layout change, not only after
        // scrolling.
        addLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resetRatios();
                updateVisibleRatio(false);
            }
        });
    }
}
