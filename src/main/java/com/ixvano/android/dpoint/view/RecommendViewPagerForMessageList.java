/*
 * A recommendation ViewPager for the message list whose first two and last two pages act as copies
 * near the opposite end. When one of those edge positions is selected, the page change listener
 * records the matching position, and once scrolling goes idle it jumps there without animation and
 * restarts auto scroll. setCurrentItemReal maps requests for the very first or last page onto
 * inner positions derived from the adapter's offsets.
 */
package com.ixvano.android.dpoint.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.ixvano.android.dpoint.adapter.RecommendPagerAdapter;
import com.ixvano.android.dpointsdk.core.RecommendDisplayManager;
import com.ixvano.android.dpointsdk.view.RecommendViewPager;

import item.RecommendPage;

/**
 * メッセージ一覧用のレコメンドViewPagerクラス<br>
 * 先頭・末尾付近の項目が選択された場合、スクロール停止後に反対側の対応する位置へ移動する<br>
 */
public class RecommendViewPagerForMessageList extends RecommendViewPager {
    /**
     * コンストラクタ<br>
     * @param context コンテキスト
     * @param attrs アトリビュート
     */
    public RecommendViewPagerForMessageList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * カレントアイテムを指定位置で移動<br>
     * @param pos 指定位置
     */
    @Override
    public void setCurrentItemReal(int pos) {
        // A request for position 0 goes to getStartOffset()+2, or to 2 when there is no adapter; a
        // request for the last index goes to getEndPosition()-1; any other position is used
        // unchanged.
        RecommendPagerAdapter pagerAdapter = (RecommendPagerAdapter) getAdapter();
        int targetPos = pos;
        if (pos == 0) {
            // 一番左で指定された場合
            targetPos = ((pagerAdapter != null) ? pagerAdapter.getStartOffset() : 0) + 2;
        } else if ((pagerAdapter != null) && (pos == pagerAdapter.getCount() - 1)) {
            // 一番右で指定された場合
            targetPos = pagerAdapter.getEndPosition() - 1;
        }
        setCurrentItem(targetPos);
    }

    /**
     * 一時停止からの再開<br>
     * The screen is in front again: the recommend display resumes and the page shown is reported.
     */
    public void onResumeAfterPause() {
        // Unpauses the shared RecommendDisplayManager before reporting, so the page report is made
        // with the display already running.
        RecommendDisplayManager.getInstance().setPaused(false);
        reportCurrentPage();
    }

    @Override
    protected void setupPageChangeListener() {
        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

            private int mPendingPosition = -1;

            @Override
            public void onPageSelected(int position) {
                RecommendPagerAdapter pagerAdapter = (RecommendPagerAdapter) getAdapter();
                if (pagerAdapter != null) {
                    // The selected page is fetched through instantiateItem and bound to this pager
                    // each time it becomes selected.
                    RecommendPage page = (RecommendPage) pagerAdapter.instantiateItem(RecommendViewPagerForMessageList.this, position);
                    page.bind(RecommendViewPagerForMessageList.this);
                }

                if (pagerAdapter != null) {
                    if (position == 1) {
                        // With 10 pages: selecting 1 queues 7, 0 queues 6, 8 queues 2 and 9 queues
                        // 3; middle positions queue nothing.
                        mPendingPosition = pagerAdapter.getCount() - 2 - 1;
                    } else if (position == 0) {
                        mPendingPosition = pagerAdapter.getCount() - 2 - 2;
                    } else if (position == pagerAdapter.getCount() - 2) {
                        mPendingPosition = 2;
                    } else if (position == pagerAdapter.getCount() - 1) {
                        mPendingPosition = 3;
                    }
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Every scroll callback updates currentPosition and calls trackPageView, so a page
                // is tracked as soon as it starts entering view.
                currentPosition = position;
                trackPageView(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // 先頭・末尾付近の項目が選択されていた場合、スクロール停止時に対応する位置へ移動する
                if ((mPendingPosition >= 0) && (state == ViewPager.SCROLL_STATE_IDLE)) {
                    // The jump waits for SCROLL_STATE_IDLE so it does not cut into the swipe, and
                    // uses no animation; the pending value is then cleared so it happens only
                    // once.
                    setCurrentItem(mPendingPosition, false);
                    mPendingPosition = -1;
                }
                // Auto scroll restarts on every idle state, whether or not a jump was made.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    startAutoScroll();
                }
            }
        };
        addOnPageChangeListener(pageChangeListener);
    }
}
