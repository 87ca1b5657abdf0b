/*
 * Tab bar for the invalid point screen, with two tabs whose colors follow the current dress
 * region. setupTabs resolves the region's tab color, builds both tabs through the base class's
 * buildTab and adds each at the position the fragment's tab types define. The find methods tell
 * the base class where the indicator, title and subtitle sit inside the inflated
 * item_invalid_point_tab layout. updateTabColor extends the base coloring to the subtitle of the
 * selected tab, and applyRegionColor recolors the tabs for a new region.
 */
package com.ixvano.android.dpoint.design.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;
import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.dress.DressColorLoader;
import com.ixvano.android.dpoint.enumerate.DressType;
import com.ixvano.android.dpoint.fragment.InvalidPointFragment;

public class InvalidPointTabLayout extends BaseDressTabLayout {

    public InvalidPointTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @NonNull
    @Override
    View findIndicator(@NonNull View customView) {
        return customView.findViewById(R.id.indicator);
    }

    @NonNull
    @Override
    TextView findTitleView(@NonNull View customView) {
        return customView.findViewById(R.id.tv_tab_name);
    }

    @Nullable
    @Override
    TextView findSubTitleView(@NonNull View customView) {
        return customView.findViewById(R.id.tv_tab_sub_name);
    }

    @Override
    @NonNull
    View createTabView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_invalid_point_tab, this, false);
    }

    @Override
    void updateTabColor(@Nullable TabLayout.Tab tab, @ColorRes int colorId) {
        super.updateTabColor(tab, colorId);
        if (tab == null) {
            return;
        }
        View custom = tab.getCustomView();
        if (custom == null) {
            return;
        }
        TextView subTitleView = findSubTitleView(custom);
        if (subTitleView == null
                || TextUtils.isEmpty(subTitleView.getText())
                || !tab.isSelected()) {
            return;
        }
        subTitleView.setTextColor(ContextCompat.getColor(getContext(), colorId));
    }

    /**
     * Both tabs pass tab_d_point as the first argument to buildTab. The first tab passes -1 as
     * resId, so it keeps the default title size; the limited tab passes a real string and gets the
     * smaller size.
     */
    private TabLayout.Tab createTab(@StringRes int resId, @ColorRes int colorId, boolean showSubTitle, boolean selected, boolean isShowIcon) {
        TabLayout.Tab tab = buildTab(R.string.tab_d_point, resId, colorId, showSubTitle, selected);
        View customView = tab.getCustomView();
        if (customView == null) {
            return tab;
        }
        int visibility = isShowIcon ? View.VISIBLE : View.GONE;
        // The expiration or limited icon is hidden with GONE rather than INVISIBLE, so it takes no
        // space when absent.
        View imageView = customView.findViewById(R.id.iv_tab_expiration_date_title_icon);
        imageView.setVisibility(visibility);
        // A tab with secondary text uses a smaller title size.
        if (resId != -1) {
            TextView title = findTitleView(customView);
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_invalid_point_tab_title_with_secondary_text));
        }
        return tab;
    }

    public void setupTabs(@NonNull DressType region, boolean isShowExpirationDateIcon, boolean isShowLimitedIcon, boolean showLimitPoint) {
        // The region's ordinal indexes the loaded tab color array, so that array needs an entry
        // for every DressType.
        int colorId = new DressColorLoader().load(getContext()).getTabColors()[region.ordinal()].getColorResId();

        // The last addTab argument selects the tab. With showLimitPoint false, the standard tab is
        // selected; with true, the limited tab is selected instead.
        addTab(createTab(-1, colorId, !showLimitPoint, showLimitPoint, isShowExpirationDateIcon), InvalidPointFragment.TabType.TAB_D_POINT.getPosition(), !showLimitPoint);
        addTab(createTab(R.string.tab_lmt_d_point, colorId, showLimitPoint, !showLimitPoint, isShowLimitedIcon), InvalidPointFragment.TabType.TAB_LMT_D_POINT.getPosition(), showLimitPoint);
        // The indicator uses the same region color as the tab text.
        setSelectedTabIndicatorColor(ContextCompat.getColor(getContext(), colorId));
    }

    public void applyRegionColor(@NonNull DressType region) {
        // Uses the same color lookup as setupTabs, passed on to the base class for the existing
        // tabs.
        int colorId = new DressColorLoader().load(getContext()).getTabColors()[region.ordinal()].getColorResId();
        applyTabColor(colorId);
    }
}
