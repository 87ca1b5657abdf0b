package item;

import androidx.viewpager.widget.ViewPager;

/**
 * A page of the recommendation pager ({@link com.ixvano.android.dpointsdk.view.RecommendViewPager}):
 * the pager hands itself to the page when the page is selected.
 */
public interface RecommendPage {
    /**
     * Called when this page becomes the selected page.
     *
     * @param pager the pager showing the page
     */
    void bind(ViewPager pager);
}
