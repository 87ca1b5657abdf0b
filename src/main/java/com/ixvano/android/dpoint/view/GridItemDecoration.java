package com.ixvano.android.dpoint.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws grid lines between the items of a grid: each item leaves a gap of the given width (px) on
 * its right unless it is in the last column, and at its bottom.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacing;

    /**
     * @param spanCount columns of the grid
     * @param spacing   gap between items in pixels
     */
    public GridItemDecoration(final int spanCount, final int spacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull final Rect outRect, @NonNull final View view,
                               @NonNull final RecyclerView parent, @NonNull final RecyclerView.State state) {
        final int position = parent.getChildAdapterPosition(view);
        final int column = position < 0 ? 0 : position % spanCount;
        outRect.set(0, 0, column < spanCount - 1 ? spacing : 0, spacing);
    }
}
