/*
 * Builds and colours the tab strip of a store detail screen. addTabs appends up to four tabs in a
 * fixed order (accumulate, use, exchange, coupon), skips any whose data is missing, and records
 * each added tab's index in tabPositions. The getters, positionFor and the colour updates all look
 * tabs up through that map, so addTabs must run before them. Colours come from a ColorResolver
 * keyed by TabPosition, and the exchange tab borrows a colour position chosen by the caller. The
 * indicator colour follows the selected tab.
 */
package com.ixvano.android.dpoint.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;
import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.data.StoreInfo;
import com.ixvano.android.dpoint.data.StoreInfoAccumulateTabData;
import com.ixvano.android.dpoint.data.StoreInfoCouponTabData;
import com.ixvano.android.dpoint.data.StoreInfoUseTabData;
import com.ixvano.android.dpoint.enumerate.StoreTab;
import com.ixvano.android.dpoint.enumerate.TabPosition;

import java.util.HashMap;
import java.util.Map;

import colorfactory.ColorResolverFactory;
import colorresolver.ColorResolver;

/**
 * 加盟店詳細画面のカスタムタブレイアウトクラスです.
 */
public class StoreDetailTabLayout extends BaseDressTabLayout {

    /**
     * Keys for tabPositions, one per tab kind this layout can add, independent of the index that
     * tab ends up at.
     */
    private enum TabType {
        ACCUMULATE, USE, EXCHANGE, COUPON
    }

    /**
     * Index of each added tab, filled by addTabs as tabs are appended. A kind that was never added
     * has no entry and reads as -1 through getTabPosition.
     */
    private final Map<TabType, Integer> tabPositions = new HashMap<>();

    /**
     * コンストラクタ.
     *
     * @param context タブ画面のコンテキスト
     * @param attrs   タブビューXMLレイアウト
     */
    public StoreDetailTabLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 滞留ポイント交換の色設定.
     *
     * @param tabPosition タブ位置ステータス
     */
    public void updateExchangeTabColor(int tabPosition) {
        // Returns early when no exchange tab was added, because its position is then -1 and
        // getTabAt yields null. It also returns early when the tab has no custom view to recolour.
        TabLayout.Tab tabAt = getTabAt(getExchangeTabPosition());
        if (tabAt == null) {
            return;
        }
        View customView = tabAt.getCustomView();
        if (customView == null) {
            return;
        }
        // Only the value 1 picks the accumulate colour; any other value, such as 0 or 2, picks the
        // use colour.
        TabPosition exchangeTabPosition = tabPosition == 1 ?
                TabPosition.TAB_ACCUMULATE_POSITION :
                TabPosition.TAB_USE_POSITION;
        // タブ名とインディケーターの色設定
        TextView tv = customView.findViewById(R.id.tv_tab_name);
        ColorResolver colorResolver = new ColorResolverFactory().create(getContext());
        @ColorRes int colorRes = colorResolver.getColorRes(exchangeTabPosition);
        @ColorInt int color = ContextCompat.getColor(getContext(), colorRes);
        tv.setTextColor(color);
        // Sets the shared selected-tab indicator to the same colour as the exchange title.
        setSelectedTabIndicatorColor(color);
    }

    /**
     * 遷移先画面に応じたタブポジションを取得.
     *
     * @param navigatableScene 遷移先画面
     * @return タブポジション
     */
    public int positionFor(StoreTab navigatableScene) {
        // Both exchange variants resolve to the single exchange tab. Returns -1 for any other
        // value and for a kind whose tab was not added, e.g. COUPON when both coupon lists were
        // empty.
        switch (navigatableScene) {
            case USE:
                return getUseTabPosition();
            case ACCUMULATE:
                return getAccumulateTabPosition();
            case ACCUMULATE_EXCHANGE:
            case USE_EXCHANGE:
                return getExchangeTabPosition();
            case COUPON:
                return getCouponTabPosition();
            default:
                return -1;
        }
    }

    /**
     * タブ表示.
     *
     * @param data            {@link StoreInfo}
     * @param accumulateData  {@link StoreInfoAccumulateTabData}
     * @param useData         {@link StoreInfoUseTabData}
     * @param couponData      {@link StoreInfoCouponTabData}
     * @param exchangeTabPosition 交換タブポジション
     */
    public void addTabs(StoreInfo data,
                        StoreInfoAccumulateTabData accumulateData,
                        StoreInfoUseTabData useData,
                        StoreInfoCouponTabData couponData,
                        final TabPosition exchangeTabPosition) {

        ColorResolverFactory colorResolverFactory = new ColorResolverFactory();
        ColorResolver colorResolver = colorResolverFactory.create(getContext());

        // Next free index: each added tab takes it and then increments it, so positions stay
        // contiguous. Example: with no accumulate data, use present, no exchange and coupons
        // present, use is at 0 and coupon at 1, while accumulate and exchange read -1.
        int tabPosition = 0;

        // *********************************
        // 1. ポイント獲得
        // *********************************

        boolean isEnableAcquirePoint = accumulateData != null && data.getDisplayTabTypes().contains("1");
        if (isEnableAcquirePoint) {
            // タブ名
            @StringRes
            int tabNameRes = R.string.tab_accumulate;
            @ColorRes
            int colorRes = colorResolver.getColorRes(TabPosition.TAB_ACCUMULATE_POSITION);
            // タブ生成
            Tab tabView = createSimpleTab(tabNameRes, colorRes, true, false);
            addTab(tabView, tabPosition);
            tabPositions.put(TabType.ACCUMULATE, tabPosition++);
        }

        // *********************************
        // 2. ポイント利用
        // *********************************

        boolean isEnableUsePoint = useData != null && data.getDisplayTabTypes().contains("2");
        if (isEnableUsePoint) {
            // タブ名
            @StringRes
            int tabNameRes = R.string.tab_use;
            @ColorRes
            int colorRes = colorResolver.getColorRes(TabPosition.TAB_USE_POSITION);
            // タブ生成
            Tab tabView = createSimpleTab(tabNameRes, colorRes, tabPosition == 0, tabPosition != 0);
            addTab(tabView, tabPosition);
            tabPositions.put(TabType.USE, tabPosition++);
        }

        // *********************************
        // 3. 滞留ポイント交換
        // *********************************

        boolean isEnableExchange = exchangeTabPosition != null;
        if (isEnableExchange) {
            // タブ名
            @StringRes
            int tabNameRes = R.string.tab_exchange;
            @ColorRes
            int colorRes = colorResolver.getColorRes(exchangeTabPosition);
            // タブ生成
            Tab tabView = createSimpleTab(tabNameRes, colorRes, tabPosition == 0, tabPosition != 0);
            addTab(tabView, tabPosition);
            tabPositions.put(TabType.EXCHANGE, tabPosition++);
        }

        // *********************************
        // 4. クーポン
        // *********************************

        boolean isEnableCoupon = couponData != null
                && (couponData.getCouponList().size() > 0 || couponData.getSubCouponList().size() > 0);
        if (isEnableCoupon) {
            // タブ名
            @StringRes
            int tabNameRes = R.string.tab_coupon;
            @ColorRes
            int colorRes = colorResolver.getColorRes(TabPosition.TAB_COUPON_POSITION);
            // タブ生成
            Tab tabView = createSimpleTab(tabNameRes, colorRes, tabPosition == 0, tabPosition != 0);
            addTab(tabView, tabPosition);
            tabPositions.put(TabType.COUPON, tabPosition++);
        }

    }

    /**
     * タブ背景色表示.
     *
     * @param exchangeTabPosition 交換タブ位置
     */
    public void updateTabColors(final TabPosition exchangeTabPosition) {

        ColorResolverFactory colorResolverFactory = new ColorResolverFactory();
        ColorResolver colorResolver = colorResolverFactory.create(getContext());

        // Recolours each tab by matching its index against the recorded positions. Absent kinds
        // hold -1, which no index in this loop equals, so the chain never matches a missing tab.
        for (int i = 0; i < getTabCount(); i++) {
            TabLayout.Tab tab = getTabAt(i);
            // *********************************
            // 1. ポイント獲得
            // *********************************
            if (i == getAccumulateTabPosition()) {
                updateTabColor(tab, colorResolver.getColorRes(TabPosition.TAB_ACCUMULATE_POSITION));
            }
            // *********************************
            // 2. ポイント利用
            // *********************************
            else if (i == getUseTabPosition()) {
                updateTabColor(tab, colorResolver.getColorRes(TabPosition.TAB_USE_POSITION));
            }
            // *********************************
            // 3. 滞留ポイント交換
            // *********************************
            else if (i == getExchangeTabPosition()) {
                // A null exchange position falls back to the accumulate colour, the same fallback
                // resolveIndicatorColor uses.
                @ColorRes
                int lastEnableTabColor = colorResolver.getColorRes(exchangeTabPosition != null
                        ? exchangeTabPosition
                        : TabPosition.TAB_ACCUMULATE_POSITION);
                updateTabColor(tab, lastEnableTabColor);
            }
            // *********************************
            // 4. クーポン
            // *********************************
            else if (i == getCouponTabPosition()) {
                updateTabColor(tab, colorResolver.getColorRes(TabPosition.TAB_COUPON_POSITION));
            }

        }

        // インディケーターの色設定
        setSelectedTabIndicatorColor(ContextCompat.getColor(getContext(), resolveIndicatorColor(exchangeTabPosition)));
    }

    @Override
    View getBorderView(View tabView) {
        return tabView.findViewById(R.id.indicator);
    }

    @Override
    TextView getTitleView(View tabView) {
        return tabView.findViewById(R.id.tv_tab_name);
    }

    @Override
    TextView getSubtitleView(View tabView) {
        // This tab view has no subtitle, so none is returned.
        return null;
    }

    /**
     * Inflated with this layout as parent for layout parameters but not attached. The layout must
     * contain the indicator and tv_tab_name ids that the overrides above look up.
     */
    @Override
    View createTabView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_store_detail_tab, this, false);
    }

    /**
     * ポイント獲得タブポジションを取得.
     *
     * @return タブポジション
     */
    public int getAccumulateTabPosition() {
        return getTabPosition(TabType.ACCUMULATE);
    }

    /**
     * ポイント利用タブポジションを取得.
     *
     * @return タブポジション
     */
    public int getUseTabPosition() {
        return getTabPosition(TabType.USE);
    }

    /**
     * 滞留ポイント交換タブポジションを取得.
     *
     * @return タブポジション
     */
    public int getExchangeTabPosition() {
        return getTabPosition(TabType.EXCHANGE);
    }

    /**
     * クーポンタブポジションを取得.
     *
     * @return タブポジション
     */
    public int getCouponTabPosition() {
        return getTabPosition(TabType.COUPON);
    }

    /**
     * 選択中のタブに応じてインディケーターの色を設定.
     * 滞留ポイント交換タブ選択中で交換タブポジションが無い場合はポイント獲得の色.
     *
     * @param exchangeTabPosition 交換タブポジション
     */
    public void updateIndicatorColor(TabPosition exchangeTabPosition) {
        int indicatorColorRes = resolveIndicatorColor(exchangeTabPosition);
        setSelectedTabIndicatorColor(ContextCompat.getColor(getContext(), indicatorColorRes));
    }

    /**
     * 選択中のタブに応じたインディケーターの色を取得.
     * 滞留ポイント交換タブ選択中で交換タブポジションが無い場合はポイント獲得の色.
     *
     * @param exchangeTabPosition 交換タブポジション
     * @return タブ色
     */
    private int resolveIndicatorColor(TabPosition exchangeTabPosition) {
        int indicatorColorRes;
        ColorResolverFactory colorResolverFactory = new ColorResolverFactory();
        ColorResolver colorResolver = colorResolverFactory.create(getContext());
        // Compares the selected index with the recorded positions in tab order. A selection
        // matching none of accumulate, use or exchange, coupon included, gets the coupon colour.
        if (getSelectedTabPosition() == getAccumulateTabPosition()) {
            indicatorColorRes = colorResolver.getColorRes(TabPosition.TAB_ACCUMULATE_POSITION);
        } else if (getSelectedTabPosition() == getUseTabPosition()) {
            indicatorColorRes = colorResolver.getColorRes(TabPosition.TAB_USE_POSITION);
        } else if (getSelectedTabPosition() == getExchangeTabPosition()) {
            // Reassigns only the local parameter; the caller's value is left as it was.
            if (exchangeTabPosition == null) {
                exchangeTabPosition = TabPosition.TAB_ACCUMULATE_POSITION;
            }
            indicatorColorRes = colorResolver.getColorRes(exchangeTabPosition);
        } else {
            indicatorColorRes = colorResolver.getColorRes(TabPosition.TAB_COUPON_POSITION);
        }
        return indicatorColorRes;
    }

    private int getTabPosition(TabType type) {
        Integer position = tabPositions.get(type);
        // Maps a missing entry to -1, the same value positionFor returns for unknown scenes, so
        // callers test a single sentinel.
        return position == null ? -1 : position;
    }

}
