package stampdetail;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.widget.recyclerview.data.MissionWeldeTorData;
import com.ixvano.android.dpoint.widget.recyclerview.data.StampDetailData;

import java.util.ArrayList;
import java.util.List;

import adapter.ShoppingStampListAdapter;

/**
 * Shows a stamp card and the other cards of its group as pages of the detail screen's pager
 * ({@code R.id.vp_shopping_stamp_detail} under the given root), opened at the card whose progress
 * comes first.
 */
public class StampDetailPresenter {

    private final ViewPager2 viewPager;
    private final PageAdapter adapter = new PageAdapter();

    /**
     * @param root     view holding the pager
     * @param activity the detail screen
     */
    public StampDetailPresenter(@NonNull final View root, @NonNull final Activity activity) {
        viewPager = root.findViewById(R.id.vp_shopping_stamp_detail);
        viewPager.setAdapter(adapter);
    }

    /**
     * Registers a page change callback on the pager.
     *
     * @param callback callback
     * @return the page shown now
     */
    public int registerPageChangeCallback(@NonNull final ViewPager2.OnPageChangeCallback callback) {
        viewPager.registerOnPageChangeCallback(callback);
        return viewPager.getCurrentItem();
    }

    /**
     * Shows the pages of a stamp card: the cards of its group, or the card alone when it has no
     * group.
     *
     * @param data the card and its group
     */
    public void setStampDetailData(@NonNull final StampDetailData data) {
        final List<MissionWeldeTorData> pages = new ArrayList<>();
        int position = 0;
        if (data.getRelatedCards() == null || data.getRelatedCards().isEmpty()) {
            pages.add(data.getCurrent());
        } else {
            // findPosition sorts the related cards into page order.
            position = data.findPosition();
            pages.addAll(data.getRelatedCards());
        }
        adapter.setPages(pages);
        viewPager.setCurrentItem(position, false);
    }

    /**
     * @param position page index
     * @return the stamp card shown on that page
     */
    public MissionWeldeTorData getWeldeTor(final int position) {
        return adapter.pages.get(position);
    }

    /** The pages: one stamp card each. */
    private static class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<MissionWeldeTorData> pages = new ArrayList<>();

        void setPages(final List<MissionWeldeTorData> newPages) {
            pages.clear();
            pages.addAll(newPages);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_shopping_stamp_card, parent, false);
            // ViewPager2 pages must fill the pager.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
            ShoppingStampListAdapter.bindCard(holder.itemView, pages.get(position));
        }

        @Override
        public int getItemCount() {
            return pages.size();
        }
    }
}
