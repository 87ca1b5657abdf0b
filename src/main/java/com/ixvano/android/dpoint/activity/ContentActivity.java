package com.ixvano.android.dpoint.activity;

import com.ixvano.android.dpoint.analytics.AnalyticsScreen;

/**
 * ツールバーとコンテンツを持つ画面 ({@link ToolbarActivity} under the names its screens write).
 */
public abstract class ContentActivity extends ToolbarActivity {

    /**
     * 画面ID.
     * @return 画面ID
     */
    abstract AnalyticsScreen getPageScreenId();

    /**
     * コンテンツのレイアウトID.
     * @return レイアウトID
     */
    abstract int getLayoutId();

    @Override
    int getContentLayoutId() {
        return getLayoutId();
    }

    @Override
    AnalyticsScreen getAnalyticsScreen() {
        return getPageScreenId();
    }
}
