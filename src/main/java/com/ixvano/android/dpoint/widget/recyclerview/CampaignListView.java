/*
 * Shows a list of CampaignItem in a two-column grid where each item's getSpanSize decides how many
 * columns it takes, and pads items of certain view types horizontally. setData creates the
 * CampaignAdapter on its first call, handing it any click listener stored earlier, then installs a
 * new GridLayoutManager that restores the previous scroll state. setOnCampaignClickListener
 * forwards to the adapter once it exists, and otherwise stores the listener for that first
 * setData.
 */
package com.ixvano.android.dpoint.widget.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.os.Parcelable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.widget.recyclerview.adapter.CampaignAdapter;
import com.ixvano.android.dpoint.widget.recyclerview.item.CampaignItem;

import java.util.List;

/**
 * How to use.
 * <p>
 * CampaignItemのリストを
 * CampaignListView.setData(items)で渡す
 */
public class CampaignListView extends RecyclerView {
    private static final String TAG = "CampaignListView";

    private final Context context;
    private CampaignAdapter.OnCampaignClickListener campaignClickListener;

    public CampaignListView(Context context) {
        this(context, null);
    }

    public CampaignListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CampaignListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // The spacing dimension is truncated to whole pixels by the int cast.
        addItemDecoration(new SpacingItemDecoration((int) this.context.getResources().getDimension(R.dimen.campaign_list_minus_padding)));
    }

    public void setData(List<? extends CampaignItem> items) {
        // The old layout manager's state is saved before it is replaced; it stays null on the
        // first call, when no manager exists.
        Parcelable state = null;

        if (getLayoutManager() != null) {
            state = getLayoutManager().onSaveInstanceState();
        }

        // The adapter is created only once; later calls reuse it and only replace its items.
        if (getAdapter() == null) {
            CampaignAdapter adapter = new CampaignAdapter(context);
            if (campaignClickListener != null) {
                adapter.setOnCampaignClickListener(campaignClickListener);
            }
            setAdapter(adapter);
        }

        final CampaignAdapter campaignAdapter = (CampaignAdapter) getAdapter();
        campaignAdapter.setItems(items);

        // A new manager is built on every call. With span count 2, an item whose span size is 2
        // fills a row, and an item whose span size is 1 takes half of it.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The adapter's current list is read on each lookup, so the span sizes follow
                // whatever setItems last supplied.
                return campaignAdapter.getItems().get(position).getSpanSize();
            }
        });

        // The saved state is restored into the new manager before it is attached, so the list
        // keeps its scroll position across setData calls.
        if (state != null) {
            layoutManager.onRestoreInstanceState(state);
        }

        setLayoutManager(layoutManager);
    }

    public void setOnCampaignClickListener(CampaignAdapter.OnCampaignClickListener listener) {
        // Once the adapter exists, the listener goes straight to it and the stored field is left
        // unchanged.
        if (getAdapter() != null) {
            ((CampaignAdapter) getAdapter()).setOnCampaignClickListener(listener);
        } else {
            this.campaignClickListener = listener;
        }
    }

    public static class SpacingItemDecoration extends ItemDecoration {

        private final int spacing;

        SpacingItemDecoration(int spacingPx) {
            this.spacing = spacingPx;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            super.getItemOffsets(outRect, view, parent, state);

            // View types 1, 2, 4 and 6 get left and right offsets equal to spacing, for example
            // 8px on each side; every other type keeps the offsets from super.
            int type = parent.getChildViewHolder(view).getItemViewType();
            switch (type) {
                case 1:
                case 2:
                case 4:
                case 6:
                    outRect.left = spacing;
                    outRect.right = spacing;
                    break;
                default:
                    break;
            }
        }
    }

}
