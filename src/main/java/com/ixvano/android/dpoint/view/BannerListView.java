/*
 * Shows one banner category as a title, an optional large banner image, a horizontally scrolling
 * list of banner cards and a "more" area. setData binds a BannerCategory to these views and
 * rebuilds the RecyclerView's adapter and layout manager on every call. Clicks from the large
 * banner, the cards and the more area are all forwarded to the single listener held by this view.
 * That field is read at click time, so setOnItemClickListener may be called before or after
 * setData, and clicks are dropped while it is null.
 */
package com.ixvano.android.dpoint.view;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.data.BannerCategory;
import com.ixvano.android.dpoint.data.BannerInfo;
import com.ixvano.android.dpoint.util.ImageLoader;
import android.text.TextUtils;

import java.util.List;

/**
 * バナーリストビュー
 *
 */

public class BannerListView extends LinearLayout {
    /** LOG TAG. */
    private static final String TAG = "BannerListView";

    /** バナー一覧. */
    private RecyclerView recyclerView;
    /** カテゴリ タイトル. */
    private TextView categoryTitle;
    /** ラージバナービュー. */
    private FreeHeightPicassoView largeBanner;
    /** もっとみる. */
    private LinearLayout moreArea;

    /** Item click リスナー. */
    private BannerItemClickListener itemClickListener = null;

    public BannerListView(Context context) {
        super(context);
        initView(context);
    }

    public BannerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BannerListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * ビュー初期化.
     *
     * @param context context オブジェクト
     */
    private void initView(Context context) {
        // Inflating with this view as the root attaches the layout's children directly to this
        // LinearLayout. The lookups below must follow the inflate so the fields refer to the
        // attached views.
        View root = LayoutInflater.from(context).inflate(R.layout.view_banner_list, this);
        categoryTitle = (TextView) root.findViewById(R.id.tv_categoryTitle);
        largeBanner = (FreeHeightPicassoView) root.findViewById(R.id.iv_largeBanner);
        recyclerView = (RecyclerView) root.findViewById(R.id.rv_bannerList);
        moreArea = (LinearLayout) root.findViewById(R.id.ll_more_area);
    }

    /**
     * ビューに表示するデータを設定する.
     *
     * @param category データ
     */
    public void setData(final BannerCategory category) {

        // category must not be null, because its title is read before anything else is bound.
        categoryTitle.setText(category.getTitle());

        moreArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    // Sends the category's more-tag, not a per-item tag, through onTagClick.
                    itemClickListener.onTagClick(category.getMoreTag());
                }
            }
        });

        final BannerInfo info = category.getLargeBanner();
        boolean isSetLargeBanner = false;
        // A non-empty image URL wins over a resource id, and a resource id of 0 counts as absent.
        // With neither, the large banner is hidden.
        if (info != null) {
            if (!TextUtils.isEmpty(info.getLargeImageUrl())) {
                largeBanner.setVisibility(View.VISIBLE);
                largeBanner.loadImage(info.getLargeImageUrl());
                largeBanner.setContentDescription(info.getTitle());
                isSetLargeBanner = true;
            } else if (info.getLargeImageResId() != 0) {
                largeBanner.setVisibility(View.VISIBLE);
                ImageLoader.getInstance(getContext()).load(info.getLargeImageResId(), largeBanner);
                largeBanner.setContentDescription(info.getTitle());
                isSetLargeBanner = true;
            } else {
                largeBanner.setVisibility(View.GONE);
            }
        } else {
            largeBanner.setVisibility(View.GONE);
        }
        // The click listener is cleared when no image was set, so a later setData call without a
        // large banner does not keep forwarding the previous BannerInfo.
        if (isSetLargeBanner) {
            largeBanner.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(info);
                    }
                }
            });

        } else {
            largeBanner.setOnClickListener(null);
        }

        List<BannerInfo> items = category.getBanners();
        // The adapter keeps a reference to this list rather than a copy.
        BannerAdapter adapter = new BannerAdapter(items);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        // The relay reads itemClickListener at click time rather than capturing it, so a listener
        // set after setData still receives card clicks.
        adapter.setListener(new BannerItemClickListener() {
            @Override
            public void onItemClick(BannerInfo item) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(item);
                }
            }

            @Override
            public void onTagClick(String tag) {
                if (itemClickListener != null) {
                    itemClickListener.onTagClick(tag);
                }
            }
        });
    }

    /**
     * クリックリスナー設定.
     *
     * @param listener アイテムクリックリスナー
     */
    public void setOnItemClickListener(BannerItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * バナー アダプタ.
     *
     */
    private static class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.BannerViewHolder> {

        /**
         * Relay installed by setData; card taps are ignored while it is null.
         */
        private BannerItemClickListener listener = null;

        private List<BannerInfo> items;

        public static class BannerViewHolder extends RecyclerView.ViewHolder {

            public LinearLayout rootLayout;
            public ImageView bannerImage;
            public TextView titleText;
            /**
             * Margins read from the inflated layout when the holder is created. onBindViewHolder
             * restores them before applying the first-item or last-item overrides.
             */
            public int defaultLeftMargin;
            public int defaultRightMargin;

            public BannerViewHolder(View itemView) {
                super(itemView);
                rootLayout = (LinearLayout) itemView.findViewById(R.id.ll_root);
                bannerImage = (ImageView) itemView.findViewById(R.id.iv_banner);
                titleText = (TextView) itemView.findViewById(R.id.tv_banner_title);
                // rootLayout's layout params must be MarginLayoutParams, or this cast fails.
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) rootLayout.getLayoutParams();
                defaultLeftMargin = lp.leftMargin;
                defaultRightMargin = lp.rightMargin;
            }
        }

        public BannerAdapter(List<BannerInfo> items) {
            this.items = items;
        }

        @Override
        public BannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = null;
            // viewType comes from getItemViewType: 1 selects the coupon layout, 2 the campaign
            // layout, and any other value the plain banner layout.
            switch (viewType) {
                case 1:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner_layout_coupon, parent, false);
                    break;

                case 2:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner_layout_campaign, parent, false);
                    break;

                default:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner_layout_banner, parent, false);
                    break;
            }
            // Every card is made clickable and given the selector background, whatever its layout.
            view.setClickable(true);
            view.setBackgroundResource(R.drawable.background_selector);

            return new BannerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final BannerViewHolder v, int pos) {
            Context context = v.itemView.getContext();
            final BannerInfo info = items.get(pos);

            v.rootLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(info);
                    }
                }
            });

            // Holders are recycled, so a holder first bound at position 0 would otherwise keep its
            // widened left margin at a middle position. Resetting to the saved defaults first
            // prevents that. defaultParams and params below are the same object.
            ViewGroup.MarginLayoutParams defaultParams = (ViewGroup.MarginLayoutParams) v.rootLayout.getLayoutParams();
            defaultParams.setMargins(v.defaultLeftMargin, defaultParams.topMargin, v.defaultRightMargin, defaultParams.bottomMargin);
            // With a single item, position 0 is also the last position, and only the left override
            // applies because of the else-if.
            if (pos == 0) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.rootLayout.getLayoutParams();
                int margin = context.getResources().getDimensionPixelSize(R.dimen.margin_first_list_margin_left);
                params.setMargins(margin, params.topMargin, params.rightMargin, params.bottomMargin);
            } else if (pos == items.size() - 1) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.rootLayout.getLayoutParams();
                int margin = context.getResources().getDimensionPixelSize(R.dimen.margin_last_list_margin_right);
                params.setMargins(params.leftMargin, params.topMargin, margin, params.bottomMargin);
            }

            v.titleText.setText(info.getTitle());
            // Image source order is a non-empty URL, then a non-zero resource id, then the
            // placeholder drawable itself. Every load also passes the placeholder.
            if (!TextUtils.isEmpty(info.getImageUrl())) {
                ImageLoader.getInstance(context).load(info.getImageUrl(), v.bannerImage, R.drawable.placeholder_height135_dlogo_a);
            } else if (info.getImageResId() != 0) {
                ImageLoader.getInstance(context).load(info.getImageResId(), v.bannerImage, R.drawable.placeholder_height135_dlogo_a);
            } else {
                ImageLoader.getInstance(context).load(R.drawable.placeholder_height135_dlogo_a, v.bannerImage, R.drawable.placeholder_height135_dlogo_a);
            }
        }

        public void setListener(BannerItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            final BannerInfo info = items.get(position);
            // Maps the banner type to the view type read by onCreateViewHolder. BANNER and any
            // unlisted type map to 0.
            switch (info.getType()) {
                case BANNER:
                    return 0;
                case COUPON:
                    return 1;
                case CAMPAIGN:
                    return 2;
                default:
                    return 0;
            }
        }
    }

    /**
     * バナーアイテムクリックリスナー.
     *
     */
    public interface BannerItemClickListener {
        /**
         * Called with the tapped BannerInfo from a card or from the large banner.
         */
        void onItemClick(BannerInfo item);

        /**
         * Called with the category's more-tag when the more area is tapped.
         */
        void onTagClick(String tag);
    }
}
