package com.ixvano.android.dpoint.widget.recyclerview.holder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row that tells its listener when it is tapped, with the item it shows.
 *
 * @param <T> the item type
 */
public class ClickableItemHolder<T> extends RecyclerView.ViewHolder {

    /**
     * Told when a row is tapped.
     *
     * @param <T> the item type
     */
    public interface ItemClickListener<T> {
        /**
         * @param v    the tapped row
         * @param item the item of the row
         */
        void onItemClick(View v, T item);
    }

    private T item;

    /**
     * @param itemView the row view
     * @param listener told of taps; null for none
     */
    public ClickableItemHolder(@NonNull final View itemView, final ItemClickListener<T> listener) {
        super(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (listener != null && item != null) {
                    listener.onItemClick(v, item);
                }
            }
        });
    }

    /**
     * @param item the item the row now shows
     */
    public void bind(final T item) {
        this.item = item;
    }

    /** @return the item the row shows, or null before bind */
    public T getItem() {
        return item;
    }
}
