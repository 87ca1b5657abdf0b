package com.ixvano.android.dpoint.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.ixvano.android.dpointsdk.datamanager.SdkDealsInfoData;
import com.ixvano.android.dpointsdk.view.recommend.BaseRecommendPagerAdapter;

import java.util.List;

/**
 * Pages of the message list's recommend carousel (RecommendViewPagerForMessageList). With more
 * than one deal the real pages are framed by two copies at each end: positions 0 and 1 copy the
 * last two deals, the last two positions copy the first two, so the carousel loops.
 */
public class RecommendPagerAdapter extends BaseRecommendPagerAdapter {

    /** Copies at each end of the real pages. */
    private static final int EDGE_COPIES = 2;

    /**
     * @param fm           the fragment manager the pages are added to
     * @param deals        the deals
     * @param launchSource where the carousel is shown
     */
    public RecommendPagerAdapter(@NonNull final FragmentManager fm, @NonNull final List<SdkDealsInfoData> deals,
                                 @NonNull final LaunchSource launchSource) {
        super(fm, deals, launchSource);
    }

    private boolean loops() {
        return getRealCount() > 1;
    }

    @Override
    public int getCount() {
        return loops() ? getRealCount() + EDGE_COPIES * 2 : getRealCount();
    }

    /**
     * @return index of the first deal that is no placeholder (0 when there is none): the carousel
     * starts on it, after the copies
     */
    public int getStartOffset() {
        for (int i = 0; i < deals.size(); i++) {
            if (!deals.get(i).isPlaceholder()) {
                return i;
            }
        }
        return 0;
    }

    /**
     * @return the position of the first copy after the real pages
     */
    public int getEndPosition() {
        return loops() ? getCount() - EDGE_COPIES : getCount();
    }

    @Override
    protected int toDealIndex(final int position) {
        if (!loops()) {
            return position;
        }
        final int real = getRealCount();
        return ((position - EDGE_COPIES) % real + real) % real;
    }
}
