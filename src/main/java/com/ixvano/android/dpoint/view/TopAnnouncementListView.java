/*
 * Shows announcements not yet recorded as read in a vertical list, and hides itself when none
 * remain. setAnnouncementData drops entries found in ReadAnnouncementStore's read map, then builds
 * a new adapter over the rest and installs a forwarding listener, so row taps and close taps reach
 * the listener set on the view at the moment of the tap. Each row's icon and close button depend
 * on the entry's type and, for plain announcements, on its level. Closing a row reports it to the
 * listener first and then removes it from the adapter's list.
 */
package com.ixvano.android.dpoint.view;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.data.AnnouncementData;
import com.ixvano.android.dpoint.data.ReadAnnouncementStore;
import com.ixvano.android.dpoint.enumerate.AnnouncementType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TopAnnouncementListView extends LinearLayout {

    private static final String logTag = TopAnnouncementListView.class.getSimpleName();
    private AnnouncementListener listener;

    private View rootView;

    public interface AnnouncementListener {
        void onAnnouncementClick(View view, AnnouncementData announcementInfo);

        void onAnnouncementClose(View view, String id, AnnouncementType type);
    }

    public TopAnnouncementListView(Context context) {
        super(context);
        initView(context);
    }

    public TopAnnouncementListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TopAnnouncementListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }


    /**
     * The read map is keyed by the type's enum name and lists the read ids for that type. Example:
     * a map of ANNOUNCEMENT to [a1] with entries (ANNOUNCEMENT, a1) and (ANNOUNCEMENT, a2) keeps
     * only a2; an entry whose type has no key is kept.
     */
    private List<AnnouncementData> filterUnread(List<AnnouncementData> list) {
        HashMap<String, ArrayList<String>> readMap = new ReadAnnouncementStore(getContext()).getReadMap();
        if (readMap == null) {
            // With no read map the caller's own list is returned, so the adapter later works on,
            // and removes from, that same list.
            return list;
        } else {

            // Otherwise a new list is built in input order and the input is left untouched.
            List<AnnouncementData> filteredList = new ArrayList<AnnouncementData>();
            for (AnnouncementData announcementInfo : list) {
                if (readMap.containsKey(announcementInfo.getType().name())) {
                    ArrayList<String> ids = readMap.get(announcementInfo.getType().name());
                    if (ids.contains(announcementInfo.getId())) continue;
                }
                filteredList.add(announcementInfo);
            }
            return filteredList;
        }

    }

    private void initView(Context context) {
        // Inflating with this view as root returns this view, which setAnnouncementData then
        // searches for the list.
        this.rootView = LayoutInflater.from(context).inflate(R.layout.view_top_announcement_list, this);
    }

    public void setAnnouncementData(List<AnnouncementData> announcementList) {
        // Null or empty input hides the whole view and leaves any earlier adapter in place.
        if (announcementList == null || announcementList.size() == 0) {
            setVisibility(View.GONE);
            return;
        }

        final List<AnnouncementData> filteredList = filterUnread(announcementList);

        if (filteredList.size() == 0) {
            setVisibility(View.GONE);
            return;
        }


        // Each call installs a fresh layout manager and adapter, replacing whatever rows were
        // there.
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_announcementList);

        recyclerView.setHasFixedSize(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        AnnouncementAdapter adapter = new AnnouncementAdapter(getContext(), filteredList);
        recyclerView.setAdapter(adapter);
        // Setting the listener after setAdapter is enough, because the adapter reads it only when
        // a row or button is tapped.
        adapter.setListener(new AnnouncementListener() {
            @Override
            public void onAnnouncementClick(View v, AnnouncementData info) {
                if (listener != null) {
                    listener.onAnnouncementClick(v, info);
                }
            }

            @Override
            public void onAnnouncementClose(View view, String id, AnnouncementType type) {
                if (listener != null) {
                    listener.onAnnouncementClose(view, id, type);
                }
            }
        });

        recyclerView.setNestedScrollingEnabled(false);

        // Shown only once the list is ready; both early returns leave the view GONE.
        setVisibility(View.VISIBLE);

    }

    public void setListener(AnnouncementListener listener) {
        this.listener = listener;
    }

    /**
     * Binds AnnouncementData items to item_top_announcement rows; the context argument is not
     * kept.
     */
    private static class AnnouncementAdapter extends RecyclerView.Adapter {

        private List<AnnouncementData> items;
        private AnnouncementListener listener;

        public AnnouncementAdapter(Context context, List<AnnouncementData> items) {
            this.items = items;
        }

        public AnnouncementViewHolder createAnnouncementViewHolder(ViewGroup parent, @SuppressWarnings("UnusedParameters") int viewType) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_top_announcement, parent, false);

            return new AnnouncementViewHolder(root);
        }

        /**
         * A visible button gets a close handler, while INVISIBLE or GONE clears the handler; rows
         * are recycled, so without clearing it a hidden button would keep an earlier row's
         * handler.
         */
        private void bindCloseButton(ImageButton button, int visibility, final AnnouncementData info) {
            button.setVisibility(visibility);
            boolean isClosable = visibility == View.INVISIBLE || visibility == View.GONE;
            button.setOnClickListener(isClosable ? null : new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The listener hears of the close, with the entry's id and type, before
                        // the row is removed.
                        listener.onAnnouncementClose(v, info.getId(), info.getType());
                    }
                    // Removal goes by equality on the list, followed by a full rebind; this list
                    // may be the caller's own (see filterUnread).
                    items.remove(info);
                    notifyDataSetChanged();
                }
            });
        }

        public void bindItem(AnnouncementViewHolder holder, int position) {

            final AnnouncementData info = items.get(position);
            // Non-announcement types get a visible close button and the geo icon; plain
            // announcements get a visible close button at NORMAL level, while IMPORTANT keeps the
            // button's space but invisible.
            if(info.getType() != AnnouncementType.ANNOUNCEMENT) {
                bindCloseButton(holder.closeButton, View.VISIBLE, info);
                holder.icon.setImageResource(R.drawable.icon_info_geo);
            }else {
                switch (info.getLevel()) {
                    case IMPORTANT:
                        bindCloseButton(holder.closeButton, View.INVISIBLE, info);
                        holder.icon.setImageResource(R.drawable.icon_info_important);
                        break;
                    case NORMAL:
                        bindCloseButton(holder.closeButton, View.VISIBLE, info);
                        holder.icon.setImageResource(R.drawable.icon_info_normal);
                        break;
                }
            }


            holder.titleText.setText(info.getTitle());

            // Tapping anywhere on the row reports the whole entry; the close button has its own
            // handler.
            holder.root.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAnnouncementClick(v, info);
                    }
                }
            });
        }

        public void setListener(AnnouncementListener listener) {
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever creates AnnouncementViewHolder.
            bindItem((AnnouncementViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createAnnouncementViewHolder(parent, viewType);
        }

        /**
         * Fields are private but read by the adapter, which Java allows for nested classes.
         */
        public class AnnouncementViewHolder extends RecyclerView.ViewHolder {
            private ImageView icon;
            private TextView titleText;
            private ImageButton closeButton;
            private RelativeLayout root;

            public AnnouncementViewHolder(View itemView) {
                super(itemView);
                root = (RelativeLayout) itemView.findViewById(R.id.rl_root);
                icon = (ImageView) itemView.findViewById(R.id.iv_announcementIcon);
                titleText = (TextView) itemView.findViewById(R.id.tv_announcementTitle);
                closeButton = (ImageButton) itemView.findViewById(R.id.ib_announcementClose);
            }
        }
    }
}
