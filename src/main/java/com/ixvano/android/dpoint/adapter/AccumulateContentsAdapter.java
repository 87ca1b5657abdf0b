package com.ixvano.android.dpoint.adapter;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.diff.DiffCalculator;
import com.ixvano.android.dpoint.widget.recyclerview.holder.ClickableItemHolder;
import com.ixvano.android.dpoint.widget.recyclerview.item.RecyclerItem;
import com.ixvano.android.dpointsdk.view.DisposablePicassoImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Rows of the accumulate contents screen: a section title across the grid, then the section's
 * contents, one per grid cell. A tap on a content goes to the listener.
 */
public class AccumulateContentsAdapter extends RecyclerView.Adapter<ClickableItemHolder<RecyclerItem>> {

    private final ClickableItemHolder.ItemClickListener<RecyclerItem> listener;
    private List<RecyclerItem> items = new ArrayList<>();
    private int spanCount = 1;

    /**
     * @param listener told when a content is tapped
     */
    public AccumulateContentsAdapter(final ClickableItemHolder.ItemClickListener<RecyclerItem> listener) {
        this.listener = listener;
    }

    /**
     * @param spanCount columns of the grid the rows are laid out in
     */
    public void setSpanCount(final int spanCount) {
        this.spanCount = spanCount;
    }

    /** @return the rows shown now */
    public List<RecyclerItem> getItems() {
        return Collections.unmodifiableList(items);
    }

    /**
     * Shows the new rows, animating only the rows that changed.
     *
     * @param result the new rows and their changes
     */
    public void applyDiff(@NonNull final DiffCalculator.Result result) {
        items = new ArrayList<>(result.getItems());
        result.getDiffResult().dispatchUpdatesTo(this);
    }

    /**
     * @return the span lookup that lays a title row across the whole grid
     */
    public GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        return new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(final int position) {
                return getItemViewType(position) == RecyclerItem.TYPE_HEADER ? spanCount : 1;
            }
        };
    }

    /**
     * @return the decoration that spaces the content cells
     */
    public RecyclerView.ItemDecoration getItemDecoration() {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull final Rect outRect, @NonNull final View view,
                                       @NonNull final RecyclerView parent, @NonNull final RecyclerView.State state) {
                final int position = parent.getChildAdapterPosition(view);
                if (position == RecyclerView.NO_POSITION || getItemViewType(position) == RecyclerItem.TYPE_HEADER) {
                    return;
                }
                final int space = view.getResources().getDimensionPixelSize(R.dimen.accumulate_contents_item_space);
                outRect.set(space, space, space, space);
            }
        };
    }

    @Override
    public int getItemViewType(final int position) {
        return items.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ClickableItemHolder<RecyclerItem> onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == RecyclerItem.TYPE_HEADER) {
            return new ClickableItemHolder<>(inflater.inflate(R.layout.item_accumulate_contents_header, parent, false), null);
        }
        return new ClickableItemHolder<>(inflater.inflate(R.layout.item_accumulate_contents, parent, false), listener);
    }

    @Override
    public void onBindViewHolder(@NonNull final ClickableItemHolder<RecyclerItem> holder, final int position) {
        final RecyclerItem item = items.get(position);
        holder.bind(item);
        final TextView title = holder.itemView.findViewById(R.id.tv_accumulate_contents_title);
        title.setText(item.getTitle());
        if (item.getViewType() == RecyclerItem.TYPE_CONTENT) {
            final DisposablePicassoImageView image = holder.itemView.findViewById(R.id.iv_accumulate_contents_image);
            image.loadImage(item.getImageUrl(), false);
        }
    }
}
