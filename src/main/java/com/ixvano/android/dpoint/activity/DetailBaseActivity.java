package com.ixvano.android.dpoint.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpointsdk.localinterface.CustomDimensionData;

import com.ixvano.android.dpoint.analytics.AnalyticsScreen;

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
    /** Whether the detail's fragment is there (and so its dimensions); false once it has detached. */
    private boolean fragmentShown = true;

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
     * @return dimensionデータ, null when the detail has none (or it is not known yet)
     */
    CustomDimensionData getCouponDimensionData() {
        return null;
    }

    /**
     * エントリー状態のdimensionデータ.
     * @return dimensionデータ, null when the detail has none (or it is not known yet)
     */
    CustomDimensionData getEntryStatusDimensionData() {
        return null;
    }

    /**
     * コンテンツ番号のdimensionデータ.
     * @return dimensionデータ, null when the detail has none
     */
    CustomDimensionData getContentsIndexData() {
        return null;
    }

    /**
     * 詳細のdimensionデータ (the name some details write for {@link #getCouponDimensionData()}).
     * @return dimensionデータ, or null
     */
    CustomDimensionData getCustomDimension() {
        return getCouponDimensionData();
    }

    /**
     * 詳細の補助dimensionデータ (the name some details write for
     * {@link #getEntryStatusDimensionData()}).
     * @return dimensionデータ, or null
     */
    CustomDimensionData getSubCustomDimension() {
        return getEntryStatusDimensionData();
    }

    /**
     * ツールバーを設定する (the name some details write for {@link #initScreen()}).
     */
    void initToolbar() {
        initScreen();
    }

    /**
     * The detail's fragment is ready: its dimensions are known, so a registered screen view is sent
     * now when the screen is shown.
     */
    public void onFragmentReady() {
        fragmentShown = true;
        if (screenViewRegistered && isActivityResumed()) {
            sendDetailScreenView();
        }
    }

    /**
     * The detail's fragment has gone: no screen view is sent until it is ready again.
     */
    public void onFragmentDetached() {
        fragmentShown = false;
    }

    /**
     * 戻る処理. Details that handle back themselves override this; the default closes the screen
     * and sends the back event.
     */
    public void onNavigateBack() {
        super.handleBack();
    }

    @Override
    public void handleBack() {
        onNavigateBack();
    }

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
        if (!screenViewRegistered || !fragmentShown || isFinishing()) {
            return;
        }
        sendDetailScreenView();
    }

    /**
     * Sends the screen view with the detail's dimensions known now.
     */
    private void sendDetailScreenView() {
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
