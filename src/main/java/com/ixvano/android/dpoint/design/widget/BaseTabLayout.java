package com.ixvano.android.dpoint.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

/**
 * TabLayout whose tabs use a custom view. A subclass supplies the tab view and says where its
 * title, subtitle and selection indicator are; this class fills them in and shows the indicator
 * on the selected tab only.
 */
public abstract class BaseTabLayout extends TabLayout {

    public BaseTabLayout(Context context) {
        super(context);
        init();
    }

    public BaseTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        addOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                updateTabView(tab, true);
            }

            @Override
            public void onTabUnselected(Tab tab) {
                updateTabView(tab, false);
            }

            @Override
            public void onTabReselected(Tab tab) {
                updateTabView(tab, true);
            }
        });
    }

    /**
     * Adds a tab built from {@link #createTabView()}.
     *
     * @param title    the tab title
     * @param subTitle the subtitle, or null when the tab has none
     * @return the added tab
     */
    public Tab addCustomTab(CharSequence title, CharSequence subTitle) {
        View tabView = createTabView();
        TextView titleView = findTitleView(tabView);
        if (titleView != null) {
            titleView.setText(title);
        }
        TextView subTitleView = findSubTitleView(tabView);
        if (subTitleView != null) {
            subTitleView.setText(subTitle);
            subTitleView.setVisibility(subTitle == null ? View.GONE : View.VISIBLE);
        }
        Tab tab = newTab().setCustomView(tabView);
        addTab(tab);
        updateTabView(tab, tab.isSelected());
        return tab;
    }

    private void updateTabView(Tab tab, boolean selected) {
        View tabView = tab.getCustomView();
        if (tabView == null) {
            return;
        }
        tabView.setSelected(selected);
        View indicator = findIndicatorView(tabView);
        if (indicator != null) {
            indicator.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /** Title view inside a tab view made by {@link #createTabView()}. */
    abstract TextView findTitleView(View tabView);

    /** Subtitle view inside a tab view, or null when the tabs have none. */
    abstract TextView findSubTitleView(View tabView);

    /** Selection indicator inside a tab view. */
    abstract View findIndicatorView(View tabView);

    /** Inflates a new, unattached tab view. */
    abstract View createTabView();
}
