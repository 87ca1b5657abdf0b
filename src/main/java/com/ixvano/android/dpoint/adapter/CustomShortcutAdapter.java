package com.ixvano.android.dpoint.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.data.CustomShortcutItem;
import com.ixvano.android.dpoint.util.SettingsUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Rows of the custom shortcut setting: each shortcut with a check that shows or hides it; a long
 * press drags a row to another place. {@link #saveShortcuts()} stores the order and the checks.
 */
public class CustomShortcutAdapter extends RecyclerView.Adapter<CustomShortcutAdapter.ViewHolder> {

    private final Context context;
    private final List<CustomShortcutItem> shortcuts = new ArrayList<>();

    /**
     * @param context any context
     */
    public CustomShortcutAdapter(@NonNull final Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * @param newShortcuts the shortcuts in the user's order
     */
    public void setShortcuts(@NonNull final List<CustomShortcutItem> newShortcuts) {
        shortcuts.clear();
        shortcuts.addAll(newShortcuts);
        notifyDataSetChanged();
    }

    /**
     * Stores the order of the shortcuts and which are shown.
     */
    public void saveShortcuts() {
        SettingsUtils.saveCustomShortcuts(context, shortcuts);
    }

    /**
     * Shows the rows in the list and lets the user drag them.
     *
     * @param recyclerView the list
     */
    public void attachRecyclerView(@NonNull final RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(this);
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            @Override
            public boolean onMove(@NonNull final RecyclerView rv, @NonNull final RecyclerView.ViewHolder from,
                                  @NonNull final RecyclerView.ViewHolder to) {
                final int fromPosition = from.getBindingAdapterPosition();
                final int toPosition = to.getBindingAdapterPosition();
                if (fromPosition == RecyclerView.NO_POSITION || toPosition == RecyclerView.NO_POSITION) {
                    return false;
                }
                Collections.swap(shortcuts, fromPosition, toPosition);
                notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onSwiped(@NonNull final RecyclerView.ViewHolder viewHolder, final int direction) {
                // Rows are not swiped away (no swipe direction is enabled).
            }
        }).attachToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        return shortcuts.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_custom_shortcut, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final CustomShortcutItem shortcut = shortcuts.get(position);
        holder.title.setText(shortcut.getTitle());
        holder.shown.setOnCheckedChangeListener(null);
        holder.shown.setChecked(shortcut.isShown());
        holder.shown.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                shortcut.setShown(isChecked);
            }
        });
    }

    /**
     * Views of a row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final CheckBox shown;

        ViewHolder(@NonNull final View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_custom_shortcut_title);
            shown = itemView.findViewById(R.id.cb_custom_shortcut_shown);
        }
    }
}
