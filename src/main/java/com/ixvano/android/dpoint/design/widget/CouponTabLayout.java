package com.ixvano.android.dpoint.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixvano.android.dpoint.R;

/**
 * クーポン用のTabLayout.
 * BaseTabLayoutを継承している。
 */
public class CouponTabLayout extends BaseTabLayout {

    /**
     * コンストラクタ。
     *
     * @param context {@link Context}オブジェクト
     */
    public CouponTabLayout(Context context) {
        super(context);
    }

    /**
     * コンストラクタ。
     *
     * @param context {@link Context}オブジェクト
     * @param attrs {@link AttributeSet}オブジェクト
     */
    public CouponTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * コンストラクタ。
     *
     * @param context {@link Context}オブジェクト
     * @param attrs {@link AttributeSet}オブジェクト
     * @param defStyle スタイルのリソースID
     */
    public CouponTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    TextView findTitleView(View tabView) {
        // Coupon tabs use the default tab item layout, so the title and indicator IDs must exist
        // in item_default_tab.
        return tabView.findViewById(R.id.tv_tab_name);
    }

    @Override
    TextView findSubTitleView(View tabView) {
        // Coupon tabs have no subtitle, so null is returned.
        return null;
    }

    @Override
    View findIndicatorView(View tabView) {
        return tabView.findViewById(R.id.indicator);
    }

    @Override
    View createTabView() {
        // attachToRoot is false: this layout supplies the layout params, but the view is not added
        // to it here.
        return LayoutInflater.from(getContext()).inflate(R.layout.item_default_tab, this, false);
    }
}
