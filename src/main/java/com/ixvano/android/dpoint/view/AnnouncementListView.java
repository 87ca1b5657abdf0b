/*
 * Shows a vertical list of announcements in a RecyclerView inflated into this layout.
 * setAnnouncementData builds a fresh adapter over the given list, and each row shows a publish
 * date, an importance or spot icon, a title and an optional description with tappable links. Row
 * and link taps flow from the adapter through an internal listener to the one set with
 * setListener. That listener is read at tap time, so it may be set before or after the data.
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

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.enumerate.AnnouncementLevel;
import com.ixvano.android.dpoint.enumerate.AnnouncementType;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import link.LinkParameter;
import com.ixvano.android.dpoint.data.AnnouncementData;
import util.DateFormatter;

public class AnnouncementListView extends LinearLayout {
    private static final String LOG_TAG = AnnouncementListView.class.getSimpleName();

    private View rootView;
    private OnAnnouncementClickListener listener;

    public AnnouncementListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRecyclerView(context);
    }

    private void initRecyclerView(Context context) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this view as root attaches the layout's views to it, so rootView is this
        // view itself.
        rootView = inflater.inflate(R.layout.view_announcement_list, this);
        RecyclerView mRecyclerView = rootView.findViewById(R.id.rv_announcementList);
        // The divider is added only here, so calling setAnnouncementData again does not add
        // another one.
        mRecyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
    }

    public void setAnnouncementData(final List<AnnouncementData> items) {
        RecyclerView mRecyclerView = rootView.findViewById(R.id.rv_announcementList);
        final Context context = getContext();

        // Each call replaces the layout manager and the adapter, so the whole list is rebuilt.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));

        AnnouncementAdapter adapter = new AnnouncementAdapter(items);
        mRecyclerView.setAdapter(adapter);
        // This wrapper reads listener at tap time, so a later setListener still takes effect; with
        // no listener set, taps are ignored.
        adapter.setItemClickListener(new OnAnnouncementClickListener() {
            @Override
            public void onLinkClicked(String url, LinkParameter linkParameter) {
                if (listener != null) {
                    listener.onLinkClicked(url, linkParameter);
                }
            }

            @Override
            public void onItemClicked(View view, AnnouncementData item) {
                if (listener != null) {
                    listener.onItemClicked(view, item);
                }
            }
        });
    }

    public void setListener(OnAnnouncementClickListener listener) {
        this.listener = listener;
    }

    private static class AnnouncementAdapter extends RecyclerView.Adapter<AnnouncementAdapter.ViewHolder> {

        /**
         * The list passed in, not a copy; getItemCount and onBindViewHolder read it directly.
         */
        private final List<AnnouncementData> items;

        private OnAnnouncementClickListener itemListener;

        AnnouncementAdapter(List<AnnouncementData> items) {
            this.items = items;
        }

        @Override
        public AnnouncementAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final Context context = parent.getContext();
            final LayoutInflater inflater = LayoutInflater.from(context);
            final View rootView = inflater.inflate(R.layout.item_announcement, parent, false);

            return new ViewHolder(rootView);
        }

        @Override
        public void onBindViewHolder(AnnouncementAdapter.ViewHolder holder, int position) {
            final AnnouncementData item = items.get(position);

            // Calendar.getInstance uses the device's default time zone, so the shown day follows
            // that zone, while the pattern is formatted with Locale.JAPAN.
            final Calendar publishedDate = Calendar.getInstance();
            publishedDate.setTimeInMillis(item.getPublishedTime());
            // LOCATION items hide the date with INVISIBLE, which keeps its space in the row. Every
            // other item, including one with a null level, shows the date.
            if (item.getLevel() != AnnouncementLevel.LOCATION) {
                holder.publishedDateView.setVisibility(VISIBLE);
                holder.publishedDateView.setText(DateFormatter.getInstance("yyyy/MM/dd", Locale.JAPAN).format(publishedDate.getTime()));
            } else {
                holder.publishedDateView.setVisibility(INVISIBLE);
            }
            // Any type other than ANNOUNCEMENT shows only the spot icon. An ANNOUNCEMENT shows the
            // level icon only when its level is IMPORTANT.
            if (item.getType() != AnnouncementType.ANNOUNCEMENT) {
                holder.levelIcon.setVisibility(GONE);
                holder.spotIcon.setVisibility(VISIBLE);
            } else if (item.getLevel() != null) {
                switch (item.getLevel()) {
                    case IMPORTANT:
                        holder.levelIcon.setVisibility(VISIBLE);
                        holder.spotIcon.setVisibility(GONE);
                        break;
                    case NORMAL:
                    case LOCATION:
                        holder.levelIcon.setVisibility(GONE);
                        holder.spotIcon.setVisibility(GONE);
                        break;
                }
            } else {
                // A null level makes the level icon INVISIBLE rather than GONE, so its space stays
                // reserved.
                holder.levelIcon.setVisibility(INVISIBLE);
                holder.spotIcon.setVisibility(GONE);
            }
            holder.titleView.setText(item.getTitle());

            // Empty or null descriptions are hidden. Otherwise, link taps go through itemListener
            // to the outer listener.
            if (!TextUtils.isEmpty(item.getDescription())) {
                holder.descriptionView.setVisibility(VISIBLE);
                holder.descriptionView.setLinkedText(item.getDescription(), new LinkClickListener() {
                    @Override
                    public void onLinkClick(String url, LinkParameter linkParameter) {
                        if (itemListener != null) {
                            itemListener.onLinkClicked(url, linkParameter);
                        }
                    }
                });
            } else {
                holder.descriptionView.setVisibility(GONE);
            }

            // A new click listener is set on every bind and captures this item, so a recycled
            // holder reports the item it currently shows.
            holder.rootLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemListener != null) {
                        itemListener.onItemClicked(view, item);
                    }
                }
            });
        }

        void setItemClickListener(OnAnnouncementClickListener listener) {
            itemListener = listener;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Looks up the row views once per holder, so binding does not repeat findViewById.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            private final RelativeLayout rootLayout;
            private final TextView publishedDateView;
            private final ImageView levelIcon;
            private final ImageView spotIcon;
            private final TextView titleView;
            private final HyperLinkedTextView descriptionView;

            ViewHolder(View itemView) {
                super(itemView);

                rootLayout = itemView.findViewById(R.id.rl_root);
                publishedDateView = itemView.findViewById(R.id.tv_publishedDate);
                levelIcon = itemView.findViewById(R.id.iv_level);
                spotIcon = itemView.findViewById(R.id.iv_spot);
                titleView = itemView.findViewById(R.id.tv_title);
                descriptionView = itemView.findViewById(R.id.tv_description);
            }
        }
    }

    /**
     * onLinkClicked gets the tapped link's url and LinkParameter from a description. onItemClicked
     * gets the tapped row view and its data.
     */
    public interface OnAnnouncementClickListener {
        void onLinkClicked(String text, LinkParameter linkParameter);
        void onItemClicked(View view, AnnouncementData announcement);
    }
}
