/*
 * Lays out shortcuts as a two-column grid whose cells show an icon, a title, an optional linked
 * description and new or limited badges. setShortcutList builds a fresh adapter over the given
 * list and installs a forwarding listener, so taps on a cell or on a description link reach
 * whatever ShortcutClickListener is set on the view at the moment of the tap. The adapter keeps
 * the list reference it was given and reads it on every count and bind. Nested scrolling is
 * switched off on the grid.
 */
package com.ixvano.android.dpoint.view;

import android.content.Context;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.data.ShortcutInfo;

import link.LinkParameter;
import com.ixvano.android.dpoint.util.ImageLoader;

import java.util.List;

public class ShortcutView extends LinearLayout {

    private static final String logTag = ShortcutView.class.getSimpleName();

    private RecyclerView labelList;
    private ShortcutClickListener clickListener;

    /**
     * ショートカットをタップしたときに使用されるコールバック定義です。<br>
     * ショートカット自体のタップでは{@link #onShortcutClick(ShortcutInfo)}が、
     * 説明文中のリンクのタップでは{@link #onLinkClick(String, String)}が呼び出されます。
     */
    public interface ShortcutClickListener {
        void onShortcutClick(ShortcutInfo shortcut);

        void onLinkClick(String urlHttp, String urlNative);
    }

    public ShortcutView(Context context) {
        super(context);
        initView(context);
    }

    public ShortcutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ShortcutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_shortcut, this);
        labelList = (RecyclerView) rootView.findViewById(R.id.rv_labelList);
        // Fixed size tells RecyclerView that adapter changes do not alter its own size, so item
        // changes need not relayout the whole list.
        labelList.setHasFixedSize(true);
        // Span count 2 sets two cells per row.
        GridLayoutManager manager = new GridLayoutManager(context, 2);
        labelList.setLayoutManager(manager);

        labelList.addItemDecoration(new GridItemDecoration(2,2));

        // With nested scrolling off, the list does not dispatch its scroll events to a scrolling
        // parent.
        labelList.setNestedScrollingEnabled(false);

    }

    /**
     * Only stored; the wrapper from setShortcutList reads this field at tap time, so the order of
     * the two calls does not matter.
     */
    public void setOnItemClickListener(final ShortcutClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Each call replaces the adapter, so all cells are rebuilt from the new list; the list is held
     * as given, not copied.
     */
    public void setShortcutList(List<ShortcutInfo> shortcutInfoList) {
        final ShortcutAdapter shortcutAdapter = new ShortcutAdapter(shortcutInfoList);
        shortcutAdapter.setClickListener(new ShortcutClickListener() {
            @Override
            public void onShortcutClick(ShortcutInfo shortcut) {
                if (clickListener != null) {
                    clickListener.onShortcutClick(shortcut);
                }

            }

            @Override
            public void onLinkClick(String urlHttp, String urlNative) {
                if (clickListener != null) {
                    clickListener.onLinkClick(urlHttp, urlNative);
                }

            }
        });
        labelList.setAdapter(shortcutAdapter);
        shortcutAdapter.notifyDataSetChanged();
    }


    /**
     * Static, so it keeps no reference to the enclosing view; taps go through its own
     * clickListener, which setShortcutList points at a forwarding wrapper.
     */
    private static class ShortcutAdapter extends RecyclerView.Adapter {

        private List<ShortcutInfo> shortcuts;
        private ShortcutClickListener clickListener;

        public ShortcutAdapter(List<ShortcutInfo> shortcuts) {
            this.shortcuts = shortcuts;

        }

        /**
         * Every cell is made clickable and given the background_selector drawable; viewType is not
         * used because all cells share one layout.
         */
        public ShortcutViewHolder createShortcutViewHolder(ViewGroup parent, @SuppressWarnings("UnusedParameters") int viewType) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shortcut, parent, false);
            root.setClickable(true);
            root.setBackgroundResource(R.drawable.background_selector);

            return new ShortcutViewHolder(root);

        }

        public void setClickListener(ShortcutClickListener clickListener) {
            this.clickListener = clickListener;
        }

        public void bindShortcut(ShortcutViewHolder holder, int position) {

            // Holders are recycled, so each branch below sets visibility both ways; leaving one
            // out would carry a badge or description over from an earlier item.
            final ShortcutInfo shortcut = shortcuts.get(position);
            // The handler captures this position's item, so a recycled holder gets a fresh handler
            // on each bind.
            holder.root.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onShortcutClick(shortcut);
                    }

                }
            });

            ImageLoader imageLoader = ImageLoader.getInstance(holder.itemView.getContext());
            // Icon choice runs in order: a non-empty URL is loaded with the placeholder passed
            // along, else a non-zero resource id, else the placeholder itself. Example: an empty
            // URL with resource id 0 gives the placeholder.
            if (!TextUtils.isEmpty(shortcut.getIconUrl())) {
                imageLoader.loadUrl(shortcut.getIconUrl(), holder.icon, R.drawable.placeholder_height90_dlogo_b);
            } else if (shortcut.getIconResId() != 0) {
                imageLoader.loadResource(shortcut.getIconResId(), holder.icon);
            } else {
                imageLoader.loadResource(R.drawable.placeholder_height90_dlogo_b, holder.icon);
            }

            holder.title.setText(shortcut.getTitle());
            // A null or empty description hides the text view entirely instead of leaving a blank
            // line.
            if (!TextUtils.isEmpty(shortcut.getDescription())) {
                holder.description.setVisibility(View.VISIBLE);
                holder.description.setLinkedText(shortcut.getDescription(), new LinkClickListener() {
                    @Override
                    public void onLinkClick(String urlHttp, LinkParameter linkParameter) {
                        // The text view reports only http(s) links, so there is no native URL.
                        if (clickListener != null) {
                            clickListener.onLinkClick(urlHttp, null);
                        }
                    }
                });
            } else {
                holder.description.setVisibility(View.GONE);
            }

            if (shortcut.isNew()) {
                holder.newIcon.setVisibility(View.VISIBLE);
            } else {
                holder.newIcon.setVisibility(View.GONE);
            }

            if (shortcut.isLimited()) {
                holder.limitedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.limitedIcon.setVisibility(View.GONE);
            }

        }


        @Override
        public int getItemCount() {
            return shortcuts.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever creates ShortcutViewHolder.
            bindShortcut((ShortcutViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createShortcutViewHolder(parent, viewType);
        }

        /**
         * Fields map one to one onto ids in item_shortcut; newIcon is private but still reachable
         * from the enclosing adapter, as Java allows for nested classes.
         */
        public static class ShortcutViewHolder extends RecyclerView.ViewHolder {
            public RelativeLayout root;
            public BadgeIconView icon;
            public TextView title;
            public HyperLinkedTextView description;
            private ImageView newIcon;
            public ImageView limitedIcon;


            public ShortcutViewHolder(View itemView) {
                super(itemView);
                root = (RelativeLayout) itemView.findViewById(R.id.rl_root);
                icon = (BadgeIconView) itemView.findViewById(R.id.iv_shortcut_icon);
                title = (TextView) itemView.findViewById(R.id.tv_shortcut_title);
                description = (HyperLinkedTextView) itemView.findViewById(R.id.tv_shortcut_description);
                newIcon = (ImageView) itemView.findViewById(R.id.iv_icon_new);
                limitedIcon = (ImageView) itemView.findViewById(R.id.iv_icon_limited_use);

            }
        }


    }
}
