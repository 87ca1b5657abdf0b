/*
 * Renders the filter bar of the campaign list and forwards taps on it to a ClickEventListener. The
 * constructor inflates the layout and caches the child views of four controls: a service filter, a
 * second service filter used on non-default tabs, a display order selector and an entry check
 * toggle. setNarrowDownAreaLayout binds all of them from one CampaignListFilterData, where
 * isNonDefaultTab swaps the service filter variant and hides display order and entry check. The
 * highlight methods mark a control as open with an up arrow, and the bind methods return it to the
 * closed down-arrow state. dispatchTouchEvent filters touches for the whole bar, and the entry
 * check adds its own double-tap guard.
 */
package com.ixvano.android.dpoint.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.data.CampaignListFilterData;

import app.util.AppLogger;

/**
 * キャンペーン一覧画面の絞り込み領域Viewクラス
 */
public class CampaignListNarrowDownAreaView extends LinearLayout {
    private static final String TAG = CampaignListNarrowDownAreaView.class.getSimpleName();
    /**
     * リスナー
     */
    private ClickEventListener clickListener;

    // サービス選択
    private RelativeLayout serviceFilterLayout;
    private TextView serviceFilterText;
    private TextView serviceFilterBadge;
    private ImageView serviceFilterUp;
    private ImageView serviceFilterDown;

    // キャンペーンのみサービス選択
    private RelativeLayout onlyServiceFilterLayout;
    private TextView onlyServiceFilterText;
    private TextView onlyServiceFilterBadge;
    private ImageView onlyServiceFilterUp;
    private ImageView onlyServiceFilterDown;

    // 表示順
    private RelativeLayout displayOrderLayout;
    private TextView displayOrderText;
    private ImageView displayOrderUp;
    private ImageView displayOrderDown;

    // エントリーチェック
    private LinearLayout entryCheckLayout;
    private ImageView entryCheckOff;
    private ImageView entryCheckOn;

    /**
     * 最終タップ時間
     */
    private long lastTapTime = 0;
    /**
     * 最終イベント時間
     */
    private long lastDownTime = 0;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param attrs   AttributeSet
     */
    public CampaignListNarrowDownAreaView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // initViews runs inside the constructor, so every cached view field is set before any
        // public method can be called.
        initViews(context);
    }

    /**
     * 各Viewの初期化処理
     *
     * @param context コンテキスト
     */
    private void initViews(final Context context) {
        // Inflated with attachToRoot true, so the layout's views become children of this
        // LinearLayout and rootView is this view itself.
        final View rootView = LayoutInflater.from(context).inflate(R.layout.view_campaign_list_narrow_down_area, this, true);

        // サービス選択
        serviceFilterLayout = rootView.findViewById(R.id.rl_campaign_item_service_filter);
        serviceFilterText = serviceFilterLayout.findViewById(R.id.tv_campaign_item_service_filter_text);
        serviceFilterBadge = serviceFilterLayout.findViewById(R.id.tv_campaign_item_service_filter_badge);
        serviceFilterUp = serviceFilterLayout.findViewById(R.id.iv_campaign_item_service_filter_up);
        serviceFilterDown = serviceFilterLayout.findViewById(R.id.iv_campaign_item_service_filter_down);

        // キャンペーンのみサービス選択
        onlyServiceFilterLayout = rootView.findViewById(R.id.rl_campaign_item_only_service_filter);
        // Both service filter variants use the same child ids, so each lookup is scoped to its own
        // layout rather than rootView; a lookup from rootView would return the first variant's
        // views.
        onlyServiceFilterText = onlyServiceFilterLayout.findViewById(R.id.tv_campaign_item_service_filter_text);
        onlyServiceFilterBadge = onlyServiceFilterLayout.findViewById(R.id.tv_campaign_item_service_filter_badge);
        onlyServiceFilterUp = onlyServiceFilterLayout.findViewById(R.id.iv_campaign_item_service_filter_up);
        onlyServiceFilterDown = onlyServiceFilterLayout.findViewById(R.id.iv_campaign_item_service_filter_down);

        // 表示順
        displayOrderLayout = rootView.findViewById(R.id.rl_campaign_item_display_order);
        displayOrderText = displayOrderLayout.findViewById(R.id.tv_campaign_item_display_order_text);
        displayOrderUp = displayOrderLayout.findViewById(R.id.iv_campaign_item_display_order_up);
        displayOrderDown = displayOrderLayout.findViewById(R.id.iv_campaign_item_display_order_down);

        // エントリーチェック
        entryCheckLayout = rootView.findViewById(R.id.ll_campaign_item_entry_check);
        entryCheckOff = entryCheckLayout.findViewById(R.id.iv_campaign_item_entry_check_off);
        entryCheckOn = entryCheckLayout.findViewById(R.id.iv_campaign_item_entry_check_on);
    }

    /**
     * 2度押し判定
     *
     * @return 2度押しならtrue
     */
    private boolean isDoubleTap() {
        // 前回のタップから500ms以内の場合、2度押しとみなす
        if (SystemClock.elapsedRealtime() - lastTapTime < 500) {
            // A tap inside the window is rejected without moving lastTapTime, so the window is
            // measured from the last accepted tap. For taps at 10000, 10300 and 10600 ms, the
            // first and third are accepted and the second is rejected.
            return true;
        } else {
            lastTapTime = SystemClock.elapsedRealtime();
            return false;
        }
    }

    /**
     * 表示順を選択状態に
     */
    public void highlightDisplayOrder() {
        AppLogger.debug(TAG, "downDisplayOrderLayout");
        // Marks the order control open; bindDisplayOrder later puts it back to unselected with the
        // down arrow.
        displayOrderLayout.setSelected(true);
        displayOrderUp.setVisibility(VISIBLE);
        displayOrderDown.setVisibility(GONE);
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        // マルチタッチと300ms以内の連続タッチは無視する
        if (ev.getPointerCount() > 1) {
            // Any event with two or more pointers is consumed and never reaches the children, and
            // lastDownTime is left unchanged.
            return true;
        } else if (ev.getDownTime() != lastDownTime) {
            final long timeDiff = ev.getDownTime() - lastDownTime;
            if (timeDiff < 300) {
                return true;
            }
        }
        // Updated only for accepted events, so a dropped gesture never extends the blocking
        // window.
        lastDownTime = ev.getDownTime();
        return super.dispatchTouchEvent(ev);
    }

    /**
     * サービスフィルタを選択状態に
     */
    public void highlightServiceFilter(final CampaignListFilterData filterData) {
        // The tab position is only logged; the variant is chosen by isNonDefaultTab alone.
        int tabPosition = filterData.getRawTab();
        AppLogger.debug(TAG, "downServiceFilterLayout tabPosition=" + tabPosition);
        // Picks the only-service controls on non-default tabs and the regular service filter
        // controls otherwise, matching the variant that bindServiceFilter made visible.
        RelativeLayout layout = (filterData.isNonDefaultTab()) ? onlyServiceFilterLayout :serviceFilterLayout;
        ImageView upButton = (filterData.isNonDefaultTab()) ? onlyServiceFilterUp :serviceFilterUp;
        ImageView downButton = (filterData.isNonDefaultTab()) ? onlyServiceFilterDown : serviceFilterDown;
        layout.setSelected(true);
        upButton.setVisibility(VISIBLE);
        downButton.setVisibility(GONE);
    }

    /**
     * 表示順の表示処理
     *
     * @param filterData data
     */
    public void bindDisplayOrder(CampaignListFilterData filterData) {
        // Non-default tabs hide the order control and skip binding, so its text and click listener
        // keep whatever an earlier default-tab bind set.
        if (filterData.isNonDefaultTab()) {
            displayOrderLayout.setVisibility(GONE);
            return;
        }
        displayOrderLayout.setVisibility(VISIBLE);
        displayOrderText.setText(filterData.getDisplayOrderText(getContext()));
        // Undoes any highlight from highlightDisplayOrder: the control becomes unselected and
        // shows the down arrow.
        displayOrderLayout.setSelected(false);
        displayOrderUp.setVisibility(GONE);
        displayOrderDown.setVisibility(VISIBLE);
        // Each bind replaces the previous click listener rather than adding another one.
        displayOrderLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                AppLogger.debug(TAG, "onClick display order.");
                if (clickListener != null) {
                    clickListener.onDisplayOrderClick();
                }
            }
        });
    }

    /**
     * サービス選択の表示処理
     * @param filterData filterData
     */
    public void bindServiceFilter(final CampaignListFilterData filterData) {
        // Exactly one service filter variant is visible after this call.
        serviceFilterLayout.setVisibility(filterData.isNonDefaultTab() ? GONE : VISIBLE);
        onlyServiceFilterLayout.setVisibility(filterData.isNonDefaultTab() ? VISIBLE : GONE);
        RelativeLayout layout = filterData.isNonDefaultTab() ? onlyServiceFilterLayout : serviceFilterLayout;
        TextView filterText = filterData.isNonDefaultTab() ? onlyServiceFilterText : serviceFilterText;
        TextView filterBadge = filterData.isNonDefaultTab() ? onlyServiceFilterBadge : serviceFilterBadge;
        ImageView upButton = filterData.isNonDefaultTab() ? onlyServiceFilterUp : serviceFilterUp;
        ImageView downButton = filterData.isNonDefaultTab() ? onlyServiceFilterDown : serviceFilterDown;

        // An empty badge string hides the badge and leaves the control unselected. Any non-empty
        // string shows the badge and marks the control selected.
        String serviceBadgeCount = filterData.getServiceBadgeCount(getContext());
        filterText.setText(filterData.getServiceFilterText(getContext()));
        filterBadge.setVisibility(serviceBadgeCount.isEmpty() ? GONE : VISIBLE);
        filterBadge.setText(serviceBadgeCount);
        layout.setSelected(!serviceBadgeCount.isEmpty());
        // Arrows are reset to the closed state even when a non-empty badge leaves the control
        // selected.
        upButton.setVisibility(GONE);
        downButton.setVisibility(VISIBLE);
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                AppLogger.debug(TAG, "onClick service filter.");
                if (clickListener != null) {
                    clickListener.onServiceFilterClick();
                }
            }
        });
    }

    /**
     * エントリーチェックの表示処理
     * @param filterData filterData
     */
    public void setEntryCheckLayout(CampaignListFilterData filterData) {
        // On non-default tabs the entry check is hidden, and its icons and listener are left as
        // they were.
        if (filterData.isNonDefaultTab()) {
            entryCheckLayout.setVisibility(GONE);
            return;
        }
        entryCheckLayout.setVisibility(VISIBLE);
        // The off and on icons are mutually exclusive and are driven by isFilterOn.
        entryCheckOff.setVisibility(filterData.isFilterOn() ? GONE : VISIBLE);
        entryCheckOn.setVisibility(filterData.isFilterOn() ? VISIBLE : GONE);
        entryCheckLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Entry check taps get this 500 ms double-tap check on top of the 300 ms gesture
                // filter in dispatchTouchEvent.
                if (isDoubleTap()) {
                    return;
                }

                AppLogger.debug(TAG, "onClick entry check");
                if (clickListener != null) {
                    clickListener.onEntryCheckClick();
                }
            }
        });
    }

    /**
     * 絞り込み領域の表示更新
     *
     * @param filterData 絞り込み情報
     */
    public void setNarrowDownAreaLayout(CampaignListFilterData filterData) {
        // All three controls are bound from the same data, and each method sets its own visibility
        // for the tab type.
        bindServiceFilter(filterData);
        bindDisplayOrder(filterData);
        setEntryCheckLayout(filterData);
    }

    /**
     * タップイベントに対しての処理の接続
     *
     * @param listener リスナー
     */
    public void setClickEventListener(ClickEventListener listener) {
        // Replaces any previous listener; passing null stops click forwarding.
        clickListener = listener;
    }

    /**
     * タップイベント
     */
    public interface ClickEventListener {
        /**
         * エントリーチェック
         */
        public void onEntryCheckClick();

        /**
         * 表示順を選択
         */
        public void onDisplayOrderClick();

        /**
         * サービス選択
         */
        public void onServiceFilterClick();
    }
}
