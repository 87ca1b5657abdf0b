/*
 * Shows a store's coupons as RecyclerView rows, each with an image, a product name, an optional
 * linked advantage text, an end date and a new mark. setData builds a new adapter over the list.
 * The rows report two kinds of tap: a link tapped inside the advantage text, and a tap on the
 * whole row. Both go to the adapter's listener, which passes them on to the listener set with
 * setOnItemClickListener, if one is set at tap time, along with the coupon's analysis value and,
 * for row taps, its names and label.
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
import com.ixvano.android.dpoint.data.CouponData;

import java.util.List;

import link.LinkParameter;
import com.ixvano.android.dpoint.util.ImageLoader;

public class StoreDetailCouponListView extends LinearLayout {
	private static final String TAG = StoreDetailCouponListView.class.getSimpleName();
	private View rootView;

	public StoreDetailCouponListView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * Each call replaces the layout manager and adapter and keeps the given list by reference.
	 */
	public void setData(final List<CouponData> coupons) {
		final RecyclerView rv = rootView.findViewById(R.id.rv_couponList);
		rv.setHasFixedSize(true);
		rv.setLayoutManager(new LinearLayoutManager(getContext()));
		rv.setNestedScrollingEnabled(false);

		final CouponAdapter adapter = new CouponAdapter(coupons);
		rv.setAdapter(adapter);

		// Forwarding reads itemClickListener on every tap, so the outer listener may be set before
		// or after setData; if none is set, taps do nothing.
		adapter.setClickListener(new OnCouponClickListener() {
			@Override
			public void onCouponLinkClick(final String url, final String analysis) {
				if (StoreDetailCouponListView.this.itemClickListener != null) {
					StoreDetailCouponListView.this.itemClickListener.onCouponLinkClick(url, analysis);
				}
			}

			@Override
			public void onCouponActionClick(final View itemView,
											final String analysis,
											final String couponName,
											final String getLabel,
											final String shopName) {
				if (StoreDetailCouponListView.this.itemClickListener != null) {
					StoreDetailCouponListView.this.itemClickListener.onCouponActionClick(itemView,
							analysis, couponName, getLabel, shopName);
				}
			}
		});
	}


	private static class CouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		private final List<CouponData> coupons;

		private OnCouponClickListener clickListener;

		private CouponAdapter(final List<CouponData> coupons) {
			this.coupons = coupons;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
			final View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.item_store_coupon_detail, parent, false);
			return new CouponViewHolder(view);
		}

		/**
		 * Every child is set, cleared or hidden on each bind, so a recycled holder shows nothing
		 * from its previous coupon.
		 */
		private void bindCoupon(final CouponViewHolder holder, final CouponData coupon) {
			final Context context = holder.itemView.getContext();

			// The image is chosen in this order: URL first, then a drawable resource id, then the
			// placeholder. For example, an empty URL with a resource id of 0 shows the placeholder
			// drawable as the image itself.
			if (!TextUtils.isEmpty(coupon.getImageUrl())) {
				ImageLoader.getInstance(context).loadUrl(coupon.getImageUrl(), holder.productImage,
						R.drawable.placeholder_height78_coupon_b);
			} else if (coupon.getImageResId() != 0) {
				ImageLoader.getInstance(context).loadResource(coupon.getImageResId(), holder.productImage);
			} else {
				ImageLoader.getInstance(context).loadResourceWithPlaceholder(R.drawable.placeholder_height78_coupon_b,
						holder.productImage, R.drawable.placeholder_height78_coupon_b);
			}
			holder.productName.setText(coupon.getProductName());

			if (!TextUtils.isEmpty(coupon.getAdvantage())) {
				// Only the tapped URL and this coupon's analysis value are passed on; the link
				// parameter is not used.
				holder.advantageText.setLinkedText(coupon.getAdvantage(), new LinkClickListener() {
					@Override
					public void onLinkClick(final String url, final LinkParameter linkParameter) {
						if (CouponAdapter.this.clickListener != null) {
							CouponAdapter.this.clickListener.onCouponLinkClick(url, coupon.getAnalysis());
						}
					}
				});

				holder.advantageArea.setVisibility(View.VISIBLE);
			} else {
				// The whole area is hidden rather than the text cleared, so an empty advantage
				// takes up no space.
				holder.advantageArea.setVisibility(View.GONE);
			}

			// A null or empty end date clears the end text.
			if (!TextUtils.isEmpty(coupon.getEndDate())) {
				holder.couponEndText.setText(coupon.getEndDate());
			} else {
				holder.couponEndText.setText("");
			}

			if (coupon.isNew()) {
				holder.newCouponIcon.setVisibility(View.VISIBLE);
			} else {
				holder.newCouponIcon.setVisibility(View.GONE);
			}

			// Row taps pass the tapped view along with the coupon's analysis, coupon name, acquire
			// label and shop name, in the order onCouponActionClick declares them.
			holder.rootLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					if (CouponAdapter.this.clickListener != null) {
						CouponAdapter.this.clickListener.onCouponActionClick(v, coupon.getAnalysis(), coupon.getCouponName(), coupon.getAcquireLabel(), coupon.getShopName());
					}
				}
			});
		}

		@Override
		public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
			final CouponData coupon = coupons.get(position);
			// The cast holds because onCreateViewHolder only ever creates CouponViewHolder.
			final CouponViewHolder couponViewHolder = (CouponViewHolder) holder;
			bindCoupon(couponViewHolder, coupon);
		}

		@Override
		public int getItemCount() {
			return coupons.size();
		}

		void setClickListener(final OnCouponClickListener listener) {
			this.clickListener = listener;
		}

		private static class CouponViewHolder extends RecyclerView.ViewHolder {
			private final RelativeLayout rootLayout;
			private final ImageView productImage;
			private final TextView productName;
			private final LinearLayout advantageArea;
			private final HyperLinkedTextView advantageText;
			private final TextView couponEndText;
			private final ImageView newCouponIcon;

			private CouponViewHolder(final View itemView) {
				super(itemView);
				rootLayout = itemView.findViewById(R.id.rl_root);
				productImage = itemView.findViewById(R.id.iv_productImage);
				productName = itemView.findViewById(R.id.tv_productName);
				advantageArea = itemView.findViewById(R.id.ll_advantageArea);
				advantageText = itemView.findViewById(R.id.tv_couponAdvantage);
				couponEndText = itemView.findViewById(R.id.tv_couponEnd);
				newCouponIcon = itemView.findViewById(R.id.iv_newCoupon);
			}
		}
	}

	// クーポン項目のクリックリスナー
	public interface OnCouponClickListener {
		void onCouponLinkClick(String url, String analysis);

		void onCouponActionClick(View itemView, String analysis, String couponName, String getLabel, String shopName);
	}

	/**
	 * Stays null until setOnItemClickListener is called and is read by the forwarding listener on
	 * each tap.
	 */
	private OnCouponClickListener itemClickListener;

	public void setOnItemClickListener(final OnCouponClickListener listener) {
		this.itemClickListener = listener;
	}

	private void initView(final Context context) {
		rootView = LayoutInflater.from(context).inflate(R.layout.view_store_detail_coupon_list, this);
	}
}
