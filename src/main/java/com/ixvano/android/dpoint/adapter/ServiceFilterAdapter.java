package com.ixvano.android.dpoint.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.enumerate.ServiceFilterType;

import java.util.List;

/**
 * Choices of the campaign list's service filter (one per {@link ServiceFilterType}). Several can be
 * selected; tapping one hands its value (as in {@code service_filter}) to the listener, which adds
 * it to or removes it from the selected list it shares with this adapter.
 */
public class ServiceFilterAdapter extends RecyclerView.Adapter<ServiceFilterAdapter.ViewHolder> {

    /** Told of the service the user taps. */
    public interface ServiceFilterListener {
        /**
         * @param s value of the tapped service, e.g. "2"
         */
        void onServiceSelected(String s);
    }

    private final String[] labels;
    private final ServiceFilterListener listener;
    /** Values of the selected services (shared with the listener). */
    private List<String> selectedServices;

    /**
     * @param context          any context
     * @param selectedServices values of the services selected at first
     * @param listener         told of taps
     */
    public ServiceFilterAdapter(final Context context, final List<String> selectedServices,
                                final ServiceFilterListener listener) {
        this.labels = context.getResources().getStringArray(R.array.campaign_service_filter_labels);
        this.selectedServices = selectedServices;
        this.listener = listener;
    }

    /**
     * @param selectedServices values of the selected services
     */
    public void setSelectedServices(final List<String> selectedServices) {
        this.selectedServices = selectedServices;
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
        final String value = String.valueOf(ServiceFilterType.values()[position].getValue());
        holder.label.setText(position < labels.length ? labels[position] : value);
        holder.label.setSelected(selectedServices != null && selectedServices.contains(value));
        holder.label.setOnClickListener(v -> {
            if (listener != null) {
                listener.onServiceSelected(value);
            }
            // The listener has updated the shared list; redraw this item from it.
            notifyItemChanged(holder.getBindingAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return ServiceFilterType.values().length;
    }

    /** Holds one service's label. */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView label;

        ViewHolder(final TextView itemView) {
            super(itemView);
            label = itemView;
        }
    }
}
