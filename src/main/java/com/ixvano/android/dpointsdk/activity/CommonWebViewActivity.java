package com.ixvano.android.dpointsdk.activity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.view.CustomWebView;

/**
 * The SDK's plain web page screen: it shows the URL it was started with
 * ({@link #EXTRA_RELAUNCH_TEXT}); without one it closes.
 */
public class CommonWebViewActivity extends BaseActivity {
    /** The URL to show. */
    public static final String EXTRA_RELAUNCH_TEXT = CommonWebViewActivity.class.getSimpleName() + "_001";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String url = getIntent() != null ? getIntent().getStringExtra(EXTRA_RELAUNCH_TEXT) : null;
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_sdk_common_web_view);
        final CustomWebView webView = findViewById(R.id.wv_sdk_common);
        webView.loadUrl(url);
    }
}
