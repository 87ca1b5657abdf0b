/*
 * Toolbar screen that hands its content layout and toolbar id to ToolbarActivity's hooks and
 * reports no analytics screen. onCreate adds nothing beyond the superclass.
 */
package com.ixvano.android.dpoint.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.analytics.AnalyticsScreen;

public class AccumulateContentsActivity extends ToolbarActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    int getContentLayoutId() {
        return R.layout.activity_accumulate_contents;
    }

    @Override
    int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    AnalyticsScreen getAnalyticsScreen() {
        return null;
    }
}
