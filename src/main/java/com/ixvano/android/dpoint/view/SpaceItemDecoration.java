package com.ixvano.android.dpoint.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvano.android.dpoint.util.DisplayUtils;

/**
 * Leaves a small space (4dp) on every side of each item of a grid of choices.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    /**
     * @param context any context (for the dp conversion)
     */
    public SpaceItemDecoration(final Context context) {
        space = DisplayUtils.dpToPx(context, 4);
    }

    @Override
    public void getItemOffsets(@NonNull final Rect outRect, @NonNull final View view,
                               @NonNull final RecyclerView parent, @NonNull final RecyclerView.State state) {
        outRect.set(space, space, space, space);
    }
}
