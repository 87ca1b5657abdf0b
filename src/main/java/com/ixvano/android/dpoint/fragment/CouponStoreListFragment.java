/*
 * Lists the stores where coupons can be used, narrowed to one store category picked in the header
 * spinner. onCreateView reads the downloaded categories from the database through loadCategories,
 * which fills categoryIds in step with the spinner titles. initialPosition turns the category
 * argument into a spinner index, and showStores searches the stores of the category id at that
 * index. The header calls showStores again for each selection. categoryIds must be filled before
 * initialPosition or showStores read it.
 */
package com.ixvano.android.dpoint.fragment;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.enumerate.SearchOrder;
import com.ixvano.android.dpoint.enumerate.StoreTab;
import com.ixvano.android.dpoint.json.model.StoreCategoryJsonModel;
import com.ixvano.android.dpoint.view.RenewalCouponStoreListHeaderView;
import com.ixvano.android.dpoint.widget.recyclerview.StoreListView;

import java.util.ArrayList;
import java.util.List;

import adapter.StoreAdapter;
import com.ixvano.android.dpoint.database.DatabaseExecutor;
import com.ixvano.android.dpoint.database.dao.StoreInfoDao;
import search.StoreSearcher;
import store.StoreSearchResult;
import store.StoreSearchResultItem;

/**
 * The stores where coupons can be used, by store category (a spinner in the header; the first
 * entry is all categories). Tapping a store opens its detail on the coupon tab.
 */
public class CouponStoreListFragment extends Fragment {

    private static final String ARG_CATEGORY_ID = "arg_category_id";

    /** Category ids of the spinner entries; the first entry (all) is 0. */
    private final List<Integer> categoryIds = new ArrayList<>();
    private StoreListView storeListView;
    private View emptyView;

    /**
     * @param categoryId the store category selected first, or null for all
     * @return a new fragment
     */
    public static CouponStoreListFragment newInstance(final String categoryId) {
        final CouponStoreListFragment fragment = new CouponStoreListFragment();
        final Bundle args = new Bundle();
        args.putString(ARG_CATEGORY_ID, categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_coupon_store_list, container, false);
        storeListView = view.findViewById(R.id.rv_coupon_store_list);
        emptyView = view.findViewById(R.id.tv_coupon_store_list_empty);
        // Only a tap on a store does anything; taps on store info and store items are ignored.
        storeListView.setOnStoreClickListener(new StoreAdapter.OnStoreClickListener() {
            @Override
            public void onStoreClicked(final String storeId) {
                openStoreDetail(storeId);
            }

            @Override
            public void onStoreInfoClicked(final StoreSearchResult storeInfo) {
            }

            @Override
            public void onStoreItemClicked(final StoreSearchResultItem item) {
            }
        });

        final RenewalCouponStoreListHeaderView header = view.findViewById(R.id.header_coupon_store_list);
        header.setFragment(this);
        // loadCategories must run first: it refills categoryIds, which initialPosition searches.
        // Run in the other order, indexOf would find nothing and the list would always start on
        // all.
        final List<CharSequence> categories = loadCategories(requireArguments().getString(ARG_CATEGORY_ID));
        final int initialPosition = initialPosition(requireArguments().getString(ARG_CATEGORY_ID));
        // The header gets showStores as its selection callback, and the first list is shown right
        // away rather than waiting for a selection.
        header.setCategories(categories, initialPosition, this::showStores);
        showStores(initialPosition);
        return view;
    }

    /**
     * Shows the stores of the category at that spinner position.
     *
     * @param position the spinner position
     */
    private void showStores(final int position) {
        // A position outside the list falls back to id 0, the all entry. With three entries,
        // position 5 searches category 0.
        final int category = position >= 0 && position < categoryIds.size() ? categoryIds.get(position) : 0;
        final List<StoreSearchResultItem> stores = new StoreSearcher(requireContext(), null, StoreTab.COUPON.getValue())
                .search(SearchOrder.NAME, category, "");
        storeListView.showStores(stores, StoreTab.COUPON.getValue());
        // The empty message shows only when the search returns no store.
        emptyView.setVisibility(stores.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void openStoreDetail(final String storeId) {
        // Named, not referenced, as the other screens open the store detail.
        final Intent intent = new Intent().setClassName(requireContext(),
                "com.ixvano.android.dpoint.activity.StoreDetailActivity");
        // The detail screen gets the store id and the COUPON tab, so it opens on the coupon tab.
        intent.putExtra("key.storeId", storeId);
        intent.putExtra("key.selectedTab", StoreTab.COUPON);
        startActivity(intent);
    }

    /**
     * Fills the category ids and returns the spinner texts: all, then the downloaded top-level
     * store categories in their view order.
     */
    private List<CharSequence> loadCategories(final String selectedCategoryId) {
        final StoreCategoryJsonModel model = DatabaseExecutor.query(requireContext(),
                new DatabaseExecutor.DatabaseCallback<StoreCategoryJsonModel>() {
                    @Override
                    public StoreCategoryJsonModel process(final SQLiteDatabase db) {
                        return new StoreInfoDao().loadStoreCategories(db);
                    }
                });
        final List<CharSequence> titles = new ArrayList<>();
        // Cleared so that a view made again does not append a second set of ids and shift every
        // position.
        categoryIds.clear();
        titles.add(getString(R.string.store_category_all));
        categoryIds.add(0);
        // With no downloaded categories the spinner holds only the all entry.
        if (model == null || model.getStoreCategoryList() == null) {
            return titles;
        }
        final List<StoreCategoryJsonModel.StoreCategory> categories = new ArrayList<>();
        for (final StoreCategoryJsonModel.StoreCategoryList item : model.getStoreCategoryList()) {
            final StoreCategoryJsonModel.StoreCategory category = item != null ? item.getStoreCategory() : null;
            // Keeps top-level categories (no parent) whose id parses to a non-zero number. An id
            // of 0, a missing id or one that is not a number would clash with the all entry's 0.
            if (category != null && category.getParentStoreCategoryId() == null
                    && parseId(category.getStoreCategoryId()) != 0) {
                categories.add(category);
            }
        }
        // A missing view order counts as 0, and List.sort is stable, so ties keep their download
        // order. View orders null, 2, 1 sort as null, 1, 2.
        categories.sort((a, b) -> Integer.compare(a.getViewOrder() == null ? 0 : a.getViewOrder(),
                b.getViewOrder() == null ? 0 : b.getViewOrder()));
        for (final StoreCategoryJsonModel.StoreCategory category : categories) {
            // A missing title becomes an empty string, so each id still has a title at the same
            // position.
            titles.add(category.getCategoryTitle() == null ? "" : category.getCategoryTitle());
            categoryIds.add(parseId(category.getStoreCategoryId()));
        }
        return titles;
    }

    private int initialPosition(final String categoryId) {
        // With categoryIds [0, 5, 12], argument "12" gives position 2. An unknown "99" gives -1
        // and falls back to 0 (all).
        final int index = categoryIds.indexOf(parseId(categoryId));
        return index < 0 ? 0 : index;
    }

    /** @return the numeric category id, 0 when absent or not a number */
    private static int parseId(final String id) {
        if (id == null) {
            return 0;
        }
        try {
            // Trimmed, so " 7 " gives 7; "abc" gives 0 through the catch below.
            return Integer.parseInt(id.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
