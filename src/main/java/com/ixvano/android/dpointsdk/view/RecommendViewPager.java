/*
 * Runs an ad carousel that wraps around: the adapter has a dummy page before the first real ad and
 * after the last, and when a swipe lands on a dummy the pager jumps, without animation, to the
 * matching real page once scrolling goes idle. Auto-scroll moves one page every five seconds
 * through a single Handler that stopAutoScroll clears, and each idle state restarts it. A non-null
 * tabLayout mirrors the real index, and the last scrolled position is kept for reportCurrentPage.
 */
package com.ixvano.android.dpointsdk.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixvano.android.dpointsdk.localinterface.TargetRecommendEventListenerInterface;

import session.UserSession;
import item.RecommendPage;
import pager.ProxyAdAdapter;

/**
 * 基本となるViewPager
 */
public class RecommendViewPager extends ViewPager {
    /**
     * 自動スクロール 切り替え間隔時間 5秒
     */
    private static final int SCROLL_DELAY = 5000;
    /**
     * 自動スクロールハンドラー
     */
    private Handler autoScrollHandler;

    /**
     * TabLayout
     */
    private TabLayout tabLayout;

    /**
     * 現在のページポジション
     */
    protected int currentPosition;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param attrs   属性
     */
    public RecommendViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupPageChangeListener();
    }

    /**
     * 指定ページの広告データを確認します。
     *
     * @param position ページ位置
     */
    protected void trackPageView(int position) {
        // The adapter must be a ProxyAdAdapter or this cast throws; without an adapter or a
        // session listener nothing is read.
        ProxyAdAdapter adapter = (ProxyAdAdapter) getAdapter();
        TargetRecommendEventListenerInterface listener = UserSession.getInstance().getTargetRecommendEventListener();

        if (adapter != null && listener != null) {
            // 広告データを取得
            String GIId = adapter.getGiId(position);
            String ampToken = adapter.getAmpToken(position);
            String ampImpressionId = adapter.getAmpImpressionId(position);

            if (!TextUtils.isEmpty(GIId) && !TextUtils.isEmpty(ampToken)) {
                TextUtils.isEmpty(ampImpressionId);
            }
        }
    }


    /**
     * ページスクロールを開始します。
     */
    public void startAutoScroll() {
        // Adapterから広告数を取得しチェック
        ProxyAdAdapter adapter = (ProxyAdAdapter) getAdapter();
        // A null adapter still starts the timer; only a count of one ad or fewer stops it.
        if (adapter != null && adapter.getRealCount() <= 1) {
            // 広告が1枚以下の場合はスクロール不要
            return;
        }

        // 既存のタイマーを停止
        stopAutoScroll();

        // stopAutoScroll has just run, so only one tick is pending even though every tick and
        // every idle state call this method again.
        autoScrollHandler = new Handler();
        autoScrollHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // One past the current item may be the trailing dummy; the page listener then
                // wraps back to page 1.
                int nextItem = getCurrentItem() + 1;
                setCurrentItem(nextItem, true);
                // ループ
                startAutoScroll();
            }
        }, SCROLL_DELAY);
    }

    /**
     * ページスクロールを停止します。
     */
    public void stopAutoScroll() {
        if (autoScrollHandler != null) {
            autoScrollHandler.removeCallbacksAndMessages(null);
            autoScrollHandler = null;
        }
    }

    /**
     * 実際のアイテムのページを画面に表示する。
     * 先頭アイテムの手前、もしくは最後尾のアイテムの後ろにダミーページがあるので、
     * そのダミーページを表示しようとしていたなら、実際のページへ移動する。
     *
     * @param position 次に移動するページ
     */
    public void setCurrentItemReal(int position) {
        // Example with three real ads on pages 1 to 3: position 0 becomes 1, the last adapter
        // position becomes getRealCount(), page 3, and any other position passes through
        // unchanged.
        ProxyAdAdapter adapter = (ProxyAdAdapter) getAdapter();
        // 先頭ダミー
        if (position == 0) {
            position = 1;
        } else if (adapter != null && position == adapter.getCount() - 1) {
            // 末尾ダミー
            position = adapter.getRealCount();
        }

        setCurrentItem(position);
    }

    /**
     * ページ変更リスナーを登録する。
     */
    protected void setupPageChangeListener() {
        addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Page to jump to after a dummy is selected, or -1 for none; it is applied only at
            // idle so the swipe animation finishes first.
            private int pendingPosition = -1;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                trackPageView(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pendingPosition >= 0 && state == ViewPager.SCROLL_STATE_IDLE) {
                    setCurrentItem(pendingPosition, false);
                    pendingPosition = -1;
                }
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    startAutoScroll();
                }
            }

            @Override
            public void onPageSelected(int position) {
                // 選択されたページのアイテムにViewPagerを渡す
                ProxyAdAdapter adapter = (ProxyAdAdapter) getAdapter();
                if (adapter != null) {
                    RecommendPage itemAd = (RecommendPage) adapter.instantiateItem(RecommendViewPager.this, position);
                    itemAd.bind(RecommendViewPager.this);
                }

                // 選択アイテムのタブを選択状態に変更
                int tabPosition = position - 1;

                // With three real ads, selecting page 0 queues page 3 and selects tab 2, and
                // selecting page 4 queues page 1 and selects tab 0; any other page selects tab
                // position - 1.
                if (position == 0 && adapter != null) {
                    pendingPosition = adapter.getRealCount();
                    tabPosition = adapter.getRealCount() - 1;
                } else if (adapter != null && position == adapter.getRealCount() + 1) {
                    pendingPosition = 1;
                    tabPosition = 0;
                }

                if (tabLayout != null) {
                    TabLayout.Tab tab = tabLayout.getTabAt(tabPosition);
                    if (tab != null) {
                        tab.select();
                    }
                }
            }
        });
    }

    /**
     * 現在のページ情報を確認
     */
    public void reportCurrentPage() {
        trackPageView(currentPosition);
    }
}
