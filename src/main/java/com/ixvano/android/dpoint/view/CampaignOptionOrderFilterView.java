/*
 * Dropdown panel for choosing the campaign list sort order, built on CampaignOptionFilterBaseView.
 * bindOrderFilter opens the panel and records the order on entry. The adapter reports each tap
 * through onOrderSelected, and tapping setting writes the selection back into filterData through
 * applySelection. isOrderChanged compares the current choice with the order on entry, treating a
 * missing order as popularity.
 */
package com.ixvano.android.dpoint.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvano.android.dpoint.data.CampaignListFilterData;
import com.ixvano.android.dpoint.enumerate.OrderType;

import com.ixvano.android.dpoint.adapter.OrderFilterAdapter;
import com.ixvano.android.dpoint.analytics.AnalyticsAction;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * キャンペーン一覧画面の表示順のViewクラス
 */
public class CampaignOptionOrderFilterView extends CampaignOptionFilterBaseView implements OrderFilterAdapter.OrderFilterListener {

    /**
     * 元のオーダー保管用変数
     */
    private String initialOrder;
    /**
     * 選択された表示順
     */
    private String selectedOrder;
    /**
     * アダプター
     */
    private OrderFilterAdapter adapter;
    /**
     * コンテキスト
     */
    private final WeakReference<Context> contextRef;

    public CampaignOptionOrderFilterView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Held weakly; once the context is gone, getOrderLabel returns null.
        contextRef = new WeakReference<>(context);
        initView(context);
    }

    /**
     * 表示順の取得
     * @param key ソート
     * @return 表示順の項目
     */
    private String getOrderLabel(String key) {
        // Empty or unknown keys, or a collected context, give null; only the three known order
        // keys map to a label.
        if (key == null || TextUtils.isEmpty(key)) {
            return null;
        }
        Context context = contextRef.get();
        if (context == null) {
            return null;
        }

        if (TextUtils.equals(key, OrderType.POPULARITY.getKey())) {
            return OrderType.POPULARITY.getLabel(context);
        } else if (TextUtils.equals(key, OrderType.NEW_ARRIVAL.getKey())) {
            return OrderType.NEW_ARRIVAL.getLabel(context);
        } else if (TextUtils.equals(key, OrderType.NEAR_THE_END.getKey())) {
            return OrderType.NEAR_THE_END.getLabel(context);
        }
        return null;
    }

    @Override
    protected void initChildViews() {
        // The order panel hides clear-all and the gray line, and its clearSelection does nothing.
        clearAllButton.setVisibility(GONE);
        grayLine.setVisibility(GONE);
    }

    /**
     * Orderフィルターの画面表示処理
     *
     * @param filterData 絞り込み情報
     */
    public void bindOrderFilter(CampaignListFilterData filterData) {
        // Ignored while the panel is already shown; isShown turns true only after the show
        // animation ends.
        if (isFilterShown()) {
            return;
        }

        show();
        this.filterData = filterData;
        selectedOrder = filterData.getViewKind();
        initialOrder = selectedOrder;
        // A missing view kind keeps selectedOrder null but records popularity as the initial
        // order, so isOrderChanged treats null and popularity as the same.
        if (selectedOrder == null) {
            initialOrder = OrderType.POPULARITY.getKey();
        }

        // The adapter receives the display label, not the key, or null when the key is unknown.
        adapter.setSelectedOrder(getOrderLabel(selectedOrder));
    }

    @Override
    protected String getAnalyticsAction() {
        return AnalyticsAction.CLICK_SORT.getAction();
    }

    @Override
    protected void setAdapter(RecyclerView recyclerView) {
        if (getContext() == null) {
            return;
        }
        // Runs during construction, when selectedOrder is still null; the actual selection arrives
        // later through bindOrderFilter. The grid shows three options per row.
        adapter = new OrderFilterAdapter(getContext(),selectedOrder, this);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),3));
        recyclerView.addItemDecoration(new SpaceItemDecoration(getContext()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onOrderSelected(final String s) {
        // Stores the reported value as the pending order; filterData is unchanged until
        // applySelection runs.
        selectedOrder = s;
    }

    /**
     * 表示順では選択クリアは行わない
     */
    @Override
    protected void clearSelection() { }

    @Override
    protected List<String> getServiceOptionChoiceList() {
        // Wraps the single choice in a mutable one-element list for the comma join in the base
        // class.
        return new ArrayList<>(Collections.singletonList(selectedOrder));
    }

    @Override
    protected void applySelection() {
        // Called only from the setting button's tracking path, so cancel and background taps never
        // reach filterData.
        filterData.setViewKind(selectedOrder);
    }

    /**
     * オーダー変更のフラグ
     *
     * @return オーダーが変更されていればtrue
     */
    public boolean isOrderChanged() {
        // For example, entering with no view kind gives an initial order of popularity. Choosing
        // nothing leaves selectedOrder null, which maps to popularity, so the result is false;
        // choosing any other key makes it true.
        String currentOrder = selectedOrder == null ? OrderType.POPULARITY.getKey() : selectedOrder;
        return !TextUtils.equals(initialOrder, currentOrder);
    }
}
