/*
 * Hosts the mission list screen: it observes the view model's mission list, and on the first
 * non-null delivery it builds a fragment from that list and puts it into the child container.
 * Every onResume asks the view model to refresh. Later deliveries only hide the loading view and
 * leave the fragment alone. The loading view is shown at start only when the coupon new-arrival
 * store reports a new arrival. The toolbar back button and the back key both send analytics, and
 * the back key also marks HOME as the current screen.
 */
package com.ixvano.android.dpoint.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.ixvano.android.dpoint.fragment.MissionFragmentFactory;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.analytics.AnalyticsInfo;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.viewmodel.MissionViewModel;
import com.ixvano.android.dpoint.widget.recyclerview.data.MissionDataList;

import com.ixvano.android.dpoint.analytics.AnalyticsAction;
import com.ixvano.android.dpoint.analytics.AnalyticsScreen;
import com.ixvano.android.dpoint.analytics.TrackingLabel;

import com.ixvano.android.dpoint.data.CouponNewArrivalStore;

/**
 * ミッション一覧画面
 */
public class MissionActivity extends RenewalProgressActivity implements Observer<MissionDataList> {
    /**
     * Null until onCreate assigns it, which is why refreshData checks it before calling refresh.
     */
    private MissionViewModel viewModel;

    /**
     * The mission fragment is shown only for the first data delivered by the view model.
     */
    private boolean isFirstLoad = true;

    private void setupToolbar() {
        final Toolbar toolbar = findViewById(R.id.toolbar_mission);
        toolbar.setNavigationIcon(R.drawable.icon_back);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.home_mission_area_mission_button_text));
        }
    }

    /**
     * Loads the data list first and then passes its items to the factory, so the fragment is built
     * from loaded items.
     */
    private void showMissionFragment(@NonNull final MissionDataList missionData) {
        missionData.load();
        final Fragment fragment = MissionFragmentFactory.create(missionData.getItems());
        replaceChildFragment(fragment);
    }

    private void sendClickAnalytics(@NonNull final String screenName,
                                    @NonNull final String trackingLabel) {
        final AnalyticsInfo info = new AnalyticsInfo(screenName, AnalyticsAction.CLICK.getValue(), trackingLabel);
        DocomoApplication.getInstance().sendAnalytics(info);
    }

    /**
     * Does nothing when the factory returns null, which leaves the container as it was; otherwise
     * the new fragment replaces whatever child_container held.
     */
    private void replaceChildFragment(final Fragment fragment) {
        if (fragment == null) return;
        final FragmentManager manager = getSupportFragmentManager();
        final FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.child_container, fragment);
        transaction.commit();
    }

    /**
     * After the base class handles the back key, this records a screen view for MISSION_LIST and
     * then sets HOME as the current analytics screen.
     */
    @Override
    public void handleBack() {
        super.handleBack();
        DocomoApplication.getInstance().sendScreenView(getScreenId());
        DocomoApplication.getInstance().setCurrentScreen(AnalyticsScreen.HOME);
    }

    @Override
    public void onChanged(@Nullable final MissionDataList missionData) {
        // The loading view is hidden on every delivery, a null one included, so a refresh that
        // yields nothing still clears the spinner.
        hideLoading();

        if (missionData == null) return;

        // Only the first non-null list builds the fragment; refreshes from later onResume calls
        // reach this method but do not replace it.
        if (isFirstLoad) {
            showMissionFragment(missionData);
            isFirstLoad = false;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mission);

        // The store is initialised before anything reads it, since hasNewArrival is queried from a
        // second store instance further down in this method.
        new CouponNewArrivalStore(this).initialize();
        setupToolbar();

        MissionViewModel.MissionViewModelFactory viewModelFactory = new MissionViewModel.MissionViewModelFactory(MissionActivity.this.getApplication());
        viewModel = new ViewModelProvider(this, viewModelFactory).get(MissionViewModel.class);
        // LiveData calls onChanged only once this activity is at least started, so hideLoading
        // never runs before initLoadingView below has set up the loading view.
        viewModel.getMissions().observe(this, this);

        initLoadingView();
        blockTouchWhileLoading();

        // Loading is shown only when a new coupon has arrived; otherwise the screen starts without
        // a spinner and onChanged's hideLoading has nothing to hide.
        if (new CouponNewArrivalStore(getApplicationContext()).hasNewArrival()) {
            showLoading();
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if (getScreenId() != null) {
                    sendClickAnalytics(getScreenId().getName(), TrackingLabel.BACK.getValue());
                }
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also follows onCreate, so the first fetch comes from here and each return to
        // the screen fetches again.
        refreshData();
    }

    public void refreshData() {
        if (viewModel != null) {
            viewModel.refresh();
        }
    }

    /**
     * Used as the screen name for the back-button click event and for the screen view sent in
     * handleBack.
     */
    @Override
    public AnalyticsScreen getScreenId() {
        return AnalyticsScreen.MISSION_LIST;
    }
}
