/*
 * Dropdown panel for choosing campaign services, built on CampaignOptionFilterBaseView. bindFilter
 * opens the panel and parses the comma-separated service filter into selectedServices. The adapter
 * toggles entries through onServiceSelected, clear-all empties the list, and tapping setting joins
 * the list back into filterData. The clear-all button is enabled and colored as active only while
 * at least one service is selected.
 */
package com.ixvano.android.dpoint.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.data.CampaignListFilterData;

import com.ixvano.android.dpoint.adapter.ServiceFilterAdapter;
import com.ixvano.android.dpoint.analytics.AnalyticsAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * キャンペーン一覧画面のサービス選択のViewクラス
 */
public class CampaignOptionServiceFilterView extends CampaignOptionFilterBaseView implements ServiceFilterAdapter.ServiceFilterListener {
    /**
     * 選ばれたサービスリスト
     */
    private List<String> selectedServices = new ArrayList<>();

    /**
     * アダプター
     */
    private ServiceFilterAdapter adapter;

    public CampaignOptionServiceFilterView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 該当サービスの選択状態反映処理
     *
     * @param serviceFilter サービスフィルタ
     */
    private void applySelectedServices(String serviceFilter) {
        // The old list is cleared first and then replaced by a new list when the filter is
        // non-empty, which is why the adapter is handed the current list afterwards. For example,
        // a,b gives the list a and b, while null or empty gives an empty list.
        selectedServices.clear();
        if (!TextUtils.isEmpty(serviceFilter)) {
            selectedServices = new ArrayList<>(Arrays.asList(serviceFilter.split(",")));
        }
        adapter.setSelectedServices(selectedServices);
        setClearAllButtonState(selectedServices);
    }

    /**
     * オールクリアボタンの状態を適用させる。
     *
     * @param selected サービス
     */
    private void setClearAllButtonState(List<String> selected) {
        Context context = getContext();
        // Without a context the button is left unchanged.
        if (context == null) {
            return;
        }

        // 選択されているものがある場合のみクリアオールを有効に
        if (selected.size() > 0) {
            clearAllButton.setEnabled(true);
            clearAllButton.setTextColor(context.getColor(R.color.campaign_service_all_clear_text));
        } else {
            clearAllButton.setEnabled(false);
            clearAllButton.setTextColor(context.getColor(R.color.campaign_service_inactive_all_clear_text));
        }
    }

    @Override
    public void onServiceSelected(final String s) {
        // クリックされたらそれを削除するか、選択リストに加える
        if (selectedServices.contains(s)) {
            // Toggles by value: with a and b selected, tapping b leaves only a, and tapping c
            // gives a, b and c.
            selectedServices.remove(s);
        } else {
            selectedServices.add(s);
        }
        // Only the clear-all state is refreshed after the toggle; the adapter is not called here.
        setClearAllButtonState(selectedServices);
    }

    /**
     * すべてのサービス選択をクリアします
     */
    @Override
    protected void clearSelection() {
        // Clears the list in place, so the same object stays returned by
        // getServiceOptionChoiceList, and then refreshes the button and the adapter.
        selectedServices.clear();
        setClearAllButtonState(selectedServices);
        adapter.setSelectedServices(selectedServices);
    }

    @Override
    protected void initChildViews() {
        // The service panel shows the clear-all button and the gray line that the order panel
        // hides.
        clearAllButton.setVisibility(VISIBLE);
        grayLine.setVisibility(VISIBLE);
    }

    /**
     * サービスフィルターの画面表示処理
     * @param filterData 絞り込み情報
     */
    public void bindFilter(CampaignListFilterData filterData) {
        // Ignored while already shown; isShown turns true only after the show animation ends.
        if (isFilterShown()) {
            return;
        }

        show();
        this.filterData = filterData;
        //該当サービスの選択状態反映
        applySelectedServices(filterData.getServiceFilter());
    }

    @Override
    protected void setAdapter(RecyclerView recyclerView) {
        if (getContext() == null) {
            return;
        }
        // Built during construction with the initial empty list; bindFilter later hands the
        // adapter the list to display.
        adapter = new ServiceFilterAdapter(getContext(),selectedServices, this);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),3));
        recyclerView.addItemDecoration(new SpaceItemDecoration(getContext()));
        recyclerView.setAdapter(adapter);
    }
    @Override
    protected  String getAnalyticsAction(){
        return AnalyticsAction.CLICK_SERVICE_FILTER.getAction();
    }

    @Override
    protected List<String> getServiceOptionChoiceList() {
        // Returns the field itself, not a copy, for the comma join in the base class.
        return selectedServices;
    }

    @Override
    protected void applySelection() {
        // For example, a list of a and c is stored as a,c, and an empty list stores an empty
        // string.
        filterData.setServiceFilter(TextUtils.join(",", getServiceOptionChoiceList()));
    }
}
