/*
 * Shows link categories as a two-column grid. setLinkData flattens each LinkCategory into a
 * full-width header row, one cell per link item using that item's own column span, and a
 * one-column filler when the item spans add up to an odd number. The same flattened list feeds
 * both the GridLayoutManager's span lookup and the adapter, so their positions agree. The adapter
 * builds header, item and filler views by ItemType code. Taps on items whose action is ACCUMULATE
 * or USE are forwarded to the listener held by this view.
 */
package com.ixvano.android.dpoint.view;

import android.content.Context;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.data.LinkCategory;
import com.ixvano.android.dpoint.data.LinkItemInfo;
import com.ixvano.android.dpoint.types.LinkAction;
import com.ixvano.android.dpoint.util.ImageLoader;
import app.util.AppLogger;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * リンクリストビュー.
 *
 */

public class LinkListView extends LinearLayout {
    /** LOG TAG. */
    private static final String TAG = "LinkListView";

    /** リンクリスト ビュー. */
    private RecyclerView recyclerView;

    /** Item click リスナー. */
    private LinkItemClickListener itemClickListener = null;

    /**
     * コンストラクタ.
     *
     * @param context コンテキスト
     */
    public LinkListView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * コンストラクタ.
     *
     * @param context コンテキスト
     * @param attrs 属性セット
     */
    public LinkListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * コンストラクタ.
     *
     * @param context コンテキスト
     * @param attrs 属性セット
     * @param defStyle Styleセット
     */
    public LinkListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * ビュー初期化.
     *
     * @param context コンテキスト
     */
    private void initView(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.view_linklist, this);
        recyclerView = (RecyclerView) root.findViewById(R.id.rv_linkList);
        // The RecyclerView's size does not depend on adapter contents. Nested scrolling is off, so
        // the grid does not dispatch nested scroll events to a scrolling parent.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * ビューに表示するデータを設定する.
     *
     * @param category データ
     */
    public void setLinkData(List<LinkCategory> category) {

        // category must not be null, and each category's item list is iterated without a null
        // check.
        final List<LinkItem> items = new ArrayList<>();

        for (LinkCategory one : category) {
            // A header spans both columns and carries the category title as its subtitle, with the
            // category icon URL stored in its title.
            LinkItem header = new LinkItem();
            header.setSubtitle(one.getTitle());
            header.setType(ItemType.HEADER);
            header.setSpanSize(2);
            header.setTitle(one.getIconUrl());
            items.add(header);
            int total = 0;
            List<LinkItemInfo> infoList = one.getItems();
            for (LinkItemInfo info : infoList) {
                LinkItem item = new LinkItem();
                item.setSubtitle(info.getLabel());
                item.setType(ItemType.ITEM);
                item.setDescription(info.getDescription());
                // The grid has 2 columns, so a span size must be at most 2 for GridLayoutManager
                // to place the cell.
                item.setSpanSize(info.getSpanSize());
                item.setTitle(info.getIconUrl());
                item.setTag(info.getTag());
                item.setExtra(info.getExtra());
                item.setAction(info.getAction());
                item.setLimited(info.isLimited());
                items.add(item);
                total += info.getSpanSize();
            }

            // 2列グリッドの空き枠をダミーで埋める
            if (total % 2 != 0) {
                // For item spans 1, 2, 1, 1 the total is 5, so one filler cell of span 1 is
                // appended before the next header.
                LinkItem dummy = new LinkItem();
                dummy.setType(ItemType.DUMMY);
                dummy.setSpanSize(1);
                items.add(dummy);
            }
        }

        // Two columns; headers use both, so each category starts on its own row.
        GridLayoutManager manager = new GridLayoutManager(this.getContext(), 2);

        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Reads from the same list that is given to the adapter below, so position indexes
                // line up.
                return items.get(position).getSpanSize();
            }
        });
        recyclerView.setLayoutManager(manager);

        LinkAdapter adapter = new LinkAdapter(items);
        // The relay reads itemClickListener at click time, so a listener set later still receives
        // taps.
        adapter.setListener(new LinkItemClickListener() {
            @Override
            public void onItemClick(String dpointAppLifeGameTag, String lifeGameTag) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(dpointAppLifeGameTag, lifeGameTag);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * クリックリスナー設定.
     *
     * @param listener アイテムクリックリスナー
     */
    public void setOnItemClickListener(LinkItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * アイテムクリックリスナー.
     *
     */
    public interface LinkItemClickListener {
        /**
         * クリックリスナー.
         *
         * @param dpointAppLifeGameTag タグ
         * @param lifeGameTag ラベル
         */
        void onItemClick(String dpointAppLifeGameTag, String lifeGameTag);
    }

    /**
     * リンク アダプタ.
     *
     */
    private static class LinkAdapter extends RecyclerView.Adapter<LinkAdapter.LinkViewHolder> {

        /** リンク アダプタ View Holder. */
        public static class LinkViewHolder extends RecyclerView.ViewHolder {

            /**
             * Which fields are filled depends on the view type. Headers set rootLayout, labelText
             * and topDivider; items and fillers set rootLayout, iconView, labelText and
             * limitedIcon, leaving the rest null.
             */
            public LinearLayout rootLayout;
            public ImageView iconView;
            public TextView labelText;
            public View topDivider;
            public ImageView limitedIcon;

            public LinkViewHolder(View itemView, int type) {
                super(itemView);
                // Fillers take the else branch, so they look up the item-layout views as well.
                if (type == ItemType.HEADER.getCode()) {
                    rootLayout = (LinearLayout) itemView.findViewById(R.id.ll_root);
                    labelText = (TextView) itemView.findViewById(R.id.tv_label_category);
                    topDivider = itemView.findViewById(R.id.top_divider);
                } else {
                    rootLayout = (LinearLayout) itemView.findViewById(R.id.ll_root);
                    iconView = (ImageView) itemView.findViewById(R.id.iv_icon_item);
                    labelText = (TextView) itemView.findViewById(R.id.tv_label_item);
                    limitedIcon = (ImageView) itemView.findViewById(R.id.iv_icon_limited_use);
                }
            }
        }

        private List<LinkItem> items;
        private LinkItemClickListener listener;

        public LinkAdapter(final List<LinkItem> items) {
            this.items = items;
        }

        @Override
        public LinkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            // Fillers reuse the item layout but stay unclickable with a white background. Real
            // items get clickability and the selector background.
            if (viewType == ItemType.HEADER.getCode()) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_link_header, parent, false);
            } else if (viewType == ItemType.DUMMY.getCode()) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_link_item, parent, false);
                view.setBackgroundResource(android.R.color.white);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_link_item, parent, false);
                view.setClickable(true);
                view.setBackgroundResource(R.drawable.background_selector);
            }
            return new LinkViewHolder(view, viewType);
        }

        @Override
        public void onBindViewHolder(final LinkViewHolder v, int position) {

            final LinkItem item = this.items.get(position);

            if (item == null) {
                return;
            }

            if (item.getType() == ItemType.HEADER) {

                // The first header sets all four margins to its current left margin and hides its
                // top divider. Later headers show the divider again, which matters because a
                // recycled holder may have had it hidden.
                if (position == 0) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.rootLayout.getLayoutParams();
                    params.setMargins(params.leftMargin, params.leftMargin, params.leftMargin, params.leftMargin);
                    v.rootLayout.setLayoutParams(params);

                    if (v.topDivider != null) {
                        v.topDivider.setVisibility(View.GONE);
                    }

                } else {
                    if (v.topDivider != null) {
                        v.topDivider.setVisibility(View.VISIBLE);
                    }
                }

                v.labelText.setText(item.getSubtitle());
            } else if (item.getType() == ItemType.DUMMY) {
                // Fillers show the divider color, replacing the white background set at creation.
                v.rootLayout.setBackgroundResource(R.color.dividerColor_link_list);
            } else {
                ImageLoader imageLoader = ImageLoader.getInstance(v.itemView.getContext());

                // limitedIcon is switched both ways because the holder may have been bound to a
                // different item before.
                if (item.isLimited()) {
                    v.limitedIcon.setVisibility(View.VISIBLE);
                } else {
                    v.limitedIcon.setVisibility(View.GONE);
                }

                // Icon source order is a non-empty title (the icon URL), then a non-zero count
                // used as a resource id, then the placeholder itself.
                if (!TextUtils.isEmpty(item.getTitle())) {
                    imageLoader.load(item.getTitle(), v.iconView, R.drawable.placeholder_height34_dlogo_b);
                } else if (item.getCount() != 0) {
                    imageLoader.load(item.getCount(), v.iconView, R.drawable.placeholder_height34_dlogo_b);
                } else {
                    imageLoader.load(R.drawable.placeholder_height34_dlogo_b, v.iconView, R.drawable.placeholder_height34_dlogo_b);
                }
                v.labelText.setText(item.getSubtitle());
                v.rootLayout.setBackgroundResource(R.color.dividerColor_link_list);
                v.rootLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap is forwarded only when both extra and tag are non-null. The
                        // listener then receives the description and the subtitle, not these two
                        // values.
                        String tag = item.getExtra();
                        String lifeGameTag = item.getTag();
                        if (tag != null && lifeGameTag != null) {
                            AppLogger.d("dpoint", TAG + ".onClick tag:" + item.getDescription());
                            // ACCUMULATE and USE forward the same arguments, and any other action
                            // does nothing.
                            switch (item.getAction()) {
                                case ACCUMULATE:
                                    if (listener != null) {
                                        listener.onItemClick(item.getDescription(), item.getSubtitle());
                                    }
                                    break;
                                case USE:
                                    if (listener != null) {
                                        listener.onItemClick(item.getDescription(), item.getSubtitle());
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                });
            }
        }

        public void setListener(LinkItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // View type codes are the ItemType codes: 0 for a header, 1 for an item and 2 for a
            // filler.
            return items.get(position).getType().getCode();
        }
    }

    /**
     * リンク アイテム.
     *
     */
    private class LinkItem {

        /**
         * Column span in the 2-column grid: 2 for headers, 1 for fillers, and the data's value for
         * items.
         */
        private int spanSize;

        private ItemType type;

        /**
         * Icon URL used as the image source for items; headers also store their category icon URL
         * here.
         */
        private String title;

        /**
         * Label text shown for headers and items, and passed to the listener as the second
         * argument on a tap.
         */
        private String subtitle;

        /**
         * Used as an image resource id when title is empty and this value is non-zero.
         */
        private int count;

        private boolean limited;

        private String tag;

        /**
         * Passed to the listener as the first argument and written to the log on a tap.
         */
        private String description;

        private String extra;

        private LinkAction action;

        public ItemType getType() {
            return type;
        }

        public void setType(ItemType type) {
            this.type = type;
        }

        public LinkAction getAction() {
            return action;
        }

        public void setAction(LinkAction action) {
            this.action = action;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public int getCount() {
            return count;
        }

        public void setLimited(boolean limited) {
            this.limited = limited;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setSpanSize(int spanSize) {
            this.spanSize = spanSize;
        }

        public int getSpanSize() {
            return spanSize;
        }

        public boolean isLimited() {
            return limited;
        }

        public String getExtra() {
            return extra;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }
    }

    /**
     * アイテムタイプ.
     *
     */
    private enum ItemType {

        /**
         * These codes are what getItemViewType returns and what onCreateViewHolder and the holder
         * constructor compare against.
         */
        HEADER(0),

        ITEM(1),

        DUMMY(2);

        private int code;

        ItemType(int code) {
            this.code = code;
        }

        private int getCode() {
            return code;
        }
    }
}
