package com.ixvano.android.dpoint.design.widget;

import android.content.Context;
import com.google.android.material.tabs.TabLayout;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.theme.dress.ColorTheme;

/**
 * トップ画面用タブ.
 */
public class TopTabLayout extends TabLayout {

    /**
     * コンストラクター.
     *
     * @param context {@link Context}
     */
    public TopTabLayout(Context context) {
        super(context);
    }

    /**
     * コンストラクター.
     *
     * @param context {@link Context}
     * @param attrs {@link AttributeSet}
     */
    public TopTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * コンストラクター.
     *
     * @param context {@link Context}
     * @param attrs {@link AttributeSet}
     * @param defStyleAttr 関連属性リソースID
     */
    public TopTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * このViewにdressモードを適用する
     * @param dress 適用したいdress
     */
    private void setDressMode(ColorTheme dress) {
        setBackgroundColor(ContextCompat.getColor(getContext(), dress.getTabBackgroundColorRes()));
        setTabTextColors(ContextCompat.getColor(getContext(), R.color.textColor_tabNormal),
                ContextCompat.getColor(getContext(), R.color.textColor_tabNormal));
        setSelectedTabIndicatorColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
    }
}
