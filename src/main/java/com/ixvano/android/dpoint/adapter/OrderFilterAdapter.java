package com.ixvano.android.dpoint.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvano.android.dpoint.enumerate.OrderType;

/**
 * Choices of the campaign list's sort order (one per {@link OrderType}). An item is shown by its
 * label; tapping it selects it and hands its key to the listener.
 */
public class OrderFilterAdapter extends RecyclerView.Adapter<OrderFilterAdapter.ViewHolder> {

    /** Told of the order the user taps. */
    public interface OrderFilterListener {
        /**
         * @param s key of the tapped order ({@link OrderType#getKey()})
         */
        void onOrderSelected(String s);
    }

    private final Context context;
    private final OrderFilterListener listener;
    /** Label of the selected order (null: none). */
    private String selectedOrder;

    /**
     * @param context       any context
     * @param selectedOrder label of the order selected at first (null: none)
     * @param listener      told of taps
     */
    public OrderFilterAdapter(final Context context, final String selectedOrder, final OrderFilterListener listener) {
        this.context = context;
        this.selectedOrder = selectedOrder;
        this.listener = listener;
    }

    /**
     * Marks the order with this label as selected.
     *
     * @param selectedOrder label of the order (null: none)
     */
    public void setSelectedOrder(final String selectedOrder) {
        this.selectedOrder = selectedOrder;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        final TextView view = new TextView(parent.getContext());
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final OrderType order = OrderType.values()[position];
        final String label = order.getLabel(context);
        holder.label.setText(label);
        holder.label.setSelected(TextUtils.equals(label, selectedOrder));
        holder.label.setOnClickListener(v -> {
            // Only one order can be selected, so the whole list is redrawn.
            setSelectedOrder(label);
            if (listener != null) {
                listener.onOrderSelected(order.getKey());
            }
        });
    }

    @Override
    public int getItemCount() {
        return OrderType.values().length;
    }

    /** Holds one order's label. */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView label;

        ViewHolder(final TextView itemView) {
            super(itemView);
            label = itemView;
        }
    }
}
