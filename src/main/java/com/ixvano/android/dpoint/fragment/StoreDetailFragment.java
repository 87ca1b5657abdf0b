/*
 * Shows one store's detail: its name from the local database and a tab bar whose pages are
 * ProductDetailFragment instances placed in a child container. onCreateView loads the store, fills
 * the tabs, attaches the selection listener and shows the requested or first page; each selection
 * replaces the child page and reports an analytics screen to the activity. The activity is held as
 * callbacks between onAttach and onDetach and must implement StoreDetailCallbacks to receive the
 * store id and the screen reports.
 */
package com.ixvano.android.dpoint.fragment;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.data.StoreInfo;
import com.ixvano.android.dpoint.data.StoreInfoAccumulateTabData;
import com.ixvano.android.dpoint.data.StoreInfoCouponTabData;
import com.ixvano.android.dpoint.data.StoreInfoUseTabData;
import com.ixvano.android.dpoint.design.widget.StoreDetailTabLayout;
import com.ixvano.android.dpoint.enumerate.StoreTab;

import com.ixvano.android.dpoint.analytics.AnalyticsScreen;

import listener.StoreDetailCallbacks;
import com.ixvano.android.dpoint.database.DatabaseExecutor;
import com.ixvano.android.dpoint.database.dao.StoreInfoDao;

/**
 * Store detail: the store's name and a tab for each of its benefits (accumulate, use, coupons),
 * each shown by a {@link ProductDetailFragment}. Tab changes are reported to the hosting screen
 * ({@link StoreDetailCallbacks}) as screen changes.
 */
public class StoreDetailFragment extends Fragment {

    /**
     * Argument keys shared by newInstance and onCreateView.
     */
    private static final String ARG_STORE_ID = "arg_store_id";
    private static final String ARG_SELECTED_TAB = "arg_selected_tab";
    /** Tabs in the order the tab layout adds them. */
    private static final StoreTab[] TABS = {StoreTab.ACCUMULATE, StoreTab.USE, StoreTab.COUPON};

    /**
     * Null when the activity does not implement StoreDetailCallbacks, and after detach; each use
     * checks for null.
     */
    private StoreDetailCallbacks callbacks;
    /**
     * Set in onCreateView; until then it is null, which makes selectTab a no-op.
     */
    private StoreDetailTabLayout tabLayout;

    /**
     * @param storeId     the store
     * @param selectedTab the tab shown first, or null for the first tab
     * @return a new fragment
     */
    public static StoreDetailFragment newInstance(final String storeId, final StoreTab selectedTab) {
        final StoreDetailFragment fragment = new StoreDetailFragment();
        final Bundle args = new Bundle();
        args.putString(ARG_STORE_ID, storeId);
        args.putSerializable(ARG_SELECTED_TAB, selectedTab);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Selects a tab.
     *
     * @param tabNo position of the tab
     */
    public void selectTab(final int tabNo) {
        // Called before the view exists, this does nothing.
        if (tabLayout == null) {
            return;
        }
        // An out-of-range position gives a null tab and is ignored. Selecting the tab that is
        // already selected fires only onTabReselected, which does nothing here.
        final TabLayout.Tab tab = tabLayout.getTabAt(tabNo);
        if (tab != null) {
            tab.select();
        }
    }

    @Override
    public void onAttach(@NonNull final Context context) {
        super.onAttach(context);
        if (context instanceof StoreDetailCallbacks) {
            callbacks = (StoreDetailCallbacks) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_store_detail, container, false);
        final String storeId = requireArguments().getString(ARG_STORE_ID);
        if (callbacks != null) {
            // The store id goes to the activity before the database lookup, so it is set even when
            // the store is not found.
            callbacks.setStoreId(storeId);
        }
        final StoreInfo info = storeId == null ? null : DatabaseExecutor.query(requireContext(),
                new DatabaseExecutor.DatabaseCallback<StoreInfo>() {
                    @Override
                    public StoreInfo process(final SQLiteDatabase db) {
                        return new StoreInfoDao().findById(db, storeId);
                    }
                });
        tabLayout = view.findViewById(R.id.tl_store_detail);
        // Unknown store: only the inflated layout is returned, with no name, tabs or listener.
        if (info == null) {
            return view;
        }
        ((TextView) view.findViewById(R.id.tv_store_detail_name)).setText(info.getStoreName());

        final StoreInfoCouponTabData couponData = new StoreInfoCouponTabData();
        // Coupons are loaded here only to build the coupon tab's data; ProductDetailFragment loads
        // them again when that page is shown.
        couponData.setCoupons(ProductDetailFragment.loadCoupons(requireContext(), storeId));
        tabLayout.addTabs(info, new StoreInfoAccumulateTabData(), new StoreInfoUseTabData(), couponData, null);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                showTab(storeId, tabAt(tab.getPosition()));
            }

            @Override
            public void onTabUnselected(final TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(final TabLayout.Tab tab) {
            }
        });

        // Example: with COUPON requested and positionFor giving 2, selectTab(2) fires
        // onTabSelected, which shows the coupon page. A null tab, a result of -1, or position 0
        // take the else branch instead.
        final StoreTab selectedTab = (StoreTab) requireArguments().getSerializable(ARG_SELECTED_TAB);
        final int position = selectedTab != null ? tabLayout.positionFor(selectedTab) : -1;
        if (position > 0) {
            selectTab(position);
        } else if (tabLayout.getTabCount() > 0 && savedInstanceState == null) {
            // The first tab is selected already; its page is shown here.
            showTab(storeId, tabAt(0));
        }
        return view;
    }

    /**
     * @return the tab at that position of the tab layout, or null
     */
    private StoreTab tabAt(final int position) {
        // Inverse of positionFor: maps a tab-bar position back to its StoreTab by trying each of
        // TABS; a position no tab maps to gives null, which showTab ignores.
        for (final StoreTab tab : TABS) {
            if (tabLayout.positionFor(tab) == position) {
                return tab;
            }
        }
        return null;
    }

    private void showTab(final String storeId, final StoreTab tab) {
        // Skips a null tab and selections arriving while the fragment is not added to its
        // activity.
        if (tab == null || !isAdded()) {
            return;
        }
        // replace removes the previous page, so one ProductDetailFragment at a time sits in the
        // container; commitAllowingStateLoss does not throw after the state has been saved, but
        // such a change may be lost on restore.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fl_store_detail_contents, ProductDetailFragment.newInstance(storeId, tab))
                .commitAllowingStateLoss();
        if (callbacks != null) {
            // USE and COUPON map to their own screens; ACCUMULATE and any other value report the
            // accumulate screen. Both callbacks receive the same screen.
            final AnalyticsScreen screen = tab == StoreTab.USE ? AnalyticsScreen.STORE_DETAIL_USE
                    : tab == StoreTab.COUPON ? AnalyticsScreen.STORE_DETAIL_COUPON
                    : AnalyticsScreen.STORE_DETAIL_ACCUMULATE;
            callbacks.onScreenSelected(screen);
            callbacks.onScreenChanged(screen);
        }
    }
}
