/*
 * Shows store items in a grid that is six spans wide and passes store clicks on to a listener.
 * showStores creates a StoreAdapter on the first call and gives it the items. It then installs a
 * new GridLayoutManager whose span for each position is that item's view type, and it carries over
 * the old layout manager's saved scroll state. A click listener set before the adapter exists is
 * kept in a field and applied when showStores creates the adapter. The nested
 * SpacingItemDecoration adds side spacing, and top spacing for one view type.
 */
package com.ixvano.android.dpoint.widget.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import adapter.StoreAdapter;
import item.StoreItem;

public class StoreListView extends RecyclerView {
    private static final String TAG = StoreListView.class.getSimpleName();
    private final Context context;
    /**
     * Read only when showStores creates the adapter; once an adapter exists, the setter bypasses
     * this field.
     */
    private StoreAdapter.OnStoreClickListener clickListener;

    public StoreListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * 店舗一覧を表示する
     *
     * @param items 店舗一覧
     */
    public void showStores(List<? extends StoreItem> items, int spanCount) {
        // Saved before the layout manager is replaced so a refresh keeps the scroll position; it
        // stays null on the first call, when there is no layout manager yet.
        Parcelable listState = null;
        if (getLayoutManager() != null) {
            listState = getLayoutManager().onSaveInstanceState();
        }
        // The adapter is built only once, so the spanCount passed on later calls never reaches it.
        if (getAdapter() == null) {
            StoreAdapter storeAdapter = new StoreAdapter(context, spanCount);
            if (clickListener != null) {
                storeAdapter.setOnStoreClickListener(clickListener);
            }
            setAdapter(storeAdapter);
        }
        // The cast requires that any adapter set on this view is a StoreAdapter; any other type
        // throws ClassCastException here.
        StoreAdapter adapter = (StoreAdapter) getAdapter();
        adapter.setItems(items);
        // The grid is always 6 spans wide, whatever spanCount is.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 6);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The span is looked up in the adapter's current list at layout time; with 6
                // spans, a view type of 3 puts two items on a row and 6 fills a whole row.
                return adapter.getItems().get(position).getViewType();
            }
        });
        // The state is restored into the new manager before it is attached, so it starts at the
        // old position.
        if (listState != null) {
            gridLayoutManager.onRestoreInstanceState(listState);
        }
        setLayoutManager(gridLayoutManager);
    }

    /**
     * If an adapter exists, the listener goes straight to it and the field is left unchanged;
     * otherwise it is stored for showStores to apply.
     */
    public void setOnStoreClickListener(StoreAdapter.OnStoreClickListener clickListener) {
        if (getAdapter() != null) {
            ((StoreAdapter) getAdapter()).setOnStoreClickListener(clickListener);
        } else {
            this.clickListener = clickListener;
        }
    }

    public static class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        private final int spacing;
        private final int topSpacing;

        public SpacingItemDecoration(int spacing, int topSpacing) {
            this.spacing = spacing;
            this.topSpacing = topSpacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The base implementation zeroes outRect, so view types not listed below get no
            // offsets.
            super.getItemOffsets(outRect, view, parent, state);
            // 表示種別ごとに左右（と上）の余白を設定する
            switch (parent.getChildViewHolder(view).getItemViewType()) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 10:
                // spacing and topSpacing are used directly as outRect offsets, which are in
                // pixels.
                outRect.left = spacing;
                outRect.right = spacing;
                break;
            case 8:
                outRect.left = spacing;
                outRect.right = spacing;
                outRect.top = topSpacing;
                break;
            default:
                break;
            }
        }
    }

}
