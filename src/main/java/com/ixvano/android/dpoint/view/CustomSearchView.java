/*
 * Search bar that inflates its layout and forwards taps on the search text to an optional
 * SearchClickListener. The listener is read at tap time, so it may be set after construction; taps
 * before that do nothing.
 */
package com.ixvano.android.dpoint.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvano.android.dpoint.R;

/**
 * 共通検索コンポーネント
 */
public class CustomSearchView extends LinearLayout {

    /**
     * クリック時実行リスナー
     */
    private SearchClickListener listener = null;

    /**
     * コンストラクタ
     * @param context コンテキスト情報
     * @param attrs   属性情報
     */
    public CustomSearchView(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);

        // Viewを初期化
        initView(context);
    }

    /**
     * Viewを初期化
     * @param context コンテキスト
     */
    private void initView(@NonNull final Context context) {
        // Inflating with this as root attaches the layout, and the text view is looked up among
        // its children.
        TextView searchView =
                (TextView) LayoutInflater.from(context).inflate(R.layout.view_search, this).findViewById(R.id.tv_search);

        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Null until setOnSearchClickListener is called; the last listener set is the one
                // notified.
                if (listener != null) {
                    listener.onSearchClick();
                }
            }
        });
    }

    /**
     * 呼び出しスクリーンよりクリック時実行リスナーを取得するためのセッター
     *
     * @param listener クリック処理のリスナ
     */
    public void setOnSearchClickListener(@NonNull final SearchClickListener listener) {
        this.listener = listener;
    }

    /**
     * クリック時のコールバックインターフェース
     */
    public interface SearchClickListener {
        /**
         * 検索欄クリック時の処理
         */
        void onSearchClick();
    }

}
