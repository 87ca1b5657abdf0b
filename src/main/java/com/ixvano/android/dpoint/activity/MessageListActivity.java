/*
 * Message list screen that gives ContentActivity its layout, toolbar id and screen id through the
 * three overrides. After the base onCreate has run, it reports the launching intent under the
 * MESSAGE_LIST screen.
 */
package com.ixvano.android.dpoint.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.analytics.AnalyticsInfo;
import com.ixvano.android.dpoint.analytics.AnalyticsScreen;

/**
 * お知らせ画面
 */
public class MessageListActivity extends ContentActivity {

    @Override
    AnalyticsScreen getPageScreenId() {
        return AnalyticsScreen.MESSAGE_LIST;
    }

    @Override
    int getLayoutId() {
        return R.layout.activity_message_list;
    }

    @Override
    int getToolbarId() {
        return R.id.toolbar;
    }

    /**
     * {@inheritDoc}
     * <p/>
     * お知らせ画面の設定を行う。
     */
    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsInfo.processIntentSimple(getIntent(), AnalyticsScreen.MESSAGE_LIST.getValue());
    }
}
