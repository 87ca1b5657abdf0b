/*
 * A RelativeLayout that inflates a store search layout and reports a tap anywhere on it to a
 * single listener set by the owner.
 */
package com.ixvano.android.dpoint.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixvano.android.dpoint.R;

/**
 * 店舗検索用のViewクラス
 */
public class SearchStoreView extends RelativeLayout {

    /**
     * タップ時コールバック
     */
    private SearchClickListener listener = null;

    public SearchStoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Viewの初期生成
     *
     * @param context コンテキスト
     */
    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With this as root, inflate attaches the layout and returns this view, so the click
        // listener below covers the whole view.
        View layout = inflater.inflate(R.layout.view_search_store, this);

        // 全域コールバック登録
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before a listener is set, or after it is set to null, are ignored.
                if (listener != null) {
                    listener.onSearchStoreClick(v);
                }
            }
        });
    }

    /**
     * タップ時コールバックのセット
     *
     * @param l コールバック
     */
    public void setOnSearchStoreClickListener(SearchClickListener l) {
        // Replaces any previous listener; passing null stops tap reporting.
        this.listener = l;
    }

    /**
     * タップ時コールバック定義
     */
    public interface SearchClickListener {
        /**
         * タップ時の処理を行う関数
         *
         * @param view タップされたView
         */
        void onSearchStoreClick(View view);
    }
}
