/*
 * Shows a list of store campaigns in a RecyclerView inside an inflated layout, and hides the whole
 * view when it is given a null list. setCampaignData builds a fresh adapter for each list. For
 * each item, the adapter chooses either a large banner row or a small row with a title, a status
 * icon and an end date. A tap on any row goes from the row's root layout to the adapter's
 * listener, which passes it on to the listener set through setOnItemClickListener, if one is set
 * at tap time.
 */
package com.ixvano.android.dpoint.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.data.CampaignData;

import java.util.Date;
import java.util.List;
import java.util.Locale;

import util.DateFormatter;
import com.ixvano.android.dpoint.util.ImageLoader;

public class StoreCampaignView extends LinearLayout {
	private static final String TAG = StoreCampaignView.class.getSimpleName();
	/**
	 * Holds the result of inflating with this view as an attached root, which LayoutInflater
	 * returns as this view itself, so changing its visibility hides or shows the whole component.
	 */
	private View rootView;

	public StoreCampaignView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * Each call replaces the layout manager and adapter and keeps the given list by reference. An
	 * empty list leaves the view visible with no rows.
	 */
	public void setCampaignData(final List<CampaignData> campaigns) {
		if (campaigns == null) {
			rootView.setVisibility(GONE);
			return;
		}
		rootView.setVisibility(VISIBLE);

		final RecyclerView rv = rootView.findViewById(R.id.rv_campaignList);
		rv.setHasFixedSize(true);
		rv.setLayoutManager(new LinearLayoutManager(getContext()));
		rv.setNestedScrollingEnabled(false);

		final CampaignAdapter adapter = new CampaignAdapter(campaigns);
		rv.setAdapter(adapter);

		// The adapter gets this listener right after it is created, so it is in place before any
		// row is bound. The listener reads itemClickListener on every tap, so
		// setOnItemClickListener may be called before or after this method.
		adapter.setClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(final CampaignData campaignData) {
				if (StoreCampaignView.this.itemClickListener != null) {
					StoreCampaignView.this.itemClickListener.onItemClick(campaignData);
				}
			}
		});
	}

	private static class CampaignAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		private final List<CampaignData> campaigns;

		private OnItemClickListener clickListener;

		CampaignAdapter(final List<CampaignData> campaigns) {
			this.campaigns = campaigns;
		}

		@Override
		public int getItemViewType(final int position) {
			// Type 1 (large) is chosen whenever the description is non-null, even if it is empty,
			// and type 2 (small) otherwise. For example, a description of "" still gets the large
			// row, which then shows the no-image icon.
			return campaigns.get(position).getDescription() != null ? 1 : 2;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

			if (viewType == 1) {
				final View view = LayoutInflater.from(parent.getContext())
						.inflate(R.layout.item_store_campaign_large, parent, false);
				return new LargeCampaignViewHolder(view);
			} else {
				final View view = LayoutInflater.from(parent.getContext())
						.inflate(R.layout.item_store_campaign_small, parent, false);
				return new SmallCampaignViewHolder(view);
			}
		}

		@Override
		public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
			final CampaignData campaignData = campaigns.get(position);

			if (holder instanceof LargeCampaignViewHolder) {
				final LargeCampaignViewHolder largeCampaignViewHolder = (LargeCampaignViewHolder) holder;

				// The large row uses the description as the banner image URL. A null description
				// never reaches this branch, because getItemViewType sends it to the small row.
				if (!TextUtils.isEmpty(campaignData.getDescription())) {
					ImageLoader.getInstance(holder.itemView.getContext())
							.loadUrl(campaignData.getDescription(), largeCampaignViewHolder.bannerImage,
									R.drawable.placeholder_height135_dlogo_a);
				} else {
					ImageLoader.getInstance(holder.itemView.getContext()).loadResource(R.drawable.icon_noimage, largeCampaignViewHolder.bannerImage);
				}

				// Both row kinds use the link URL as the root layout's content description.
				largeCampaignViewHolder.rootLayout.setContentDescription(campaignData.getLinkUrl());
				largeCampaignViewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						// clickListener is read at tap time; setCampaignData sets it right after
						// creating the adapter.
						clickListener.onItemClick(campaignData);
					}
				});
			} else {
				final SmallCampaignViewHolder smallCampaignViewHolder = (SmallCampaignViewHolder) holder;
				final ImageLoader requestManager = ImageLoader.getInstance(holder.itemView.getContext());
				if (!TextUtils.isEmpty(campaignData.getImageUrl())) {
					requestManager.loadUrl(campaignData.getImageUrl(),
							smallCampaignViewHolder.bannerImage, R.drawable.placeholder_height108_dlogo_a);
				} else {
					requestManager.loadResource(R.drawable.icon_noimage, smallCampaignViewHolder.bannerImage);
				}
				// The small row's title text is the link URL.
				smallCampaignViewHolder.titleText.setText(campaignData.getLinkUrl());
				smallCampaignViewHolder.rootLayout.setContentDescription(campaignData.getLinkUrl());

				// Categories other than these two show no status icon.
				switch (campaignData.getCategory()) {
					case NEW:
						smallCampaignViewHolder.statusIcon.setImageResource(R.drawable.icon_new_campaing);
						break;
					case NEAR_THE_END:
						smallCampaignViewHolder.statusIcon.setImageResource(R.drawable.icon_info_campaindeadline);
						break;
					default:
						// Clearing the drawable matters because holders are recycled: without it,
						// a reused row would keep the previous campaign's icon.
						smallCampaignViewHolder.statusIcon.setImageDrawable(null);
						break;
				}

				// An end time of 0 means no end date, and the end text is cleared.
				if (campaignData.getEndTime() != 0) {
					// The end time goes into java.util.Date as milliseconds, and formatDate turns
					// it into text.
					smallCampaignViewHolder.endText.setText(formatDate(campaignData.getEndTime()));
				} else {
					// The text is cleared for the same recycling reason as the status icon, so no
					// earlier row's date is left behind.
					smallCampaignViewHolder.endText.setText("");
				}

				smallCampaignViewHolder.rootLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(final View v) {
						clickListener.onItemClick(campaignData);
					}
				});
			}

		}

		@Override
		public int getItemCount() {
			return campaigns.size();
		}

		void setClickListener(final OnItemClickListener listener) {
			this.clickListener = listener;
		}

		/**
		 * Holds the banner image and the clickable root of the large row layout, looked up once
		 * when the holder is created.
		 */
		class LargeCampaignViewHolder extends RecyclerView.ViewHolder {
			final ImageView bannerImage;
			final LinearLayout rootLayout;

			LargeCampaignViewHolder(final View itemView) {
				super(itemView);
				rootLayout = itemView.findViewById(R.id.ll_root);
				bannerImage = itemView.findViewById(R.id.iv_campaignBannerLarge);
			}
		}

		/**
		 * Holds the five child views of the small row layout, looked up once so that binding does
		 * no further searches.
		 */
		class SmallCampaignViewHolder extends RecyclerView.ViewHolder {
			final ImageView bannerImage;
			final TextView titleText;
			final ImageView statusIcon;
			final TextView endText;
			final RelativeLayout rootLayout;

			SmallCampaignViewHolder(final View itemView) {
				super(itemView);
				rootLayout = itemView.findViewById(R.id.rl_root);
				bannerImage = itemView.findViewById(R.id.iv_campaignBannerSmall);
				titleText = itemView.findViewById(R.id.tv_campaignTitle);
				statusIcon = itemView.findViewById(R.id.iv_statusIcon);
				endText = itemView.findViewById(R.id.iv_end);
			}
		}

		private String formatDate(final long dateTime) {
			// A formatter is fetched on every call with the Japanese locale; the output starts
			// with the ～ sign, followed by year/month/day separated by slashes.
			return DateFormatter.getInstance("～yyyy/MM/dd", Locale.JAPAN).format(new Date(dateTime));
		}
	}

	private void initView(final Context context) {
		rootView = LayoutInflater.from(context).inflate(R.layout.view_store_campaign, this);
	}

	public interface OnItemClickListener {
		void onItemClick(CampaignData campaignData);
	}

	/**
	 * Stays null until setOnItemClickListener is called; while it is null, row taps do nothing.
	 */
	private OnItemClickListener itemClickListener;

	public void setOnItemClickListener(final OnItemClickListener listener) {
		this.itemClickListener = listener;
	}

}
