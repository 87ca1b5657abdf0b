/*
 * Compound view that inflates the coupon stage layout into itself and shows or hides its parts
 * according to a StageInfo. The host calls setListener for clicks and bindStageInfo for each
 * update. Every visibility and the stage text come straight from the StageInfo, so this view holds
 * no display logic of its own.
 */
package com.ixvano.android.dpoint.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.widget.recyclerview.item.StageInfo;

/**
 * クーポンステージ情報のView
 */
public class CouponStageInfoView extends FrameLayout {

    private TextView stageText;
    private FrameLayout hiddenLayout;
    private ImageView chevronImage;
    /**
     * Null until setListener is called, and clicks before that are ignored.
     */
    private StageInfoListener listener;
    private TextView nonLoginText;
    private View visibleLayout;
    /**
     * StageInfoのクリックリスナー
     */
    public interface StageInfoListener {

        /**
         * StageInfoClick時
         */
        void onStageInfoClick();
    }

    /**
     * コンストラクタ
     *
     * @param context Context
     * @param attrs   AttributeSet
     */
    public CouponStageInfoView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Viewの初期化
     *
     * @param context Context
     */
    private void initView(final Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_coupon_stage_info, this);
        hiddenLayout = v.findViewById(R.id.fl_point_stage_hidden);
        chevronImage = v.findViewById(R.id.iv_stage_info_chevron);
        visibleLayout = v.findViewById(R.id.rl_stage_info_visible);
        nonLoginText = v.findViewById(R.id.tv_stage_info_non_login);
        stageText = v.findViewById(R.id.tv_stage_info_stage);
        // The listener is read at click time, so setListener can be called before or after
        // inflation, and a replaced listener takes effect on the next tap.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (listener != null) {
                    listener.onStageInfoClick();
                }
            }
        });
    }

    /**
     * ステージ情報のバインド
     *
     * @param stageInfo ステージ情報
     */
    public void bindStageInfo(final StageInfo stageInfo) {
        // stageInfo must be non-null. Each child takes the visibility value that StageInfo returns
        // as it is, and the stage text is set even when the stage text view is hidden.
        hiddenLayout.setVisibility(stageInfo.getHiddenVisibility());
        visibleLayout.setVisibility(stageInfo.getVisibleAreaVisibility());
        nonLoginText.setVisibility(stageInfo.getNonLoginVisibility());
        stageText.setVisibility(stageInfo.getStageVisibility());
        stageText.setText(stageInfo.getStageText());
        chevronImage.setVisibility(stageInfo.getChevronVisibility());
    }

    /**
     * Listenerのセット
     *
     * @param listener StageInfoListener
     */
    public void setListener(final StageInfoListener listener) {
        this.listener = listener;
    }
}
