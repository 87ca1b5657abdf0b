/*
 * Builds coupon category tabs from a CouponCategory list. setCategories must run before tabs are
 * added, since addTab reads the categories, the selected index and the CouponTabSelector. Each tab
 * picks a layout by category type, shows the category name and, for customers-only and
 * first-arrival categories, may show a new-arrival badge. Touching a tab other than the selector's
 * current one updates the selector and refreshes the screen through ScreenRefresher.
 */
package com.ixvano.android.dpoint.design.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.enumerate.CouponCategoryType;

import adapter.CouponTabSelector;

import manager.ScreenRefresher;

import java.util.List;

import data.CouponCategory;
import data.FirstArrivalCategory;
import com.ixvano.android.dpoint.data.CouponNewArrivalStore;

/**
 * タブエリア用クラス
 *
 */
public class CouponCategoryTabLayout extends TabLayout {

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param attrs   アトリビュート
     */
    public CouponCategoryTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * タブタッチリスナー
     */
    private class CouponTabTouchListener implements OnTouchListener {

        /**
         * コンストラクタ
         *
         * @param index 対象タブindex
         */
        private CouponTabTouchListener(final int index) {
            tabIndex = index;
        }

        /**
         * タブタッチ処理
         *
         * @param v     ビュー
         * @param event モーションイベント
         * @return 常にfalse
         */
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // onTouch runs for every motion event, so the first event on a new tab, normally the
            // down, selects and refreshes, while later events of the same gesture see an equal
            // index and return; false keeps normal TabLayout handling.
            if (tabIndex == tabSelector.getSelectedIndex()) {
                return false;
            }
            tabSelector.selectIndex(tabIndex);
            ScreenRefresher.getInstance().refresh();
            return false;
        }

        /** 対象タブインデックス */
        private final int tabIndex;

    }

    /**
     * カテゴリタブ設定.
     *
     * @param couponCategoryItems カテゴリリスト一覧
     * @param selectedTabIndex    選択タブindex
     * @param tabSelector         タブ選択状態の管理
     */
    public void setCategories(List<CouponCategory> couponCategoryItems, int selectedTabIndex, CouponTabSelector tabSelector) {
        categories = couponCategoryItems;
        selectedIndex = selectedTabIndex;
        this.tabSelector = tabSelector;
    }

    /**
     * タブ構築処理.
     * （各タブの状態構築もここで行う）
     *
     * @param tab      作成タブ
     * @param position 対象タブindex
     * @param selected タブの選択状態
     */
    @Override
    public void addTab(Tab tab, final int position, boolean selected) {
        // Without stored categories the tab is dropped without being added.
        if (null == categories || categories.size() < position) {
            return;
        }
        // Favorite, customers-only and first-arrival categories use their own layouts and every
        // other type shares the menu tab layout; each of them must contain the title view looked
        // up below.
        if (categories.get(position).getCategoryType() == CouponCategoryType.FAVORITE) {
            tab.setCustomView(R.layout.item_coupon_favorite_tab_menu_tab);
        } else if (categories.get(position).getCategoryType() == CouponCategoryType.CUSTOMERS_ONLY) {
            tab.setCustomView(R.layout.item_coupon_tab_customers_only);
        } else if (categories.get(position).getCategoryType() == CouponCategoryType.FIRST_ARRIVAL) {
            tab.setCustomView(R.layout.item_coupon_tab_first_arrival);
        } else {
            tab.setCustomView(R.layout.item_coupon_tab_menu_tab);
        }
        View view = tab.getCustomView();
        if (null == view) {
            return;
        }

        final TextView test = (TextView) view.findViewById(R.id.tv_coupon_detail_tab_menu);
        test.setText(categories.get(position).getName());
        // The listener is never removed, so centering is applied again on each layout pass of the
        // title.
        test.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                test.setGravity(Gravity.CENTER_HORIZONTAL);
            }
        });
        // The tab at position 0 hides its vertical border view.
        if (position == 0) {
            view.findViewById(R.id.v_coupon_tab_vertical_border).setVisibility(View.GONE);
        }
        if(categories.get(position).getCategoryType() == CouponCategoryType.CUSTOMERS_ONLY &&
                DocomoApplication.getInstance().hasCustomersOnlyNewArrival()) {
            view.findViewById(R.id.iv_coupon_customers_only_new_arrival_badge).setVisibility(View.VISIBLE);
        }
        // A first-arrival category must be a FirstArrivalCategory; its badge shows only when it is
        // new and the arrival store count is 0, and the application's first-arrival flag is then
        // set.
        if(categories.get(position).getCategoryType() == CouponCategoryType.FIRST_ARRIVAL) {
            if(getContext() != null && ((FirstArrivalCategory)categories.get(position)).isNewArrival()) {
                CouponNewArrivalStore newArrivalStore = new CouponNewArrivalStore(getContext());
                if(newArrivalStore.getArrivalCount() == 0) {
                    view.findViewById(R.id.iv_coupon_first_arrival_new_arrival_badge).setVisibility(View.VISIBLE);
                    DocomoApplication.getInstance().setFirstArrivalNewFlag(true);
                }
            }
        }
        view.setOnTouchListener(new CouponTabTouchListener(position));
        // Selection comes from the stored index, not from the selected argument.
        super.addTab(tab, position, (selectedIndex == position));
    }

    /**
     * カテゴリーリスト
     */
    private List<CouponCategory> categories;
    /**
     * カテゴリーインデックス
     */
    private int selectedIndex;

    private CouponTabSelector tabSelector;

}
