/*
 * Shows the open source license page in a CustomWebView loaded from a URL string resource. Toolbar
 * back sends a navigation event and finishes. The back key sends a screen view and finishes
 * without calling the base back handling. onDestroy detaches and destroys the web view, and
 * onResume restarts WebView timers.
 */
package com.ixvano.android.dpoint.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpointsdk.view.CustomWebView;

import com.ixvano.android.dpoint.analytics.AnalyticsScreen;
import com.ixvano.android.dpoint.analytics.TrackingLabel;

/**
 * オープンソースライセンス表示画面
 */
public class OpenSourceLicenseActivity extends DocomoBaseActivity {

    /** コンテンツビュー */
    private CustomWebView webView;

    /**
     * Sends a screen view for this screen and closes it, without the base class's back-key
     * handling.
     */
    @Override
    public void handleBack() {
        DocomoApplication.getInstance().sendScreenView(getScreenId());
        finish();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_open_source_license);
        setAnalyticsScreenTracked(AnalyticsScreen.LICENSE);

        //ツールバーの設定
        final Toolbar toolbar = findViewById(R.id.toolbar_open_source_license);
        toolbar.setNavigationIcon(R.drawable.icon_back);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        webView = findViewById(R.id.webView_opensource);
        // WebViewの初期化
        webView.initializeWebViewWithDefaults(this, null);
        // The address to load comes from the file_open_source_license string resource.
        webView.loadUrl(getString(R.string.file_open_source_license));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // The web view is first removed from its parent, then loading is stopped, both clients
            // are cleared, and it is destroyed; clearing the field after that keeps later calls
            // from reaching the destroyed view.
            ViewGroup v = (ViewGroup)webView.getParent();
            if (v != null) {
                v.removeView(webView);
            }
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                sendNavigationTracking(TrackingLabel.BACK);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // resumeTimers acts on all WebViews in the process, not just this one, and runs on each
        // resume.
        super.onResume();
        // タイマーの処理を再開する
        webView.resumeTimers();
    }
}
