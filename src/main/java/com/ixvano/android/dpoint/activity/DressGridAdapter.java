/*
 * Binds a list of DressItem objects to grid rows, each showing the item's title and a marker while
 * it is selected. A tap on a row hands that row's item to the DressChangeListener, and the adapter
 * does not change any item's selection itself. clearSelection sets every item's flag to false, and
 * the grid shows the change only when its rows are bound again.
 */
package com.ixvano.android.dpoint.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvano.android.dpoint.R;

import java.util.List;

/**
 * きせかえ一覧のアダプター. A tap on an item is handed to the {@link DressChangeListener}.
 */
public class DressGridAdapter extends BaseAdapter {

    /**
     * きせかえ選択の通知先.
     */
    public interface DressChangeListener {
        /**
         * きせかえが選択された.
         * @param item 選択された項目
         */
        void onDressSelected(DressItem item);
    }

    private final Context context;
    /**
     * The list is kept as it is passed in and read on every call, so the count and positions
     * follow its current contents.
     */
    private final List<DressItem> items;
    private final DressChangeListener listener;

    /**
     * @param context コンテキスト
     * @param items 項目
     * @param listener 選択の通知先
     */
    public DressGridAdapter(final Context context, final List<DressItem> items, final DressChangeListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    /**
     * すべての項目の選択を解除する.
     */
    public void clearSelection() {
        for (final DressItem item : items) {
            item.setSelected(false);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public DressItem getItem(final int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The id is simply the position, so an id changes when items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // A recycled row is rebound in full, with its title, marker and click listener all set
        // again, so nothing from its earlier item is left behind.
        final View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_dress, parent, false);
        final DressItem item = getItem(position);
        ((TextView) view.findViewById(R.id.tv_dress_title)).setText(item.getTitle());
        // INVISIBLE keeps the marker's space, so the layout stays the same whether or not the item
        // is selected.
        view.findViewById(R.id.iv_dress_selected).setVisibility(item.isSelected() ? View.VISIBLE : View.INVISIBLE);
        // A new listener is set on each bind and captures this position's item, which replaces the
        // listener from the row's earlier use.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                listener.onDressSelected(item);
            }
        });
        return view;
    }
}
