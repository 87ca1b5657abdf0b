package com.ixvano.android.dpoint.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvano.android.dpoint.R;

/**
 * The stamp card of the beginner mission: one cell per stamp, the first cells stamped (one per
 * cleared mission), the rest empty.
 */
public class StampAdapter extends RecyclerView.Adapter<StampAdapter.StampHolder> {

    /** Number of cells shown. */
    private int totalCount;
    /** Number of stamped cells. */
    private int stampedCount;

    /**
     * Creates the card with as many cells as stamps; {@link #updateStamps(int, int)} sets the
     * card's size.
     *
     * @param stampedCount number of stamps
     */
    public StampAdapter(final int stampedCount) {
        this.totalCount = stampedCount;
        this.stampedCount = stampedCount;
    }

    /**
     * Sets the card's size and how many of its cells are stamped, and redraws it.
     *
     * @param totalCount   number of cells
     * @param stampedCount number of stamped cells (at most the number of cells are shown stamped)
     */
    public void updateStamps(final int totalCount, final int stampedCount) {
        this.totalCount = totalCount;
        this.stampedCount = stampedCount;
        notifyDataSetChanged();
    }

    /**
     * Same as {@link #updateStamps(int, int)}.
     *
     * @param totalCount   number of cells
     * @param stampedCount number of stamped cells
     */
    public void setStampCounts(final int totalCount, final int stampedCount) {
        updateStamps(totalCount, stampedCount);
    }

    @NonNull
    @Override
    public StampHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        return new StampHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stamp, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final StampHolder holder, final int position) {
        final boolean stamped = position < stampedCount;
        holder.stamp.setImageResource(stamped ? R.drawable.stamp_on : R.drawable.stamp_off);
        holder.stamp.setSelected(stamped);
    }

    @Override
    public int getItemCount() {
        return Math.max(totalCount, 0);
    }

    /** One cell of the card. */
    static class StampHolder extends RecyclerView.ViewHolder {
        /** The stamp image. */
        final ImageView stamp;

        StampHolder(@NonNull final View itemView) {
            super(itemView);
            stamp = itemView.findViewById(R.id.iv_stamp);
        }
    }
}
