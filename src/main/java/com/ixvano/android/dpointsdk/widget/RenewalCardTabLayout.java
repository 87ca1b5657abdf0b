/*
 * Builds the tab strip for the point card and swaps the host fragment's child content when a tab
 * is chosen. setupTabs stores the host, card data and anchor point, then adds the recommend and
 * favorite-coupon tabs through the overridden addTab. For the tab matching currentTab, addTab
 * calls onTabSelected directly. That handler records the tab in CardDataManager and puts a
 * CampaignFragment or CouponFragment in the child container.
 */
package com.ixvano.android.dpointsdk.widget;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.analytics.Analytics;
import com.ixvano.android.dpointsdk.datamanager.CardDataManager;
import com.ixvano.android.dpointsdk.datamanager.SdkCardInfoData;
import com.ixvano.android.dpointsdk.fragment.BaseCardFragment;
import com.ixvano.android.dpointsdk.fragment.CampaignFragment;
import com.ixvano.android.dpointsdk.fragment.CardHostFragment;
import com.ixvano.android.dpointsdk.fragment.CouponFragment;
import com.ixvano.android.dpointsdk.model.RenewalCardTab;

/**
 * 新ポイントカード上のタブレイアウト
 */
public class RenewalCardTabLayout extends TabLayout implements TabLayout.OnTabSelectedListener {

    /**
     * Set only by setupTabs and read by onTabSelected and onInterceptTouchEvent, so setupTabs must
     * run before either is called.
     */
    private CardHostFragment host;

    private SdkCardInfoData cardData;
    private Point anchorPoint;
    /**
     * Stays true until the first onTabSelected call, so the selection made while the tabs are
     * built is not reported to Analytics.
     */
    private boolean initialSelect = true;

    public RenewalCardTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setupTabs(@NonNull CardHostFragment hostFragment, @Nullable SdkCardInfoData cardData, int currentTab, Point anchorPoint) {
        this.host = hostFragment;
        this.cardData = cardData;
        this.anchorPoint = anchorPoint;

       // The tab whose position equals currentTab is added as selected. The listener is registered
       // only afterwards, so that selection reaches onTabSelected once, through addTab's direct
       // call.
       addTab(newTab(), RenewalCardTab.TAB_RECOMMEND.getPosition(), RenewalCardTab.TAB_RECOMMEND.getPosition() == currentTab);
       addTab(newTab(), RenewalCardTab.TAB_FAVORITE_COUPON.getPosition(), RenewalCardTab.TAB_FAVORITE_COUPON.getPosition() == currentTab);

       // リスナ登録
        addOnTabSelectedListener(this);
    }


    @Override
    public void onTabSelected(Tab tab) {
        String label = null;
        BaseCardFragment cardChildFragment;
        RenewalCardTab cardTab = RenewalCardTab.fromPosition(tab.getPosition());

        CardDataManager.getInstance().setCurrentTab(cardTab);
        // 座標をコピーして渡す
        Point point = null;
        // Each fragment gets its own Point, so changes it makes don't move the stored anchor; a
        // null anchor stays null.
        if (anchorPoint != null) {
            point = new Point(anchorPoint);
        }
        switch (cardTab) {
            case TAB_RECOMMEND:
                cardChildFragment = CampaignFragment.newInstance(cardData, point);
                label = "Campaign";
                break;
            case TAB_FAVORITE_COUPON:
                cardChildFragment = CouponFragment.newInstance(cardData, point);
                label = "Coupon";
                break;
            default:
                cardChildFragment = null;
        }
        // ボタンタップを送る
        if(!TextUtils.isEmpty(label) && !initialSelect){
            // For example, the tab chosen during setupTabs sends nothing, and a later tap on the
            // coupon tab sends the label Coupon.
            Analytics.sendEvent("PointCard_v2", "ButtonTap", label, true);
        }
        initialSelect = false;

        // The replace removes the previous tab's fragment from the container in the host's child
        // fragment manager.
        FragmentTransaction transaction = host.getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.renewal_card_child_container, cardChildFragment);
        transaction.commit();
    }

    @Override
    public void onTabUnselected(Tab tab) {

    }

    @Override
    public void onTabReselected(Tab tab) {

    }

    @Override
    public void addTab(@NonNull Tab tab, int position, boolean selected) {
        // The custom view must exist before the icon and title are filled; both come from the
        // RenewalCardTab at the requested position.
        tab.setCustomView(R.layout.item_renewal_card_tab_item);
        final View tabView = tab.getCustomView();
        if (tabView == null) {
            // Without a custom view the tab is neither added nor selected.
            return;
        }
        ImageView tabIcon = tabView.findViewById(R.id.iv_renewal_card_tab_icon);
        tabIcon.setImageResource(RenewalCardTab.fromPosition(position).getIconResId());
        TextView tabTitle = tabView.findViewById(R.id.tv_renewal_card_tab_title);
        tabTitle.setText(RenewalCardTab.fromPosition(position).getTitle());
        super.addTab(tab, position, selected);
        if (selected) {
            onTabSelected(tab);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // タッチを横取りするかはホストフラグメントに委ねる
        return host.shouldBlockTabTouch();
    }
}
