/*
 * Swipe-to-refresh layout that, on each pull, first refreshes the mission stamp repository and
 * then runs an optional caller listener. The layout registers itself as its own refresh listener
 * only inside setCustomRefreshListener. Until that is called, a pull triggers neither step.
 */
package com.ixvano.android.dpoint.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixvano.android.dpoint.mission.MissionStampRepository;

/**
 * 共通リフレッシュレイアウト
 */
public class CommonSwipeRefreshLayout extends SwipeRefreshLayout implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * コンテキスト
     */
    private final Context context;

    /**
     * 独自のリフレッシュ動作リスナー
     */
    private RefreshListener customRefreshListener;

    /**
     * コンストラクタ
     *
     * @param context
     * @param attrs
     */
    public CommonSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public void onRefresh() {
        // Runs before the custom listener on every refresh, whether or not a custom listener is
        // set.
        MissionStampRepository.getInstance().refresh(context, null);

        if (customRefreshListener != null) {
            customRefreshListener.onRefresh();
        }
    }

    /**
     * 更新処理の独自リスナを設定する
     *
     * @param listener 呼び出し元からリフレッシュ時の処理を定義したリスナ
     */
    public void setCustomRefreshListener(RefreshListener listener) {
        this.customRefreshListener = listener;
        // Passing null still registers this layout, so later pulls refresh the repository only.
        setOnRefreshListener(this);
    }

    /**
     * リフレッシュ時の処理を定義したリスナーインタフェース
     */
    public interface RefreshListener {
        /**
         * アプリから「Refresh後の処理」で実行したい処理をこのメソッドにて実行する
         */
        void onRefresh();
    }

}
