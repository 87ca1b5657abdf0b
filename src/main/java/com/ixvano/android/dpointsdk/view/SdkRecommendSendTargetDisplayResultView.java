/*
 * Reports to the shared RecommendTargetTracker whether this view counts as displayed, using the
 * percentages the base class supplies, and tags each report with the target given to
 * setTargetInfo.
 */
package com.ixvano.android.dpointsdk.view;

import android.content.Context;
import android.util.AttributeSet;

import core.RecommendTargetTracker;

/**
 * Recommend表示結果送信View
 */
public abstract class SdkRecommendSendTargetDisplayResultView extends SdkSendTargetDisplayResultView {

    private String targetId;
    private String targetType;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param attrs   属性
     */
    public SdkRecommendSendTargetDisplayResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 表示比率が超えた場合はイベントを発火させる
     *
     * @param vPercentage 垂直位置
     * @param hPercentage 水平位置
     */
    @Override
    public void onVisibleAreaChanged(int vPercentage, int hPercentage) {
        // Nothing is reported while the tracker instance is absent.
        if (RecommendTargetTracker.getInstance() == null) {
            return;
        }

        // 表示状態を更新
        RecommendTargetTracker.getInstance().setDisplayed((vPercentage > 50 && hPercentage > 50) && this.isShown());

        // 半分以上表示されている場合はイベントを送信
        if (vPercentage > 50 && hPercentage > 50 && this.isShown()) {
            // Displayed means strictly over 50 percent on both axes and shown; exactly 50 percent
            // counts as hidden. targetId stays null until setTargetInfo is called.
            RecommendTargetTracker.getInstance().notifyDisplayed(targetId, targetType);
        } else {
            RecommendTargetTracker.getInstance().notifyHidden(targetType);
        }
    }


    /**
     * 送信メッセージ情報をセットします。
     *
     * @param targetId   対象ID
     * @param targetType 対象タイプ
     */
    public void setTargetInfo(String targetId, String targetType) {
        this.targetId = targetId;
        this.targetType = targetType;
    }
}
