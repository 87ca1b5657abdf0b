/*
 * Shows the coupon store list screen. onCreate sets up the toolbar with a back arrow as Up
 * navigation. Only on a fresh start does it record analytics from the launching intent and put a
 * CouponStoreListFragment into the layout container, built from the intent's category id. An Up
 * press sends a back-click analytics event and closes the screen.
 */
package com.ixvano.android.dpoint.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.analytics.AnalyticsInfo;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.fragment.CouponStoreListFragment;

import com.ixvano.android.dpoint.analytics.AnalyticsAction;
import com.ixvano.android.dpoint.analytics.AnalyticsScreen;
import com.ixvano.android.dpoint.analytics.TrackingLabel;

/**
 * クーポン店舗一覧画面.
 */
public class CouponStoreListActivity extends RenewalBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_store_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.icon_back);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // Skipped when savedInstanceState is present, because the FragmentManager restores the
        // fragment already in the container; running it again would build a fresh fragment and
        // record the intent analytics a second time.
        if (savedInstanceState == null) {
            AnalyticsInfo.processIntentSimple(getIntent(),
                    AnalyticsScreen.COUPON_STORE_LIST.getValue());
            showCouponStoreList();
        }
    }

    /**
     * クーポン店舗一覧フラグメント表示
     */
    private void showCouponStoreList() {
        // Stays null when there is no intent or no "key.coupon.categoryId" extra, and that null
        // goes to newInstance unchanged.
        String categoryId = null;
        if (getIntent() != null) {
            categoryId = getIntent().getStringExtra("key.coupon.categoryId");
        }
        CouponStoreListFragment fragment = CouponStoreListFragment.newInstance(categoryId);
        FragmentManager manager = getSupportFragmentManager();
        // replace removes whatever fragment is in the container before adding the new one; commit
        // is scheduled, not run at once.
        manager.beginTransaction().replace(R.id.fragment_coupon_store_list, fragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            // The back-click event is sent before finish() so it is recorded while the screen is
            // still alive.
            DocomoApplication.getInstance().sendAnalytics(AnalyticsScreen.COUPON_STORE_LIST.getValue()
                    , AnalyticsAction.CLICK.getValue()
                    , TrackingLabel.BACK.getValue());
            finish();
            return true;
        }
        // Any item other than Up is left to the base activity.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public AnalyticsScreen getScreenId() {
        return null;
    }
}
