package com.ixvano.android.dpoint.view;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * Divider lines between the rows of a list (the RecyclerView divider of the theme).
 */
public class ListDividerDecoration extends DividerItemDecoration {

    /**
     * @param context     context of the list
     * @param orientation {@link DividerItemDecoration#VERTICAL} (1) or {@link DividerItemDecoration#HORIZONTAL} (0)
     */
    public ListDividerDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
