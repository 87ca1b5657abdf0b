package com.ixvano.android.dpointsdk.view.recommend;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ixvano.android.dpointsdk.datamanager.CardDataManager;
import com.ixvano.android.dpointsdk.datamanager.SdkDealsInfoData;

import java.util.ArrayList;
import java.util.List;

import pager.ProxyAdAdapter;

/**
 * Pages of a recommend carousel: one {@link RecommendPageFragment} per recommended deal. The
 * subclass says how pager positions (dummy pages included) map to deals. On {@link #pause()} the
 * position shown is kept in {@link CardDataManager}, so the carousel resumes there.
 */
public abstract class BaseRecommendPagerAdapter extends ProxyAdAdapter {

    /**
     * Where the carousel is shown.
     */
    public enum LaunchSource {
        /** a screen of the app */
        APP,
        /** a screen of the SDK */
        SDK
    }

    /** The deals, in carousel order. */
    protected final List<SdkDealsInfoData> deals;
    private final LaunchSource launchSource;
    private int currentPosition;

    /**
     * @param fm           the fragment manager the pages are added to
     * @param deals        the deals
     * @param launchSource where the carousel is shown
     */
    protected BaseRecommendPagerAdapter(@NonNull final FragmentManager fm, @NonNull final List<SdkDealsInfoData> deals,
                                        @NonNull final LaunchSource launchSource) {
        super(fm);
        this.deals = new ArrayList<>(deals);
        this.launchSource = launchSource;
    }

    /**
     * @param position a pager position
     * @return index of the deal shown at the position
     */
    protected abstract int toDealIndex(int position);

    @NonNull
    @Override
    public Fragment getItem(final int position) {
        return RecommendPageFragment.newInstance(deals.get(toDealIndex(position)));
    }

    @Override
    public void setPrimaryItem(@NonNull final ViewGroup container, final int position, @NonNull final Object object) {
        super.setPrimaryItem(container, position, object);
        currentPosition = position;
    }

    /** @return where the carousel is shown */
    @NonNull
    public LaunchSource getLaunchSource() {
        return launchSource;
    }

    /**
     * Keeps the position shown, for the carousel made next.
     */
    public void pause() {
        CardDataManager.getInstance().setRecommendCurrentPosition(currentPosition);
    }

    @Override
    public int getRealCount() {
        return deals.size();
    }

    /** Deals carry no ad tracking ids. */
    @Override
    public String getGiId(final int position) {
        return null;
    }

    /** Deals carry no ad tracking ids. */
    @Override
    public String getAmpToken(final int position) {
        return null;
    }

    /** Deals carry no ad tracking ids. */
    @Override
    public String getAmpImpressionId(final int position) {
        return null;
    }
}
