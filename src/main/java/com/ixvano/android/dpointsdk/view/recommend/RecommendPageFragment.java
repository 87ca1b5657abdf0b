/*
 * Shows one deal as a page of a carousel, and reports that deal as displayed when the pager binds
 * the page. newInstance puts the deal into the fragment's arguments. Both onCreateView and bind
 * read it back through getDeal, so the deal is still there after the framework re-creates the
 * fragment. Placeholder deals and missing deals are never reported.
 */
package com.ixvano.android.dpointsdk.view.recommend;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ixvano.android.dpointsdk.core.RecommendDisplayManager;
import com.ixvano.android.dpointsdk.datamanager.SdkDealsInfoData;

import item.RecommendPage;

/**
 * A page of a recommend carousel: one deal. Selecting the page counts the deal as shown
 * ({@link RecommendDisplayManager}).
 */
public class RecommendPageFragment extends Fragment implements RecommendPage {

    private static final String ARG_DEAL = "recommend_page_deal";

    /**
     * @param deal the deal of the page
     * @return the page
     */
    public static RecommendPageFragment newInstance(@NonNull final SdkDealsInfoData deal) {
        // The deal goes into the arguments bundle rather than a field, because the framework
        // restores arguments when it rebuilds the fragment.
        final Bundle args = new Bundle();
        args.putParcelable(ARG_DEAL, deal);
        final RecommendPageFragment fragment = new RecommendPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        final FrameLayout page = new FrameLayout(inflater.getContext());
        final SdkDealsInfoData deal = getDeal();
        // The page view carries only the deal id, as its content description; with no deal the
        // description is null.
        page.setContentDescription(deal == null ? null : deal.getId());
        return page;
    }

    @Override
    public void bind(final ViewPager pager) {
        final SdkDealsInfoData deal = getDeal();
        // Only a real deal reaches onDisplayed: a missing deal and a placeholder are both skipped,
        // and the pager argument is not read.
        if (deal != null && !deal.isPlaceholder()) {
            RecommendDisplayManager.getInstance().onDisplayed(deal.getId());
        }
    }

    @Nullable
    private SdkDealsInfoData getDeal() {
        // Gives null when the fragment has no arguments, for example when it was not created
        // through newInstance.
        return getArguments() == null ? null : (SdkDealsInfoData) getArguments().getParcelable(ARG_DEAL);
    }
}
