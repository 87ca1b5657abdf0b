package com.ixvano.android.dpoint.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpointsdk.localinterface.CustomDimensionData;

import hc.AnalyticsScreen;

import java.util.ArrayList;
import java.util.List;

/**
 * 詳細画面の基底クラス. Sets the layout, sets up the toolbar in {@link #initScreen()}, and once
 * {@link #registerScreenAnalytics()} has been called sends a screen view on each resume with the
 * detail's custom dimensions that are known by then.
 */
public abstract class DetailBaseActivity extends BaseActivity {

    /** 画面トラッキング送信可能状態 */
    private boolean screenViewRegistered = false;

    /**
     * 画面ID.
     * @return 画面ID
     */
    abstract AnalyticsScreen getScreenType();

    /**
     * レイアウトID.
     * @return レイアウトID
     */
    abstract int getLayoutId();

    /**
     * ツールバーのID.
     * @return ツールバーのID
     */
    abstract int getToolbarId();

    /**
     * クーポン種別のdimensionデータ.
     * @return dimensionデータ, null when not known yet
     */
    abstract CustomDimensionData getCouponDimensionData();

    /**
     * エントリー状態のdimensionデータ.
     * @return dimensionデータ, null when not known yet
     */
    abstract CustomDimensionData getEntryStatusDimensionData();

    /**
     * コンテンツ番号のdimensionデータ.
     * @return dimensionデータ
     */
    abstract CustomDimensionData getContentsIndexData();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
    }

    /**
     * ツールバーを設定する.
     */
    void initScreen() {
        final Toolbar toolbar = findViewById(getToolbarId());
        toolbar.setNavigationIcon(R.drawable.icon_back);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * 画面IDを登録し, onResume で画面トラッキングを送信する.
     */
    void registerScreenAnalytics() {
        setAnalyticsScreen(getScreenType(), false);
        screenViewRegistered = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!screenViewRegistered || isFinishing()) {
            return;
        }
        final List<CustomDimensionData> dimensions = new ArrayList<>();
        for (final CustomDimensionData data : new CustomDimensionData[]{
                getContentsIndexData(), getCouponDimensionData(), getEntryStatusDimensionData()}) {
            if (data != null) {
                dimensions.add(data);
            }
        }
        DocomoApplication.getInstance().sendScreenView(getScreenType(), dimensions);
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
