package adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.enumerate.StoreTab;
import com.ixvano.android.dpoint.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import item.StoreItem;
import store.StoreSearchResult;
import store.StoreSearchResultItem;

/**
 * Adapter of a store list: one row per store (logo, name, and under it the store's coupon count
 * in a coupon list, its description otherwise). A tap on a row is reported to the listener.
 */
public class StoreAdapter extends RecyclerView.Adapter<StoreAdapter.StoreViewHolder> {

    /**
     * Told of taps on a store row; a tap reports the row, its store and the store id, in that
     * order.
     */
    public interface OnStoreClickListener {
        /**
         * @param storeId the tapped store's id
         */
        void onStoreClicked(String storeId);

        /**
         * @param storeInfo the tapped store
         */
        void onStoreInfoClicked(StoreSearchResult storeInfo);

        /**
         * @param item the tapped row
         */
        void onStoreItemClicked(StoreSearchResultItem item);
    }

    private final Context context;
    /** The store type of the list ({@link StoreTab} value); 5 (coupon) shows coupon counts. */
    private final int storeType;
    private final List<StoreItem> items = new ArrayList<>();
    private OnStoreClickListener listener;

    /**
     * @param context   any context
     * @param storeType the store type of the list ({@link StoreTab} value)
     */
    public StoreAdapter(final Context context, final int storeType) {
        this.context = context;
        this.storeType = storeType;
    }

    public void setOnStoreClickListener(final OnStoreClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the shown items.
     *
     * @param items the items
     */
    public void setItems(final List<? extends StoreItem> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * @return the shown items
     */
    public List<StoreItem> getItems() {
        return items;
    }

    @Override
    public int getItemViewType(final int position) {
        return items.get(position).getViewType();
    }

    @NonNull
    @Override
    public StoreViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        return new StoreViewHolder(LayoutInflater.from(context).inflate(R.layout.item_store_search_result, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final StoreViewHolder holder, final int position) {
        final StoreItem item = items.get(position);
        if (!(item instanceof StoreSearchResultItem)) {
            return;
        }
        final StoreSearchResultItem storeItem = (StoreSearchResultItem) item;
        final StoreSearchResult info = storeItem.getStoreInfo();
        holder.name.setText(info.getStoreName());
        final String sub = storeType == StoreTab.COUPON.getValue()
                ? context.getResources().getQuantityString(R.plurals.store_coupon_count, info.getCouponCount(), info.getCouponCount())
                : info.getDescription();
        holder.sub.setText(sub);
        holder.sub.setVisibility(TextUtils.isEmpty(sub) ? View.GONE : View.VISIBLE);
        ImageLoader.getInstance(context).loadUrl(info.getLogoUrl(), holder.logo, R.drawable.placeholder_height34_dlogo_b);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onStoreItemClicked(storeItem);
                listener.onStoreInfoClicked(info);
                listener.onStoreClicked(info.getStoreId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** A store row. */
    static class StoreViewHolder extends RecyclerView.ViewHolder {
        final ImageView logo;
        final TextView name;
        final TextView sub;

        StoreViewHolder(final View itemView) {
            super(itemView);
            logo = itemView.findViewById(R.id.iv_store_logo);
            name = itemView.findViewById(R.id.tv_store_name);
            sub = itemView.findViewById(R.id.tv_store_sub);
        }
    }
}
