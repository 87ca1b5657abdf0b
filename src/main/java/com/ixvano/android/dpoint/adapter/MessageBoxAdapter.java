/*
 * Shows message box entries as rows and opens a store's talk room on tap. setItems copies the
 * given entries and redraws every row. onBindViewHolder then sets each view of a row from its
 * entry, including every visibility, so a recycled row carries nothing over. The tap listener is
 * made on each bind around that row's entry. It asks the pinning provider first, so a room opens
 * only when the provider allows it, the entry has a store id and the fragment still has a context.
 */
package com.ixvano.android.dpoint.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.activity.TalkRoomActivity;
import com.ixvano.android.dpoint.adapter.holder.message.PinningEnabledProvider;
import com.ixvano.android.dpoint.data.MessageBoxItem;
import com.ixvano.android.dpointsdk.view.DisposablePicassoImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the message box list: a store's logo, name, latest message and its time, the unread
 * mark and the pin. A tap opens the store's talk room, unless it ends a pin gesture.
 */
public class MessageBoxAdapter extends RecyclerView.Adapter<MessageBoxAdapter.ViewHolder> {

    /** Extra of the talk room screen: the store id. */
    private static final String EXTRA_STORE_ID = "talk.room.store.id.data.bundle.key";

    /**
     * Supplies the context and starts the talk room; its context is null once it is detached.
     */
    private final Fragment fragment;
    private final PinningEnabledProvider pinningEnabledProvider;
    /**
     * The adapter's own copy of the rows, replaced in full by setItems.
     */
    private final List<MessageBoxItem> items = new ArrayList<>();

    /**
     * @param fragment               the list screen
     * @param pinningEnabledProvider says whether a tap may act
     */
    public MessageBoxAdapter(@NonNull final Fragment fragment, @NonNull final PinningEnabledProvider pinningEnabledProvider) {
        this.fragment = fragment;
        this.pinningEnabledProvider = pinningEnabledProvider;
    }

    /**
     * @param newItems the rows to show, in order
     */
    public void setItems(@NonNull final List<MessageBoxItem> newItems) {
        items.clear();
        items.addAll(newItems);
        // The whole list is redrawn; no change per row is worked out.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_box, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final MessageBoxItem item = items.get(position);
        holder.logo.loadImage(item.getLogoUrl(), true);
        holder.storeName.setText(item.getStoreName());
        holder.text.setText(item.getLatestMessageText());
        holder.date.setText(item.getLatestMessageDeliveryTime());
        // Both marks are set to VISIBLE or GONE on every bind, because rows are recycled and a
        // mark left visible would carry over to another entry.
        holder.newMark.setVisibility(item.isNewArrival() ? View.VISIBLE : View.GONE);
        holder.pin.setVisibility(item.isPinned() ? View.VISIBLE : View.GONE);
        // The large icon shows what a tap on it does: pin an unpinned box, unpin a pinned one.
        holder.largeIcon.setVisibility(View.GONE);
        // Exactly one of the two large icons is visible: largeOn for an unpinned entry, largeOff
        // for a pinned one.
        holder.largeOn.setVisibility(item.isPinned() ? View.GONE : View.VISIBLE);
        holder.largeOff.setVisibility(item.isPinned() ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The provider is asked first on every tap. If it returns false, the short-circuit
                // skips the store id and context checks and nothing opens.
                if (!pinningEnabledProvider.consumePinningEnabled() || TextUtils.isEmpty(item.getStoreId())
                        || fragment.getContext() == null) {
                    // An entry with no store id, or a fragment no longer attached, opens nothing;
                    // Fragment.startActivity throws when the fragment is not attached.
                    return;
                }
                final Intent intent = new Intent(fragment.getContext(), TalkRoomActivity.class);
                intent.putExtra(EXTRA_STORE_ID, item.getStoreId());
                fragment.startActivity(intent);
            }
        });
    }

    /**
     * Views of a row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The views are found once per holder and reused on each bind.
         */
        final DisposablePicassoImageView logo;
        final TextView storeName;
        final TextView text;
        final TextView date;
        final View newMark;
        final View pin;
        final View largeIcon;
        final View largeOn;
        final View largeOff;

        ViewHolder(@NonNull final View itemView) {
            super(itemView);
            logo = itemView.findViewById(R.id.iv_message_box_logo);
            storeName = itemView.findViewById(R.id.tv_message_box_store_name);
            text = itemView.findViewById(R.id.tv_message_box_text);
            date = itemView.findViewById(R.id.tv_message_box_date);
            newMark = itemView.findViewById(R.id.iv_message_box_new);
            pin = itemView.findViewById(R.id.iv_message_box_pin);
            largeIcon = itemView.findViewById(R.id.rl_pinning_large_icon);
            largeOn = itemView.findViewById(R.id.iv_message_pinning_large_on);
            largeOff = itemView.findViewById(R.id.iv_message_pinning_large_off);
        }
    }
}
