/*
 * Turns a list of campaigns, and the state of the list they were read from, into RecyclerView
 * rows. setItems stores both and redraws every row. isEmptyShown then judges the two together and
 * decides whether there is one message row or one row per campaign. That choice drives the count,
 * the view type and which holder is created. Binding resets every text, banner and tap action, so
 * a recycled row keeps nothing from its last campaign.
 */
package com.ixvano.android.dpoint.adapter;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.activity.ContentsWebViewActivity;
import com.ixvano.android.dpoint.viewmodel.CampaignListViewModel;
import com.ixvano.android.dpoint.json.model.CampaignJsonModel;
import com.ixvano.android.dpoint.json.model.CampaignJsonModel.Campaign;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the campaign list: banner, title and detail of each campaign; a tap opens the
 * campaign's contents URL in the contents WebView. An empty list shows one message row.
 */
public class CampaignListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Every position gets the same view type, since the message row and campaign rows never appear
     * together.
     */
    private static final int TYPE_CAMPAIGN = 0;
    private static final int TYPE_EMPTY = 1;

    private final Fragment fragment;
    private final List<Campaign> items = new ArrayList<>();
    /**
     * This is null until the first setItems, and then an empty list shows no row at all, not the
     * message row.
     */
    private CampaignListViewModel.ListState listState;

    /**
     * @param fragment the list screen (image loading follows its lifecycle)
     */
    public CampaignListAdapter(final Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Replaces the rows.
     *
     * @param campaigns campaigns to show (null shows none)
     * @param listState state of the list the campaigns were read from
     */
    public void setItems(final List<Campaign> campaigns, final CampaignListViewModel.ListState listState) {
        items.clear();
        if (campaigns != null) {
            items.addAll(campaigns);
        }
        this.listState = listState;
        notifyDataSetChanged();
    }

    /**
     * The message row needs two things: no campaigns, and a state of EMPTY. No campaigns in any
     * other state gives zero rows.
     */
    private boolean isEmptyShown() {
        return items.isEmpty() && listState == CampaignListViewModel.ListState.EMPTY;
    }

    @Override
    public int getItemViewType(final int position) {
        return isEmptyShown() ? TYPE_EMPTY : TYPE_CAMPAIGN;
    }

    @Override
    public int getItemCount() {
        // For example, no campaigns with EMPTY gives 1, and three campaigns give 3 whatever the
        // state.
        return isEmptyShown() ? 1 : items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_EMPTY) {
            // RecyclerView.ViewHolder is abstract, so the message row uses an empty anonymous
            // subclass that binds nothing.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_campaign_list_empty, parent, false)) {
            };
        }
        return new CampaignViewHolder(inflater.inflate(R.layout.item_campaign_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // The message row must return here: items is empty then, so items.get(position) would
        // throw.
        if (!(holder instanceof CampaignViewHolder)) {
            return;
        }
        final CampaignViewHolder row = (CampaignViewHolder) holder;
        final Campaign campaign = items.get(position);
        final CampaignJsonModel.ContentsInfo info = campaign.getContentsInfo();
        // A null info or null text sets empty text, which clears what a recycled row showed.
        row.title.setText(info != null ? info.getTitle() : null);
        row.detail.setText(info != null ? info.getContentsDetail() : null);
        final String bannerUrl = info != null ? info.getContentsBannerImageUrl() : null;
        if (TextUtils.isEmpty(bannerUrl)) {
            // Clearing drops any pending load and the old banner, so a recycled row never shows
            // another campaign's image.
            Glide.with(fragment).clear(row.banner);
        } else {
            Glide.with(fragment).load(bannerUrl).into(row.banner);
        }
        final String url = info != null ? info.getContentsUrl() : null;
        // Without a URL the listener becomes null, so tapping a recycled row does nothing instead
        // of opening the previous campaign.
        row.itemView.setOnClickListener(TextUtils.isEmpty(url) ? null : new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The web view screen loads the intent's data (the extra is for a screen already open).
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url), v.getContext(),
                        ContentsWebViewActivity.class);
                v.getContext().startActivity(intent);
            }
        });
    }

    /** One campaign row. */
    static class CampaignViewHolder extends RecyclerView.ViewHolder {
        /**
         * The views are looked up once when the holder is created and reused on every bind.
         */
        final ImageView banner;
        final TextView title;
        final TextView detail;

        CampaignViewHolder(final View itemView) {
            super(itemView);
            banner = itemView.findViewById(R.id.iv_campaign_banner);
            title = itemView.findViewById(R.id.tv_campaign_title);
            detail = itemView.findViewById(R.id.tv_campaign_detail);
        }
    }
}
