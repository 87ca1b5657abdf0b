/*
 * A SwipeRefreshLayout that asks a RecyclerView given through setRecyclerView whether the
 * pull-to-refresh gesture may start, so refresh begins only when that list is scrolled to its top.
 */
package com.ixvano.android.dpoint.view;

import android.content.Context;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerViewが一番上までスクロールされている場合のみSwipeRefresh処理を実行するためのレイアウト
 */
public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {
    private RecyclerView recyclerView;

    public CustomSwipeRefreshLayout(Context context) {
        super(context);
    }

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Direction -1 asks whether the list can still scroll toward its top. With no list set this
     * returns false, so refresh is always allowed.
     */
    @Override
    public boolean canChildScrollUp() {
        if (recyclerView != null) {
            return recyclerView.canScrollVertically(-1);
        } else {
            return false;
        }
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }
}
