package com.ixvano.android.dpoint.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.ixvano.android.dpoint.R;

import com.ixvano.android.dpoint.analytics.AnalyticsScreen;

/**
 * ツールバーを持つ画面. The content layout and its toolbar come from the subclass; a screen
 * that sets its content itself (layout id 0) sets up its own toolbar.
 */
public abstract class ToolbarActivity extends BaseActivity {

    /**
     * コンテンツのレイアウトID.
     * @return レイアウトID, 0 when the screen calls setContentView itself
     */
    int getContentLayoutId() {
        return 0;
    }

    /**
     * ツールバーのID.
     * @return ツールバーのID
     */
    int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int layoutId = getContentLayoutId();
        if (layoutId == 0) {
            return;
        }
        setContentView(layoutId);

        final Toolbar toolbar = findViewById(getToolbarId());
        toolbar.setNavigationIcon(R.drawable.icon_back);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // A screen that names its analytics screen gets a screen view on each resume.
        final AnalyticsScreen screen = getAnalyticsScreen();
        if (screen != null) {
            setAnalyticsScreen(screen, true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The toolbar's home button goes back like the back key.
        if (item.getItemId() == android.R.id.home) {
            handleBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
