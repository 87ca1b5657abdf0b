package pager;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Adapter of the looping recommendation pager
 * ({@link com.ixvano.android.dpointsdk.view.RecommendViewPager}): the real ads are framed by a dummy
 * page at each end, and each page carries its ad's tracking ids. Each page is a fragment (a
 * {@link item.RecommendPage}).
 */
public abstract class ProxyAdAdapter extends FragmentStatePagerAdapter {

    /**
     * @param fm the fragment manager the pages are added to
     */
    protected ProxyAdAdapter(@NonNull final FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    /** @return the number of real ads (without the dummy pages) */
    public abstract int getRealCount();

    /**
     * @param position page position
     * @return the ad's GI id of the page, or null
     */
    public abstract String getGiId(int position);

    /**
     * @param position page position
     * @return the ad's AMP token of the page, or null
     */
    public abstract String getAmpToken(int position);

    /**
     * @param position page position
     * @return the ad's AMP impression id of the page, or null
     */
    public abstract String getAmpImpressionId(int position);
}
