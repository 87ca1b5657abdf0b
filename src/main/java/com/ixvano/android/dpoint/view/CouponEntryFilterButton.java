/*
 * Toggle button for the coupon-list lottery filter. It inflates its own layout, keeps the on/off
 * state in entryFilterStatus and mirrors that state in the icon. Taps flip the state only when a
 * listener is attached. setEntryFilterStatus changes the state from code without notifying anyone.
 */
package com.ixvano.android.dpoint.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixvano.android.dpoint.R;

import app.util.AppLogger;

/**
 * クーポン一覧の抽選フィルタボタン
 */
public class CouponEntryFilterButton extends LinearLayout {

    // ログ出力タグ
    private static final String TAG = CouponEntryFilterButton.class.getSimpleName();

    // アイコン
    private ImageView iconView;
    // 抽選フィルタ選択状態
    private boolean entryFilterStatus;
    // イベントリスナ
    private FilterChangeListener listener;

    /**
     * コンストラクタ
     *
     * @param context
     * @param attrs
     */
    public CouponEntryFilterButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Viewを初期化
        initView(context);
    }

    /**
     * Viewを初期化
     *
     * @param context
     */
    private void initView(Context context) {
        // Inflating with this as root attaches the layout to this button, so the lookup searches
        // the inflated children.
        iconView = (ImageView) LayoutInflater.from(context).inflate(R.layout.item_coupon_list_entry_filter, this)
                .findViewById(R.id.iv_coupon_list_entry_filter_icon);
        // The state starts false, so the off icon shows until the state is changed.
        updateIcon();
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLogger.debug(TAG, "onClick()");

                // イベントリスナがある場合はon/offを通知
                if (listener != null) {
                    // Flip, notify, then redraw: the listener receives the new value, so off
                    // becomes true before the icon changes. Without a listener a tap leaves both
                    // the state and the icon untouched.
                    entryFilterStatus = !entryFilterStatus;
                    listener.onFilterChanged(entryFilterStatus);

                    updateIcon();
                }
            }
        });
    }

    /**
     * アイコン更新
     */
    private void updateIcon() {

        // アイコン未生成時は処理をスキップ
        if (iconView == null) {
            // Guards against an icon view that the lookup did not find.
            return;
        }

        // 状態によってアイコンを更新
        iconView.setImageResource(entryFilterStatus ?
                R.drawable.coupon_list_entry_filter_check_on : R.drawable.coupon_list_entry_filter_check_off);
    }

    /**
     * on/offを設定する
     * @param filterStatus on/off
     */
    public void setEntryFilterStatus(boolean filterStatus) {
        // on/offをセット
        this.entryFilterStatus = filterStatus;

        // アイコンを更新
        updateIcon();
    }

    /**
     * on/off設定リスナを設定する
     *
     * @param listener リスナ
     */
    public void setListener(FilterChangeListener listener) {
        // Passing null turns tap toggling off again.
        this.listener = listener;
    }

    /**
     * 抽選フィルタ選択状態変更イベントリスナ
     */
    public interface FilterChangeListener {
        /**
         * 抽選フィルタ選択状態が変更されたイベント
         *
         * @param newStatus true:on, false:off
         */
        void onFilterChanged(boolean newStatus);
    }

}
